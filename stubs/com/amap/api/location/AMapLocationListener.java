/*
 * Stand-in for AMap's AMapLocationListener (not served here): receives the positions requested
 * through LocationManagerProxy.requestLocationData.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
