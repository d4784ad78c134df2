/*
 * A ListView that, after drawing its rows, draws a separately built copy of the header of the
 * first visible row's section over its top edge. The adapter tells it which view types are headers
 * through PinnedSectionListAdapter. When the next header scrolls into the pinned area, the copy is
 * shifted up by the overlap. The cached header view and its position persist between frames. The
 * data observer clears them when the data changes, and setAdapter clears them when the adapter is
 * replaced.
 */
package com.synolix.jikatong.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的 ListView：第一个可见行所属的分组标题画在列表顶部，下一个分组标题到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {

    /** 适配器告诉列表哪种 viewType 是要固定的分组标题 */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    // 当前固定的分组标题视图及其列表位置
    private View mPinnedView;
    private int mPinnedPosition = -1;

    // 数据变化后重新取分组标题视图
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            mPinnedView = null;
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed first so that adapter can no longer reset this
        // list's cache.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        // Positions cached from the previous adapter no longer apply, so the cached header is
        // dropped.
        mDataSetObserver.onChanged();
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned copy lands on top of them.
        super.dispatchDraw(canvas);

        int first = getFirstVisiblePosition();
        int section = findSectionPosition(first);
        // 分组标题本身完整可见时不需要固定
        if (section == -1 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        // A header view is built only when the section changes or after the cache is cleared, so
        // scrolling within one section reuses the same view.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = createPinnedView(section);
            mPinnedPosition = section;
        }

        // 下一个分组标题进入固定区域时把当前的往上推
        int offset = 0;
        int pinnedHeight = mPinnedView.getHeight();
        // Only visible rows below the first are checked, and the loop stops at the first header
        // found. With a header height of 40 and the next header's top 25 px below the padding,
        // offset is -15, so the copy is drawn 15 px higher.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedHeight) {
                    offset = top - pinnedHeight;
                }
                break;
            }
        }

        canvas.save();
        // offset is zero or negative, so the copy only ever moves up from the padded top.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }

    // 从 position 往上找最近的分组标题，找不到返回 -1
    private int findSectionPosition(int position) {
        if (getChildCount() == 0) {
            return -1;
        }
        // Walks back through every earlier position, so the cost grows with the distance to the
        // previous header.
        for (int i = position; i >= 0; i--) {
            if (isPinned(i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        // Positions at or past the adapter's count are treated as not pinned.
        if (adapter == null || position >= adapter.getCount()) {
            return false;
        }
        // 有头部（如下拉刷新）时列表会把适配器包一层
        ListAdapter wrapped = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(wrapped instanceof PinnedSectionListAdapter)) {
            return false;
        }
        // 头部、尾部的 viewType 为负数，不是分组标题
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && ((PinnedSectionListAdapter) wrapped).isItemViewTypePinned(viewType);
    }

    private View createPinnedView(int position) {
        // Passing no convertView gives a fresh view. The view is never attached to the list; it is
        // only measured, laid out and drawn by hand here.
        View view = getAdapter().getView(position, null, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A positive height in the layout params is used exactly; otherwise the view picks its own
        // height. The width is always the list's inner width.
        int heightSpec = (lp != null && lp.height > 0)
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
