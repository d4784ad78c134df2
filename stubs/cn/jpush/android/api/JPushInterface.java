/*
 * Stand-in for JPush's JPushInterface (not served here): a push service is not rebuilt, so
 * setDebugMode and init do nothing and no registration id is ever stored; EXTRA_REGISTRATION_ID
 * is the SharedPreferences key the app reads it under (it then reads "").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
