/*
 * Shows the positions carried in the EXTRA_TRACK intent extra, newest first. The coordinates are
 * copied into a local list and sorted by upload time, newest first. Each one then becomes a
 * two-line row with the formatted time above and longitude and latitude below.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.net.BaseResultData;
import com.pellenix.mp.trucking.android.net.bean.Coordinates;
import com.pellenix.mp.trucking.android.util.TimestampTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 查车：列出司机上传的坐标（时间、经度、纬度），最新的在前
 */
public class CheckCarLocationActivity extends BaseActivity {

    @InjectView(R.id.lv_location)
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_car_location);
        setTitle(R.string.title_check_car_location);
        enableBackBtn();

        // A missing extra or a null coordinate list gives an empty list rather than a failure.
        BaseResultData<List<Coordinates>> data = (BaseResultData<List<Coordinates>>) getIntent().getSerializableExtra("EXTRA_TRACK");
        // Sorting a copy leaves the list inside the extra untouched.
        List<Coordinates> coordinates = new ArrayList<Coordinates>();
        if (data != null && data.getCoordinates() != null) {
            coordinates.addAll(data.getCoordinates());
        }
        Collections.sort(coordinates, new Comparator<Coordinates>() {
            @Override
            public int compare(Coordinates c1, Coordinates c2) {
                // Arguments are swapped for descending order: with times 1000 and 2000, compare
                // returns Long.compare(2000, 1000) = 1, so the 2000 entry comes first.
                // Long.compare avoids the overflow that a subtraction cast to int could hit.
                return Long.compare(c2.getCreateTime(), c1.getCreateTime());
            }
        });

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Coordinates c : coordinates) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("time", TimestampTool.getDateToString(c.getCreateTime()));
            row.put("position", "经度：" + c.getLongitude() + "  纬度：" + c.getLatitude());
            rows.add(row);
        }
        // Keys time and position go to text1 and text2 of the two-line layout.
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"time", "position"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
