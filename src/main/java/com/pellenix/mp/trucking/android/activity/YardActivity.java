/*
 * Lists stored yards, or ports in a subclass, as rows with the name above and the city and phone
 * below. The constructor fixes the title and place type before onCreate. onCreate then asks
 * YardAndPortManager for that type's places.
 */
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
 * 车场列表：本地保存的车场（名称、城市、电话）；PortActivity 以同样方式列出港口
 */
public class YardActivity extends BaseActivity {

    @InjectView(R.id.lv_place)
    private ListView mListView;

    /**
     * Both are set once at construction; subclasses choose them through the protected constructor.
     */
    private final int mTitleId;
    private final int mPlaceType;

    /**
     * The system creates activities through the no-argument constructor, which yields the yard
     * list.
     */
    public YardActivity() {
        this(R.string.title_yard, YardAndPortManager.YARD_TYPE);
    }

    protected YardActivity(int titleId, int placeType) {
        mTitleId = titleId;
        mPlaceType = placeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);
        setTitle(mTitleId);
        enableBackBtn();

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Yard yard : YardAndPortManager.getInstance(this).getAllPlaceList(mPlaceType)) {
            Map<String, String> row = new HashMap<String, String>();
            // Both kinds share the Yard class, so yard rows read yardName and any other type reads
            // portName.
            row.put("name", mPlaceType == YardAndPortManager.YARD_TYPE ? yard.getYardName() : yard.getPortName());
            // A null city or phone becomes empty: city "A" with no phone shows "A  " instead of
            // "Anull".
            row.put("info", (yard.getCity() == null ? "" : yard.getCity()) + "  " + (yard.getPhone() == null ? "" : yard.getPhone()));
            rows.add(row);
        }
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
