/*
 * Keeps RadioButtons mutually exclusive when they sit at any depth in nested layouts below this
 * LinearLayout. When a child is added, every RadioButton in its subtree gets one shared check
 * listener. A button becoming checked calls setCheckedButton, which unchecks the button with the
 * stored id, stores the new id and notifies the listener. Buttons are collected only when their
 * top-level child is added.
 */
package com.pellenix.mp.trucking.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的 RadioGroup：RadioButton 放在任意层的子布局里也互斥，选中变化时回调
 */
public class NestRadioGroup extends LinearLayout {

    /**
     * -1 means no button has been recorded as checked.
     */
    private int mCheckedId = -1;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 只处理选中，被取消选中时不回调
            if (!isChecked) {
                return;
            }
            // Unchecking the old button inside setCheckedButton calls this listener with false,
            // which returns at once, so the calls do not recurse.
            setCheckedButton((RadioButton) buttonView);
        }
    };

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 子布局加进来时（其中的控件已经加载好）找出里面所有的 RadioButton
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

            @Override
            public void onChildViewAdded(View parent, View child) {
                trackRadioButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void trackRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            // A button already checked in the layout becomes the recorded choice. If several are
            // checked, the last one visited unchecks the others found before it.
            if (button.isChecked()) {
                setCheckedButton(button);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackRadioButtons(group.getChildAt(i));
            }
        }
    }

    // 取消之前选中的按钮，记下新选中的并回调
    private void setCheckedButton(RadioButton button) {
        int id = button.getId();
        // Checking the same id again skips the lookup but still notifies. findViewById searches
        // the whole subtree, so the old button is found at any depth, as long as ids are distinct.
        if (mCheckedId != -1 && mCheckedId != id) {
            View checked = findViewById(mCheckedId);
            if (checked instanceof RadioButton) {
                ((RadioButton) checked).setChecked(false);
            }
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }
}
