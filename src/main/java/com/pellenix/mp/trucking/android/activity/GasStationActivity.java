/*
 * Opens the shared place-list layout with a gas-station title and a back button; no list is
 * filled.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;

import com.pellenix.mp.trucking.android.R;

/**
 * 加油站：应用中没有加油站的数据来源，只显示标题和返回
 */
public class GasStationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);
        setTitle(R.string.title_gas_station);
        enableBackBtn();
    }
}
