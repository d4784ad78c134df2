/*
 * Base for vertical pull-to-refresh lists that, while refreshing from the top, hide the outer pull
 * header and show a copy placed inside the list as its first row, so the spinner scrolls with the
 * rows. handleStyledAttributes adds that copy hidden, onRefreshing shows it, and onReset hides it
 * and brings the outer header back.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新的 ListView 子类的共同部分，做法同 PullToRefreshListView：下拉的加载视图作为列表的头部（列表位置 0），
 * 刷新时显示在列表里
 */
public abstract class PullToRefreshHeaderListView<T extends ListView> extends PullToRefreshAdapterViewBase<T> {

    /**
     * In-list copy of the start loading view; GONE except while onRefreshing has swapped it in.
     */
    private LoadingLayout mHeaderLoadingView;

    public PullToRefreshHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);

        // The FrameLayout stays in the list as its header, so hiding the loading view collapses
        // that row to zero height.
        FrameLayout frame = new FrameLayout(getContext());
        mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
        mHeaderLoadingView.setVisibility(View.GONE);
        frame.addView(mHeaderLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // Not selectable and with no data; needs mRefreshableView to exist already when this runs.
        mRefreshableView.addHeaderView(frame, null, false);

        // Scrolling while refreshing defaults to on here unless the layout sets the attribute.
        if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
            setScrollingWhileRefreshingEnabled(true);
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // Other modes, the show-while-refreshing flag off, or a null or empty adapter keep the
        // superclass behaviour.
        if (getCurrentMode() != Mode.PULL_FROM_START || !getShowViewWhileRefreshing() || null == adapter
                || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }
        super.onRefreshing(false);

        // 换成列表里的加载视图
        getHeaderLayout().reset();
        getHeaderLayout().hideAllViews();
        mHeaderLoadingView.setVisibility(View.VISIBLE);
        mHeaderLoadingView.refreshing();

        if (doScroll) {
            disableLoadingLayoutVisibilityChanges();
            // Offsets by one header height so nothing jumps when the in-list copy appears, then
            // animates back to 0.
            setHeaderScroll(getScrollY() + getHeaderSize());
            mRefreshableView.setSelection(0);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset() {
        if (mHeaderLoadingView.getVisibility() == View.VISIBLE) {
            getHeaderLayout().showInvisibleViews();
            mHeaderLoadingView.setVisibility(View.GONE);
            // Only near the top, and not for a manual refresh, does the outer header take the
            // place the in-list copy had.
            if (mRefreshableView.getFirstVisiblePosition() <= 1 && getState() != State.MANUAL_REFRESHING) {
                mRefreshableView.setSelection(0);
                setHeaderScroll(-getHeaderSize());
            }
        }
        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        // The in-list view joins the proxy only when start layouts are requested and the mode
        // shows a header.
        if (includeStart && getMode().showHeaderLoadingLayout()) {
            proxy.addLayout(mHeaderLoadingView);
        }
        return proxy;
    }
}
