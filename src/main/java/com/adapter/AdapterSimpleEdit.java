/*
 * Puts a list of edit items into the platform's one-line list rows, showing each item's title
 * instead of its toString text.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tech.struct.StructEditItem;

import java.util.List;

/** A row per item with its title. */
public class AdapterSimpleEdit extends ArrayAdapter<StructEditItem> {

    public AdapterSimpleEdit(Context context, List<StructEditItem> listItem) {
        super(context, android.R.layout.simple_list_item_1, listItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform row is a single TextView, so the new or reused view is cast and its text
        // replaced.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getTitle());
        return textView;
    }
}
