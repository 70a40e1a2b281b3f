/*
 * Shows zones in the bypass list's own row layout, filling four text columns from each zone: name,
 * alarm text, fault text and status.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bean.AndroidByPass;
import com.cynevia.R;

import java.util.List;

/** A row per zone, in the columns of the list's heads (item_setting_bypass_head). */
public class MaSettingZoneBypassNewAdapter extends ArrayAdapter<AndroidByPass> {

    public MaSettingZoneBypassNewAdapter(Context context, List<AndroidByPass> listPass) {
        // tv_name is passed as the text field so the base adapter can bind toString there before
        // getView replaces it; the row layout must hold tv_name, tv_alarm, tv_fault and tv_status.
        super(context, R.layout.item_setting_bypass_head, R.id.tv_name, listPass);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        AndroidByPass byPass = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(byPass.getName());
        ((TextView) view.findViewById(R.id.tv_alarm)).setText(byPass.getAlarmType());
        ((TextView) view.findViewById(R.id.tv_fault)).setText(byPass.getEnType());
        ((TextView) view.findViewById(R.id.tv_status)).setText(byPass.getStatus());
        return view;
    }
}
