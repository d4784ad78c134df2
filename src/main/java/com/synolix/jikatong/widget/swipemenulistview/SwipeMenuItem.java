/*
 * A settings holder for one menu button, read when a row builds its buttons. The context is kept
 * only to resolve the background resource, and fields left unset stay 0 or null.
 */
package com.synolix.jikatong.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：宽度、背景、文字及其大小颜色
 */
public class SwipeMenuItem {

    private Context mContext;
    /**
     * Pixels, passed directly as the button's layout width; 0 makes the button zero wide.
     */
    private int width;
    private Drawable background;
    private String title;
    // 文字大小，单位 sp
    private int titleSize;
    /**
     * An ARGB colour passed straight to setTextColor.
     */
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * The resource is resolved at once, so the id must be valid when this is called.
     */
    public void setBackground(int resId) {
        this.background = mContext.getResources().getDrawable(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
