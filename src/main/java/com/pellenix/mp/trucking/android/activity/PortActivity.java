package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.manager.YardAndPortManager;
import com.pellenix.mp.trucking.android.net.bean.Yard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 港口列表：本地保存的港口（名称、城市、电话）
 */
public class PortActivity extends BaseActivity {

    @InjectView(R.id.lv_place)
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);
        setTitle(R.string.title_port);
        enableBackBtn();

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Yard yard : YardAndPortManager.getInstance(this).getAllPlaceList(YardAndPortManager.PORT_TYPE)) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", yard.getPortName());
            row.put("info", (yard.getCity() == null ? "" : yard.getCity()) + "  " + (yard.getPhone() == null ? "" : yard.getPhone()));
            rows.add(row);
        }
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
