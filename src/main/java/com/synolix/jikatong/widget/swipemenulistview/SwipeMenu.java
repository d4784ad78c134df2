/*
 * Holds the menu items for one view type in the order they were added. getMenuItems returns the
 * list itself, so items added later also show in it.
 */
package com.synolix.jikatong.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种 viewType 的行左滑后露出的菜单，由 SwipeMenuCreator 添加菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }
}
