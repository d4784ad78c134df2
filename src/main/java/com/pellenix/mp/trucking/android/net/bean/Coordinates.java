/*
 * Serializable position sample, so a list of them can travel in an intent extra as
 * CheckCarLocationActivity reads it.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;

/**
 * 车辆的坐标
 */
public class Coordinates implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 上传时间（毫秒）
     */
    private long createTime;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * CheckCarLocationActivity sorts on this value, newest first.
     */
    public long getCreateTime() {
        return createTime;
    }
}
