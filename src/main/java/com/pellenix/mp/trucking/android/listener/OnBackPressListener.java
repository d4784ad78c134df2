package com.pellenix.mp.trucking.android.listener;

/**
 * Return true when the fragment has consumed the back press; false lets the caller handle it.
 */
public interface OnBackPressListener {
    /**
     * 　　* fragment回退按钮统一处理
     * 　　* 　return ：true 已处理  false:未处理
     * 　　*
     */
    boolean onBackPressed();
}
