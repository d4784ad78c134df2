/*
 * Keeps the data list that count, item and id answers come from. updateListView swaps in a new
 * list and tells the attached view to redraw.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：持有数据列表，子类只写 getView。
 * layoutId 为行布局，自己加载布局的子类传 0
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected int mLayoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    /**
     * 换成新的数据并刷新列表
     */
    public void updateListView(List<T> list) {
        // Stores the given list itself, not a copy.
        mList = list;
        notifyDataSetChanged();
    }
}
