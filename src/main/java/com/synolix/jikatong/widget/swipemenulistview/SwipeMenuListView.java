/*
 * Wraps the caller's adapter so each row becomes a SwipeRow: the content sits beside a strip of
 * menu buttons. dispatchTouchEvent handles horizontal drags itself by scrolling that row between 0
 * and the menu width. On the first move past the touch slop, a gesture is judged a swipe or
 * something else; on release a swipe snaps the row open or closed. The row left open is recorded
 * in mOpenRow, which touch handling, closeRow, row recycling and button clicks all consult or
 * update.
 */
package com.synolix.jikatong.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 行可以左滑露出菜单的 ListView：每行由 [内容, 菜单按钮] 组成，菜单由 SwipeMenuCreator 按 viewType 创建，
 * 点击菜单按钮回调 OnMenuItemClickListener（position 为适配器中的位置）
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** 返回 true 时菜单保持打开，否则关闭 */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Per-gesture state: undecided, a horizontal swipe handled here, or any other gesture left to
     * ListView.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_OTHER = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Minimum distance in pixels before a move is judged a swipe or a scroll.
     */
    private int mTouchSlop;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at the down event, so dragging an already open row continues from its open
     * offset.
     */
    private int mStartScrollX;
    // 正在触摸的行和已打开菜单的行
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so getAdapter returns the MenuAdapter and the caller's adapter
        // is reached through getWrappedAdapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_NONE;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            // The child index is the adapter position minus the first visible position.
            View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            mTouchRow = view instanceof SwipeRow ? (SwipeRow) view : null;
            // 点到别的行或打开行的内容部分时先关闭已打开的菜单
            if (mOpenRow != null && (mOpenRow != mTouchRow || mDownX < mOpenRow.getWidth() - mOpenRow.getMenuWidth())) {
                closeRow(mOpenRow);
            }
            mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
            break;

        case MotionEvent.ACTION_MOVE:
            // The decision is made once per gesture. Rows with no buttons have menu width 0 and
            // never start a swipe.
            if (mTouchState == TOUCH_NONE && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // dx must exceed the slop and also dy. With slop 16, dx 20 and dy 10 start a
                // swipe; dx 10 and dy 20 mark the gesture as other for its whole length.
                if (dx > mTouchSlop && dx > dy) {
                    // 开始横向滑动：取消列表和行内控件对这次触摸的处理，也不让下拉刷新拦截
                    mTouchState = TOUCH_SWIPE;
                    // A copy of this event turned into a cancel makes the list and the row's
                    // children drop pressed state and pending clicks; it is recycled because it
                    // came from the pool.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (dy > mTouchSlop) {
                    mTouchState = TOUCH_OTHER;
                }
            }
            if (mTouchState == TOUCH_SWIPE) {
                // Dragging left makes ev.getX() - mDownX negative and the scroll larger. Starting
                // at 0 and dragging 120 px left gives 120, then clamped to 0..menu width.
                int x = mStartScrollX - (int) (ev.getX() - mDownX);
                mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.getMenuWidth())), 0);
                // Consuming the move keeps ListView from scrolling vertically during a swipe.
                return true;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_SWIPE) {
                mTouchState = TOUCH_NONE;
                // 拉出超过一半就打开，否则收回
                if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                    mTouchRow.scrollTo(mTouchRow.getMenuWidth(), 0);
                    mOpenRow = mTouchRow;
                } else {
                    closeRow(mTouchRow);
                }
                // Consuming the up means a swipe never turns into a click on the row.
                return true;
            }
            break;
        }
        // Anything not inside a swipe passes through, including the down that began one.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * mOpenRow is cleared only when it is this row, so closing a different row leaves the record
     * alone.
     */
    private void closeRow(SwipeRow row) {
        row.scrollTo(0, 0);
        if (mOpenRow == row) {
            mOpenRow = null;
        }
    }

    /**
     * 一行：内容占满宽度，菜单排在内容右边，整行向左滚动菜单宽度即露出菜单
     */
    private class SwipeRow extends ViewGroup {

        private View mContent;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        /**
         * Updated each time getView hands this row out, so clicks report the item the row shows
         * now.
         */
        private int mPosition;

        public SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            // One TextView per item in list order, so the index captured for a click is that
            // item's position in the menu.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                button.setText(item.getTitle());
                // Applied only when positive, in sp, the default unit of setTextSize; otherwise
                // the TextView keeps its default size.
                if (item.getTitleSize() > 0) {
                    button.setTextSize(item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener keepOpen is false, so the row closes after a click.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        if (!keepOpen) {
                            closeRow(SwipeRow.this);
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
            // Content is added after the menu but at index 0, so it stays the first child.
            setContent(content);
        }

        private void setContent(View content) {
            // When the adapter returns the same view it was given, nothing is removed or re-added.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
        }

        private int getMenuWidth() {
            // Measured width, so it is 0 until the row has been measured.
            return mMenuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = mContent.getLayoutParams();
            // A positive fixed content height is used exactly; any other value lets the content
            // size itself.
            int contentHeightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContent.measure(widthMeasureSpec, contentHeightSpec);
            int height = mContent.getMeasuredHeight();
            // The menu width comes from the buttons' own widths, and its height is forced to the
            // content height so the buttons fill the row.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row is only as wide as the content, so the menu stays outside the visible bounds
            // until the row scrolls.
            setMeasuredDimension(mContent.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            mContent.layout(0, 0, width, height);
            // Placed just past the right edge; scrolling by the menu width brings it fully into
            // view.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        }
    }

    /**
     * 包装调用者的适配器，把每行内容放进带菜单的 SwipeRow
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        public MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // A recycled row keeps the menu built when it was created. The list hands back only a
            // convertView of the same view type, so that menu still matches the item's type.
            if (convertView instanceof SwipeRow) {
                // 复用的行先收起菜单
                row = (SwipeRow) convertView;
                // Closes before reuse so the row does not show an open menu for another item; this
                // also clears mOpenRow when it was this row.
                closeRow(row);
                row.setContent(mAdapter.getView(position, row.mContent, parent));
            } else {
                // A new row gets a menu built from the item's view type, so the creator can give
                // each type different buttons.
                SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), mAdapter.getView(position, null, parent), menu);
            }
            // Set on both paths because a recycled row now shows a different position.
            row.mPosition = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
