/*
 * SQLite helper for one app-wide database of pickup places and of yards and ports. getInstance
 * creates it once from the application context. onCreate makes both tables. onUpgrade drops and
 * recreates them, so raising DB_VERSION erases all stored rows.
 */
package com.pellenix.mp.trucking.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（取箱地、车场和港口），全应用共用一个
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "jikatong.db";
    private static final int DB_VERSION = 1;

    private static DBManager mDBManager = null;

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so concurrent first calls still create only one helper.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (mDBManager == null) {
            // The application context keeps the shared instance from holding an activity.
            mDBManager = new DBManager(context.getApplicationContext());
        }
        return mDBManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 取箱地
        db.execSQL("create table trk_takeup_place (_id integer primary key autoincrement, "
                + "takeupPlaceId text, takeupPlaceName text, city text)");
        // 车场和港口，ctype 1 车场，2 港口
        db.execSQL("create table yard_and_port (_id integer primary key autoincrement, "
                + "yardId text, yardName text, phone text, portId text, portName text, city text, ctype integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists trk_takeup_place");
        db.execSQL("drop table if exists yard_and_port");
        onCreate(db);
    }
}
