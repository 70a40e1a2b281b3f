/*
 * Opens the app's SQLite file at schema version 1 and answers whether a device id is stored and
 * which alarm status it keeps, each query on its own readable connection.
 */
package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.MaApplication;

/** The app's table of devices. */
public class MaDataBase extends SQLiteOpenHelper {
    public static final String TABLE_DEVICE = "device";

    public MaDataBase() {
        // Needs MaApplication.onCreate to have run first, since the context comes from its static
        // field.
        super(MaApplication.getContext(), "cynevia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (DevId TEXT PRIMARY KEY, AlarmStatus INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int s32OldVersion, int s32NewVersion) {
    }

    public boolean isExistDevId(String strDevId) {
        return getDevAlarmStatus(strDevId) != -1;
    }

    /** 设备保存的布撤防状态，设备不存在时为 -1 */
    public int getDevAlarmStatus(String strDevId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT AlarmStatus FROM " + TABLE_DEVICE + " WHERE DevId = ?", new String[]{strDevId});
        try {
            // A missing row gives -1, which isExistDevId reads as absent; example: an unknown id
            // returns -1 and so false.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
