/*
 * Fills the platform's two-line rows from a list of panel parameters, with the option name on the
 * first line and the value, stripped of its type prefix, on the second.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.List;

/** A row per parameter: its name, and its value without the type it has on the wire. */
public class AdapterXmlParam extends ArrayAdapter<StructXmlParam> {

    public AdapterXmlParam(Context context, List<StructXmlParam> listParam) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, listParam);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and writes the item's toString into text1;
        // both lines are then overwritten below.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getOptionName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(XmlDevice.getStrValue(getItem(position).getXmlVal()));
        return view;
    }
}
