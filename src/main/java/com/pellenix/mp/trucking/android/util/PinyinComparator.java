/*
 * Orders SortModel items by their sort letters with an English-locale Collator, for alphabetical
 * list sorting.
 */
package com.pellenix.mp.trucking.android.util;

import com.pellenix.mp.trucking.android.widget.SortModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        Collator cmp = Collator.getInstance(Locale.ENGLISH);
        // A new Collator is obtained on every comparison.
        return  cmp.compare(o1.getSortLetters() , o2.getSortLetters());
    }
}
