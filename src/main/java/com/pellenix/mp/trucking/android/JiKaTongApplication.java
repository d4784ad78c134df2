/*
 * Sets up process-wide state when the application starts. It keeps the application context in a
 * static field for getContextObject and opens the "share_name_config" preferences that
 * getConfigShare returns. It schedules GetLocationService to run again and again through
 * AlarmManager, then initializes the push library with debug output off.
 */
package com.pellenix.mp.trucking.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cn.jpush.android.api.JPushInterface;

import com.pellenix.mp.trucking.android.service.GetLocationService;

public class JiKaTongApplication extends Application {

    private static Context context;

    private SharedPreferences mConfigSharedPre;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        mConfigSharedPre = getSharedPreferences("share_name_config", Context.MODE_PRIVATE);

        startAlarm();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

    }

    public static Context getContextObject() {

        return context;
    }

    private void startAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent collectIntent = new Intent(this, GetLocationService.class);
        PendingIntent collectSender = PendingIntent.getService(this, 0, collectIntent, 0);
        int interval = getInterval();

        // 转换成毫秒
        long time = interval * 60 * 1000;
        // ELAPSED_REALTIME with the current elapsed time makes the first run fire at once, without
        // waking the device.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), time, collectSender);
    }

    private int getInterval() {
        // 默认间隔20分钟
        SharedPreferences share = this.getSharedPreferences("jikatong.xml", Context.MODE_PRIVATE);
        int minute = share.getInt("interval", 20);

        return minute;
    }

    public SharedPreferences getConfigShare() {
        return mConfigSharedPre;
    }
}
