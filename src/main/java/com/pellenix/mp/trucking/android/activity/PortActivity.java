/*
 * Port list: YardActivity's screen with the port title and the port place type.
 */
package com.pellenix.mp.trucking.android.activity;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.manager.YardAndPortManager;

/**
 * 港口列表：本地保存的港口（名称、城市、电话）
 */
public class PortActivity extends YardActivity {

    public PortActivity() {
        super(R.string.title_port, YardAndPortManager.PORT_TYPE);
    }
}
