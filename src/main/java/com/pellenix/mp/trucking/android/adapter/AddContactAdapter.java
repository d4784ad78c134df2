/*
 * Adapter for phone contacts grouped by the first character of sortLetters. A row shows the letter
 * heading only if it is the first row with that character, found through getSectionForPosition and
 * then getPositionForSection. Every row shows the name and phone. A checkbox bound to isChecked
 * appears except in single-select mode.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AddContactsActivity;
import com.pellenix.mp.trucking.android.net.bean.AddContact;

import java.util.List;

/**
 * 手机通讯录列表：按拼音首字母分组，每组第一行显示字母；多选模式下显示复选框
 */
public class AddContactAdapter extends BaseListAdapter<AddContact> {

    private LayoutInflater inflater;
    private int selectMode;

    public AddContactAdapter(Context context, List<AddContact> list, int layoutId, int selectMode) {
        super(context, list, layoutId);
        // Built from mContext, which the superclass constructor has just set.
        inflater = LayoutInflater.from(mContext);
        this.selectMode = selectMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(mLayoutId, null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddContact contact = getItem(position);
        // 该字母的第一行显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.mTvCatalog.setVisibility(View.VISIBLE);
            holder.mTvCatalog.setText(contact.getSortLetters());
        } else {
            // Both branches set visibility because recycled rows keep the state of the previous
            // row.
            holder.mTvCatalog.setVisibility(View.GONE);
        }
        holder.mTvName.setText(contact.getName());
        holder.mTvPhone.setText(contact.getPhone());
        // For the same reason the checkbox is hidden, or shown and re-checked, on every bind.
        if (selectMode == AddContactsActivity.SINGLE_SELECT_MODE) {
            holder.mCbCheck.setVisibility(View.GONE);
        } else {
            holder.mCbCheck.setVisibility(View.VISIBLE);
            holder.mCbCheck.setChecked(contact.getIsChecked());
        }
        return convertView;
    }

    /**
     * 该行所属的字母
     */
    public int getSectionForPosition(int position) {
        // Returns the character code, so section values are chars such as 'A' or '#'.
        return getItem(position).getSortLetters().charAt(0);
    }

    /**
     * 该字母第一行的位置，没有为 -1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top; the first match is the group's first row.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the row's views and is stored as the row tag, so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        public TextView mTvCatalog;
        public TextView mTvName;
        public TextView mTvPhone;
        public CheckBox mCbCheck;

        void init(View view) {
            mTvCatalog = (TextView) view.findViewById(R.id.tv_catalog);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
            mCbCheck = (CheckBox) view.findViewById(R.id.cb_check);
        }
    }
}
