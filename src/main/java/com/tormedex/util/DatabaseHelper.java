/*
 * Holds one process-wide SQLiteDatabase handle behind a lazily built singleton and serializes SQL
 * calls on it. Callers get the instance, then call open with a Context before any execSql or
 * query. releaseInstance closes the handle and drops the singleton, so the next getInstance
 * returns a fresh object that needs open again.
 */
package com.tormedex.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {

    private static DatabaseHelper instance = null;

    private SQLiteDatabase database;

    /**
     * At this point instance is still null, so releaseInstance only resets the field.
     */
    private DatabaseHelper() {
        releaseInstance();
    }

    public static DatabaseHelper getInstance() {
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper();
            }

            return instance;
        }
    }

    /**
     * Until this runs, database is null and every execSql, query or close relies on it being set.
     */
    public void open(Context context) {
        database = SQLiteDatabase.openOrCreateDatabase("/data/data/" + context.getPackageName() + "/databases/ishugui.db", null);
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.close();
        }

        instance = null;
    }

    public void execSql(String sql) {
        synchronized (this) {
            database.execSQL(sql);
        }
    }

    public void execSql(String sql, String[] bindArgs) {
        synchronized (this) {
            database.execSQL(sql, bindArgs);
        }
    }

    /**
     * The returned Cursor belongs to the caller, who must close it. The lock covers only the
     * rawQuery call, not later reads from the cursor.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        synchronized (this) {
            Cursor cursor = database.rawQuery(sql, selectionArgs);
            return cursor;
        }
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
