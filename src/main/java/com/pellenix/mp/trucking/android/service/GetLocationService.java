/*
 * Started service that, for stored user type 3, asks the server whether to collect coordinates
 * and, on a zero rs, starts location requests and uploads a position. startGetLocation arms a GPS
 * request delivered by broadcast with a two-minute cutoff, plus a network-only request that calls
 * onLocationChanged(AMapLocation). That callback posts longitude and latitude to saveCoordinates,
 * and a zero rs there stops the service. onDestroy then releases both proxies, the receiver and
 * pending handler work. Other user types or rs codes stop the service at once.
 */
package com.pellenix.mp.trucking.android.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.TrkTakeupPlace;
import com.pellenix.mp.trucking.android.request.bean.SaveCoordinatesRequest;
import com.pellenix.mp.trucking.android.request.bean.TokenRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.TimestampTool;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetLocationService extends Service implements AMapLocationListener {
	
	protected static final String TAG = null;
	LocationListener mLocationListener = null;
	private LocationManagerProxy mLocationManagerProxy;
	private PendingIntent mPendingIntent;
	private Gson gson = new Gson();
	
	/**
	 * Shared by the PendingIntent built in init and the receiver's filter; the two must match for
	 * GPS broadcasts to reach mGPSLocationReceiver.
	 */
	public static final String GPSLOCATION_BROADCAST_ACTION = "com.location.apis.gpslocationdemo.broadcast";

	/**
	 * Schedules only the two-minute GPS timeout; onDestroy clears it.
	 */
	private Handler mHandler = new Handler(){
		
	};

    /**
     * Reads the token from private jikatong.xml preferences, or an empty string if none is saved;
     * both requests embed it.
     */
    protected String getToken(){
        return getSharedPreferences("jikatong.xml",MODE_PRIVATE).getString("token" , "");
    }

	/**
     * 请求派单 状态接口 ： 是否采集数据
     */
    private void requestUpdateLocation(){
        // Asks isCollectCoordinates, sending the encoded TokenRequest.toJson string as the paramet
        // query value.
        String url = "http://jsy.trucking.example//trucking/delegationOrderCtrl/isCollectCoordinates.rest?paramet="+TokenRequest.toJson(getToken());
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                BaseResult<List<TrkTakeupPlace>> item = null;
                try {
                    // The reply goes through BASE64Util.decodeStr before Gson parses it. A
                    // JsonSyntaxException is only logged, leaving the service running with nothing
                    // started.
                    item = gson.fromJson(BASE64Util.decodeStr(obj) , new TypeToken<BaseResult<List<TrkTakeupPlace>>>(){}.getType());
                    if (null != item){
                        // RESULT_CODE_0 starts both location requests; any other rs ends the
                        // service without collecting.
                        switch (Integer.valueOf(item.getData().getRs())){
                            case ResquestCodeConstants.RESULT_CODE_0:
                                startGetLocation();
                                break;
                            default:
                                stopSelf();
                                break;
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void requestUpdateLocation(String longitude , String latitude){
        // Logs the pair with the current time, then posts it with the token to saveCoordinates. A
        // failed request only calls the superclass handler, so the service stays alive.
        Log.d("上传经纬度坐标" , "精度：" + longitude + "维度：" + latitude +"当前时间：" + TimestampTool.getCurrentDateTime());
        String url = "http://jsy.trucking.example//trucking/delegationOrderCtrl/saveCoordinates.rest?paramet="+ SaveCoordinatesRequest.toJson(getToken() , longitude , latitude);
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                BaseResult<String> item = null;
                try {
                    item = gson.fromJson(BASE64Util.decodeStr(obj) , new TypeToken<BaseResult<String>>(){}.getType());
                    if (null != item){
                        switch (Integer.valueOf(item.getData().getRs())){
                            case ResquestCodeConstants.RESULT_CODE_0:
                                // 上传成功
                                stopSelf();
                                // A successful upload ends the service: stopSelf leads to
                                // onDestroy, which removes both location requests.
                                break;
                            default:
                                break;
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });

    }

    @Override
	public void onCreate() {
		super.onCreate();

        // Only user type 3 collects. Any other value, including the default 0 when none is stored,
        // stops the service immediately.
        if (3 == getUserType()){
            requestUpdateLocation();
        }else{
            stopSelf();
        }

	}

    /**
     * 获得用户类型
     */
    private int getUserType(){
        return getSharedPreferences("jikatong.xml" , MODE_PRIVATE ).getInt("user_type" , 0);
    }

    /**
     * Order matters for cleanup: init sets the GPS proxy before the network proxy exists, and
     * onDestroy checks the network proxy only inside the GPS check.
     */
    private void startGetLocation(){
        init();
        initNetLocation();
    }

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Drops the pending timeout so it cannot touch a destroyed proxy.
		mHandler.removeCallbacksAndMessages(null);
		// A non-null GPS proxy means init ran, so the receiver is registered and may be
		// unregistered.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mPendingIntent);
			unregisterReceiver(mGPSLocationReceiver);
			mLocationManagerProxy.destroy();
			if (mNetLocationManagerProxy != null) {
				mNetLocationManagerProxy.removeUpdates(this);
				mNetLocationManagerProxy.destroy();
			}
		}

	}

	
	private void init() {
		
		IntentFilter fliter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		fliter.addAction(GPSLOCATION_BROADCAST_ACTION);
		registerReceiver(mGPSLocationReceiver, fliter);
		Intent intent = new Intent(GPSLOCATION_BROADCAST_ACTION);
		// Each GPS result is broadcast with GPSLOCATION_BROADCAST_ACTION to mGPSLocationReceiver.
		mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
				intent, 0);

		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// GPS request with interval -1 and minimum distance 15, delivered through the
		// PendingIntent.
		mLocationManagerProxy.requestLocationUpdates(
				"gps", -1, 15,mPendingIntent);

        // 设置超时取消定位  2分钟后取消定位
		mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 1000*120 ms, two minutes, GPS updates are removed even without a fix; the
                // network request keeps running.
                mLocationManagerProxy.removeUpdates(mPendingIntent);
            }
        }, 1000*120);
	}

	private BroadcastReceiver mGPSLocationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Connectivity broadcasts also arrive here and are skipped by this check.
			if (intent.getAction().equals(GPSLOCATION_BROADCAST_ACTION)) {
				if (mLocationManagerProxy != null) {
					if (mPendingIntent != null) {
						// A GPS broadcast cancels the GPS request.
						mLocationManagerProxy.removeUpdates(mPendingIntent);
					}
					Location l = intent.getExtras().getParcelable(
							"location");
					
				}
			}

		}
	};

	@Override
	public void onLocationChanged(Location location) {
		
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and works only when started.
		return null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if(location != null){
			// Only fixes with AMap error code 0 are uploaded.
			if (location.getAMapException().getErrorCode() == 0) {
                requestUpdateLocation(String.valueOf(location.getLongitude()) , String.valueOf(location.getLatitude()));
			}
		}
	}
	
private LocationManagerProxy mNetLocationManagerProxy;
	
	private void initNetLocation() {

		mNetLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// false 表示纯网络定位
		mNetLocationManagerProxy.setGpsEnable(false);
		// Network data from the lbs provider, interval -1 and distance 15, arrives at
		// onLocationChanged(AMapLocation) here.
		mNetLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}

}
