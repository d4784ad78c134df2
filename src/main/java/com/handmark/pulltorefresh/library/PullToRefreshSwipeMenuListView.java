/*
 * Pull-to-refresh wrapper whose list is a SwipeMenuListView, with the base class's loading view as
 * row 0.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.synolix.jikatong.widget.swipemenulistview.SwipeMenuListView;

/**
 * 下拉刷新的 SwipeMenuListView，列表位置 0 是下拉的加载视图
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshHeaderListView<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
        // Given the platform list id so it can be looked up as android.R.id.list.
        lv.setId(android.R.id.list);
        return lv;
    }
}
