/*
 * Shows each string as one row of the platform single-line item layout, reusing recycled rows.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 文字列表，每行一条
 */
public class StringAdapter extends BaseListAdapter<String> {

    public StringAdapter(Context context, List<String> list) {
        super(context, list, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
