/*
 * Keeps a local SQLite copy of take-up places in the table trk_takeup_place. A lazily created
 * singleton stores the shared DBManager in a static field, and each method gets an SQLiteTemplate
 * from it on every call. The save methods map a TrkTakeupPlace's id, name and city to columns of
 * the same names, and the read methods map those three columns back. Filter strings from callers
 * are joined into the SQL text as given. getCount adds "and" before the filter, but
 * getAllPlaceListToWhere does not.
 */
package com.pellenix.mp.trucking.android.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pellenix.mp.trucking.android.db.DBManager;
import com.pellenix.mp.trucking.android.db.SQLiteTemplate;
import com.pellenix.mp.trucking.android.net.bean.TrkTakeupPlace;

import java.util.ArrayList;
import java.util.List;

public class TrkTakeupPlaceManager {

    private static final String TAG = "TrkTakeupPlaceManager";
    private static final String TABLE_NAME = "trk_takeup_place";
    /**
     * Null until the first getInstance call, and null again after newInstance.
     */
    private static TrkTakeupPlaceManager mTrkTakeupPlaceManager = null;
    /**
     * Static, and set only when the constructor runs, so every method of the current singleton
     * uses the DBManager looked up at that moment.
     */
    private static DBManager manager = null;

    private TrkTakeupPlaceManager(Context context) {
        manager = DBManager.getInstance(context);
    }

    /**
     * The context is used only when no instance exists yet; later calls ignore the argument and
     * return the same object.
     */
    public static TrkTakeupPlaceManager getInstance(Context context) {
        if (mTrkTakeupPlaceManager == null) {
            mTrkTakeupPlaceManager = new TrkTakeupPlaceManager(context);
        }
        return mTrkTakeupPlaceManager;
    }

    /**
     * Drops the singleton so the next getInstance builds a new one and looks up DBManager again;
     * nothing is closed here.
     */
    public static void newInstance() {
        mTrkTakeupPlaceManager = null;
    }

    /**
     * 添加一个地点
     *
     * @param place
     * @return
     */
    public long savePlace(TrkTakeupPlace place) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

        ContentValues contentValues = new ContentValues();
        // These column names must match the ones read back in getAllPlaceList and
        // getAllPlaceListToWhere, or the mapped fields come back empty.
        contentValues.put("takeupPlaceId", place.getTakeupPlaceId());
        contentValues.put("takeupPlaceName", place.getTakeupPlaceName());
        contentValues.put("city", place.getCity());

        return st.insert(TABLE_NAME, contentValues);
    }

    /**
     * 添加地点列表
     *
     * @param allPlace
     * @return
     */
    public long saveAllPlace(List<TrkTakeupPlace> allPlace) {

        // All rows go through a single insertAll call, and the method returns whatever that call
        // returns.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

        List<ContentValues> contentList = new ArrayList<ContentValues>();

        // An empty list still reaches insertAll with an empty batch; a null list throws
        // NullPointerException here in the for-each.
        for (TrkTakeupPlace place : allPlace) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("takeupPlaceId", place.getTakeupPlaceId());
            contentValues.put("takeupPlaceName", place.getTakeupPlaceName());
            contentValues.put("city", place.getCity());

            contentList.add(contentValues);
        }

        return st.insertAll(TABLE_NAME, contentList);
    }


    /**
     * 得到本地地点列表的条目数
     *
     * @return
     */
    public int getCount(String strWhere) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

        // strWhere follows "and", so it must be a complete condition such as "city = 'X'". An
        // empty string leaves "and" with nothing after it, which is not valid SQL.
        return st.getCount("select * from " + TABLE_NAME + " where 1=1 and " + strWhere, new String[0]);
    }

    /**
     * 删除所有
     */
    public void delAll() {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
        // No where clause, so every row in the table is removed.
        st.execSQL("delete from " + TABLE_NAME);
    }

    /**
     * 得到本地列表
     *
     * @return
     */
    public List<TrkTakeupPlace> getAllPlaceList() {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
        // mapRow builds one TrkTakeupPlace from the cursor's current row using the three columns
        // written by savePlace; other columns are ignored.
        List<TrkTakeupPlace> list = st.queryForList(
                new SQLiteTemplate.RowMapper<TrkTakeupPlace>() {
                    @Override
                    public TrkTakeupPlace mapRow(Cursor cursor, int index) {

                        TrkTakeupPlace place = new TrkTakeupPlace();
                        place.setTakeupPlaceId(cursor
                                .getString(cursor.getColumnIndex("takeupPlaceId")));
                        place.setTakeupPlaceName(cursor
                                .getString(cursor.getColumnIndex("takeupPlaceName")));
                        place.setCity(cursor.getString(cursor.getColumnIndex("city")));

                        return place;
                    }
                }, "select * from " + TABLE_NAME + " where 1=1", null);

        return list;
    }

    /**
     * 得到本地得地点列表 之加上过滤条件
     *
     * @return
     */
    public List<TrkTakeupPlace> getAllPlaceListToWhere(String strWhere) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
        // strWhere is appended after "where 1=1 " with no "and", so the caller supplies it, e.g.
        // "and city = 'X'" gives "select * from trk_takeup_place where 1=1 and city = 'X'". An
        // empty string returns every row.
        List<TrkTakeupPlace> list = st.queryForList(
                new SQLiteTemplate.RowMapper<TrkTakeupPlace>() {
                    @Override
                    public TrkTakeupPlace mapRow(Cursor cursor, int index) {

                        TrkTakeupPlace place = new TrkTakeupPlace();
                        place.setTakeupPlaceId(cursor
                                .getString(cursor.getColumnIndex("takeupPlaceId")));
                        place.setTakeupPlaceName(cursor
                                .getString(cursor.getColumnIndex("takeupPlaceName")));
                        place.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        return place;
                    }
                }, "select * from " + TABLE_NAME + " where 1=1 " + strWhere, null);
        return list;
    }

}
