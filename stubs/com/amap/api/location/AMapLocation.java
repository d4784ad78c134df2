/*
 * Stand-in for AMap's AMapLocation (not served here): an android.location.Location handed on by
 * LocationManagerProxy, with error code 0.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException mException = new AMapLocException(0);

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return mException;
    }
}
