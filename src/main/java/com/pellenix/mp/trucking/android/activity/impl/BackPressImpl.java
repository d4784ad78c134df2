/*
 * Back-key handling that a parent fragment delegates to. With an empty child back stack it reports
 * the press as unhandled. Otherwise the topmost added child that listens for back gets the first
 * chance. If that child declines, or no such child exists, the child back stack is popped and the
 * press counts as handled.
 */
package com.pellenix.mp.trucking.android.activity.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pellenix.mp.trucking.android.listener.OnBackPressListener;

import java.util.List;

/**
 * fragment 返回键的统一处理：先交给当前显示的子 fragment，子 fragment 未处理时弹出自己的子回退栈
 */
public class BackPressImpl implements OnBackPressListener {

    private Fragment parentFragment;

    public BackPressImpl(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }

        // 当前显示的子 fragment（最后加入且仍在界面上的那个）
        List<Fragment> fragments = childFragmentManager.getFragments();
        // Walks from the end; the first added listener found is asked, and the search stops there
        // whatever it answers.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isAdded() && child instanceof OnBackPressListener) {
                if (((OnBackPressListener) child).onBackPressed()) {
                    return true;
                }
                break;
            }
        }
        childFragmentManager.popBackStack();
        return true;
    }
}
