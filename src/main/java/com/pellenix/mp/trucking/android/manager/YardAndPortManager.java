/*
 * Stores yards and ports together in the local table yard_and_port, using the ctype column to tell
 * them apart. The singleton and DBManager handling is the same as in TrkTakeupPlaceManager. The
 * save methods stamp every row with the caller's type. delAll and getAllPlaceList filter on that
 * type, while getCount filters only on what the caller passes. Rows read back do not carry their
 * type, so callers must know which type they asked for.
 */
package com.pellenix.mp.trucking.android.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pellenix.mp.trucking.android.db.DBManager;
import com.pellenix.mp.trucking.android.db.SQLiteTemplate;
import com.pellenix.mp.trucking.android.net.bean.Yard;

import java.util.ArrayList;
import java.util.List;

public class YardAndPortManager {

    private static final String TAG = "YardAndPortManager";
    private static final String TABLE_NAME = "yard_and_port";

    private static YardAndPortManager mYardAndPortManager = null;
    private static DBManager manager = null;

    /**
     * The values written to ctype. Any int is accepted, so a row saved with another number is
     * reachable only by passing that same number.
     */
    public static final int YARD_TYPE = 1;
    public static final int PORT_TYPE = 2;

    private YardAndPortManager(Context context) {
        manager = DBManager.getInstance(context);
    }

    /**
     * The context is only used on first creation; later calls return the existing instance.
     */
    public static YardAndPortManager getInstance(Context context) {
        if (mYardAndPortManager == null) {
            mYardAndPortManager = new YardAndPortManager(context);
        }
        return mYardAndPortManager;
    }

    /**
     * Clears the singleton; the next getInstance creates a new one and looks up DBManager again.
     */
    public static void newInstance() {
        mYardAndPortManager = null;
    }

    /**
     * 添加一个地点
     *
     * @param yard
     * @return
     */
    public long savePlace(Yard yard, int type) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

        ContentValues contentValues = new ContentValues();
        contentValues.put("yardId", yard.getYardId());
        contentValues.put("yardName", yard.getYardName());
        contentValues.put("phone", yard.getPhone());
        contentValues.put("portId", yard.getPortId());
        contentValues.put("portName", yard.getPortName());
        contentValues.put("city", yard.getCity());
        // A row saved with type 1 is returned only by getAllPlaceList(1) and deleted only by
        // delAll(1).
        contentValues.put("ctype", type);

        return st.insert(TABLE_NAME, contentValues);
    }

    /**
     * 添加地点列表
     *
     * @param yards
     * @param type
     * @return
     */
    public long saveAllPlace(List<Yard> yards, int type) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

        List<ContentValues> contentList = new ArrayList<ContentValues>();

        // Every Yard in the list gets the same type. A null list throws NullPointerException in
        // the for-each, and an empty list sends an empty batch to insertAll.
        for (Yard yard : yards) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("yardId", yard.getYardId());
            contentValues.put("yardName", yard.getYardName());
            contentValues.put("phone", yard.getPhone());
            contentValues.put("portId", yard.getPortId());
            contentValues.put("portName", yard.getPortName());
            contentValues.put("city", yard.getCity());
            contentValues.put("ctype", type);

            contentList.add(contentValues);
        }

        return st.insertAll(TABLE_NAME, contentList);
    }


    /**
     * 得到本地地点列表的条目数
     *
     * @param strWhere
     * @return
     */
    public int getCount(String strWhere) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

        // strWhere must be a full condition after "and". ctype is not filtered unless the caller
        // includes it.
        return st.getCount("select * from " + TABLE_NAME + " where 1=1 and " + strWhere, new String[0]);
    }

    /**
     * 删除所有
     *
     * @param type
     */
    public void delAll(int type) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
        // Deletes only the rows of one type, e.g. delAll(2) runs "delete from yard_and_port where
        // ctype = 2" and leaves the type 1 rows.
        st.execSQL("delete from " + TABLE_NAME + " where ctype = " + type);
    }

    /**
     * 得到本地列表
     *
     * @param type
     * @return
     */
    public List<Yard> getAllPlaceList(int type) {

        SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
        // mapRow does not read ctype, so the returned Yard objects carry no type. All other
        // columns written by savePlace are mapped back.
        List<Yard> list = st.queryForList(
                new SQLiteTemplate.RowMapper<Yard>() {
                    @Override
                    public Yard mapRow(Cursor cursor, int index) {

                        Yard yard = new Yard();
                        yard.setPortId(cursor.getString(cursor.getColumnIndex("portId")));
                        yard.setPortName(cursor.getString(cursor.getColumnIndex("portName")));
                        yard.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                        yard.setYardId(cursor.getString(cursor.getColumnIndex("yardId")));
                        yard.setYardName(cursor.getString(cursor.getColumnIndex("yardName")));
                        yard.setCity(cursor.getString(cursor.getColumnIndex("city")));

                        return yard;
                    }
                }, "select * from " + TABLE_NAME + " where 1=1 and ctype = " + type, null);

        return list;
    }
}
