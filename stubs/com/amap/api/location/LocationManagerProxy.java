/*
 * Stand-in for AMap's LocationManagerProxy (not served here): hands the requests to Android's own
 * LocationManager ("lbs" → network provider, other names as they are) and passes each Location it
 * delivers to the AMapLocationListener as an AMapLocation. A minTime of -1 asks for one position.
 */
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager mLocationManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * AMap answers "lbs" with its own network positioning; this stub hands it to Android's network
     * provider instead.
     */
    private static String provider(String provider) {
        return "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, PendingIntent intent) {
        if (minTime < 0) {
            mLocationManager.requestSingleUpdate(provider(provider), intent);
        } else {
            mLocationManager.requestLocationUpdates(provider(provider), minTime, minDistance, intent);
        }
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        mListeners.put(listener, l);
        if (minTime < 0) {
            mLocationManager.requestSingleUpdate(provider(provider), l, Looper.getMainLooper());
        } else {
            mLocationManager.requestLocationUpdates(provider(provider), minTime, minDistance, l, Looper.getMainLooper());
        }
    }

    public void removeUpdates(PendingIntent intent) {
        mLocationManager.removeUpdates(intent);
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener l = mListeners.remove(listener);
        if (l != null) {
            mLocationManager.removeUpdates(l);
        }
    }

    /** 网络请求（"lbs"）始终只用网络定位，此开关不改变什么 */
    public void setGpsEnable(boolean enable) {
    }

    public void destroy() {
        for (LocationListener l : mListeners.values()) {
            mLocationManager.removeUpdates(l);
        }
        mListeners.clear();
    }
}
