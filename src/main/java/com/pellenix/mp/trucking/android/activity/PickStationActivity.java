/*
 * Lets the user pick a pickup place from those stored locally and returns it to the caller. The
 * places are loaded once into mPlaces and shown as name-over-city rows in the same order. A tapped
 * row's position therefore indexes straight into that list. The tap puts the name and id into a
 * RESULT_OK intent and closes the screen.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.manager.TrkTakeupPlaceManager;
import com.pellenix.mp.trucking.android.net.bean.TrkTakeupPlace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 选择提柜地点：列出本地保存的取箱地，点选后返回其名称和ID
 */
public class PickStationActivity extends BaseActivity {

    @InjectView(R.id.lv_station)
    private ListView mListView;

    /**
     * Kept as a field so the click listener can map a position back to its place object.
     */
    private List<TrkTakeupPlace> mPlaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_station);
        setTitle(R.string.title_pick_station);
        enableBackBtn();

        mPlaces = TrkTakeupPlaceManager.getInstance(this).getAllPlaceList();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (TrkTakeupPlace place : mPlaces) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", place.getTakeupPlaceName());
            row.put("city", place.getCity());
            rows.add(row);
        }
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "city"}, new int[]{android.R.id.text1, android.R.id.text2}));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in mPlaces because the rows were built in that
                // order and no header rows are added here.
                TrkTakeupPlace place = mPlaces.get(position);
                Intent data = new Intent();
                data.putExtra("EXTRA_STATION_NAME", place.getTakeupPlaceName());
                data.putExtra("EXTRA_STATION_ID", place.getTakeupPlaceId());
                // The result is set before finish so the caller receives it.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
