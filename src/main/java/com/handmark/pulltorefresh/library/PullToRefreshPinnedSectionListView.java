/*
 * Pull-to-refresh wrapper whose list is a PinnedSectionListView, with the base class's loading
 * view as row 0.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.synolix.jikatong.widget.PinnedSectionListView;

/**
 * 下拉刷新的 PinnedSectionListView，列表位置 0 是下拉的加载视图
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshHeaderListView<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView lv = new PinnedSectionListView(context, attrs);
        // Given the platform list id so it can be looked up as android.R.id.list.
        lv.setId(android.R.id.list);
        return lv;
    }
}
