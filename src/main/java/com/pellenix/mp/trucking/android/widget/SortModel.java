/*
 * A plain holder that pairs a display name with the letter it sorts under; nothing is validated,
 * so both fields stay null until set.
 */
package com.pellenix.mp.trucking.android.widget;

/**
 * 按拼音首字母排序的数据项
 */
public class SortModel {

    // 显示的名字
    private String name;
    // 拼音首字母（A-Z 或 #）
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
