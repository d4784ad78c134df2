/*
 * Wraps DBManager for inserts, batch inserts, counts, raw SQL and mapped queries. Each operation
 * locks on the DBManager, opens the database through it, and closes it in finally unless
 * isTransaction is true, in which case the caller closes it. Queries read all their rows before
 * the cursor and the database close.
 */
package com.pellenix.mp.trucking.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL 操作模板。isTransaction 为 false 时每次操作后关闭数据库，为 true 时保持打开由调用者关闭。
 * 各操作都在 DBManager 上同步，一个线程关闭数据库时不会打断另一个线程的操作
 */
public class SQLiteTemplate {

    private DBManager mDBManager;
    private boolean isTransaction;

    private SQLiteTemplate(DBManager dbManager, boolean isTransaction) {
        this.mDBManager = dbManager;
        this.isTransaction = isTransaction;
    }

    /**
     * Returns a new template on each call; the DBManager is shared.
     */
    public static SQLiteTemplate getInstance(DBManager dbManager, boolean isTransaction) {
        return new SQLiteTemplate(dbManager, isTransaction);
    }

    /**
     * 一行记录转为对象
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }

    /**
     * 插入一行，返回行号，失败为 -1
     */
    public long insert(String table, ContentValues values) {
        synchronized (mDBManager) {
            try {
                // finally runs after the value is computed, so the row id is still returned after
                // the database closes.
                return mDBManager.getWritableDatabase().insert(table, null, values);
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * 在一个事务中插入多行，返回插入成功的行数
     */
    public long insertAll(String table, List<ContentValues> valuesList) {
        synchronized (mDBManager) {
            SQLiteDatabase db = mDBManager.getWritableDatabase();
            long count = 0;
            db.beginTransaction();
            try {
                for (ContentValues values : valuesList) {
                    // SQLiteDatabase.insert returns -1 on failure instead of throwing, so failed
                    // rows are skipped and the rest still commit. Three rows with one conflict
                    // return 2.
                    if (db.insert(table, null, values) != -1) {
                        count++;
                    }
                }
                // Without this mark, endTransaction rolls everything back.
                db.setTransactionSuccessful();
            } finally {
                // The transaction ends before the close because it belongs to this connection.
                db.endTransaction();
                closeDatabase();
            }
            return count;
        }
    }

    /**
     * 查询结果的行数
     */
    public int getCount(String sql, String[] args) {
        synchronized (mDBManager) {
            Cursor cursor = null;
            try {
                cursor = mDBManager.getReadableDatabase().rawQuery(sql, args);
                // Counts the rows the query returns, not the value of a COUNT(*) column.
                return cursor.getCount();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDatabase();
            }
        }
    }

    public void execSQL(String sql) {
        synchronized (mDBManager) {
            try {
                mDBManager.getWritableDatabase().execSQL(sql);
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * 查询多行，每行由 rowMapper 转为对象
     */
    public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
        synchronized (mDBManager) {
            List<T> list = new ArrayList<T>();
            Cursor cursor = null;
            try {
                cursor = mDBManager.getReadableDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    // rowMapper gets the cursor on the current row plus its 0-based index, and
                    // must read values before the next move.
                    list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDatabase();
            }
            return list;
        }
    }

    private void closeDatabase() {
        if (!isTransaction) {
            mDBManager.close();
        }
    }
}
