/*
 * Keeps a small SQLite table of media render devices, keyed by serial number. The nested helper
 * creates the table and, on a schema version change, drops and recreates it. open() must run
 * before any other method because every query uses the database it opens, and open() also empties
 * the table. Devices enter through two addDevice overloads, one taking a given serial number and
 * one building a serial from a nickname; each add, edit or read maps rows to DeviceDisplay objects
 * through one positional reader, and close() releases the helper.
 */
package com.raltenex.haier.filefly.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaRenderDao {

    public static final String TAG = "MEDIARENDERDBManager";
    private static final String TABLENAME_mediarender = "IBS_MR_DEVICES";
    public static final String DATABASE_NAME = "mediarender.db";
    public static final int DATABASE_VERSION = 2;

    private final Context mCtx;

    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;

    /**
     * Query projection; its order defines the positions named by the COLUMN_NO constants below.
     */
    private static final String[] DEVICE_COLUMNS_ALL = {"serialNumber", "nickname", "devicename", "ip", "updatetime", "sourcetype"};


    /**
     * Positions into DEVICE_COLUMNS_ALL, so they stay valid only while that array keeps this
     * order.
     */
    private static final int COLUMN_NO_SERIALNUMBER = 0;
    private static final int COLUMN_NO_NICKNAME = 1;
    private static final int COLUMN_NO_DEVICENAME = 2;
    private static final int COLUMN_NO_IP = 3;
    private static final int COLUMN_NO_UPDATETIME = 4;
    private static final int COLUMN_NO_SOURCETYPE = 5;


    /**
     * serialNumber is the primary key, so a second row with the same serial cannot be inserted;
     * nickname must be non-null, while devicename and ip may be null.
     */
    private static final String CREATE_TABLE_MR_DEVICES =
            "create table " + TABLENAME_mediarender + "(" +
                    "serialNumber nvarchar(60) not null," +
                    "nickname nvarchar(60) not null," +
                    "devicename nvarchar(60) null," +
                    "ip nvarchar(16) null," +
                    "updatetime bigint," +
                    "sourcetype bigint," +
                    "constraint PK_IBS_USER_INF primary key (serialNumber)" +
                    ")";


    /**
     * Opens mediarender.db at DATABASE_VERSION and builds the schema on first use.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_TABLE_MR_DEVICES);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping and recreating on any version change discards every stored device rather
            // than migrating rows.
            db.execSQL("DROP TABLE " + TABLENAME_mediarender);
            onCreate(db);
        }
    }

    public MediaRenderDao(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Opens a writable handle and then deletes every row, so devices never survive from one open()
     * to the next; returns this so the call can be chained after the constructor.
     */
    public MediaRenderDao open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        /**
         * 第一次打开数据库，清想所有的表数据
         */
        /*********清空所有表数据*************/
        mDb.delete(TABLENAME_mediarender, null, null);

        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns null when the database is closed and an empty list when the table has no rows, so
     * callers must tell the two apart.
     */
    public List<DeviceDisplay> getDevicesFromDb() {
        if (!mDb.isOpen()) {
            Log.i("ff", "db is closed");
            return null;
        }

        List<DeviceDisplay> devs = new ArrayList<DeviceDisplay>();
        Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DeviceDisplay dev = toDeviceDisplay(cursor);
                devs.add(dev);
            }
        } finally {
            cursor.close();
        }
        return devs;
    }


    /**
     * Reads the current row by fixed position, relying on the cursor having been queried with
     * DEVICE_COLUMNS_ALL; returns null for a cursor with no rows at all.
     */
    private DeviceDisplay toDeviceDisplay(Cursor cursor) {

        if (cursor.getCount() <= 0) return null;

        DeviceDisplay dev = new DeviceDisplay();
        dev.setSerialNumber(cursor.getString(COLUMN_NO_SERIALNUMBER));
        dev.setNickname(cursor.getString(COLUMN_NO_NICKNAME));
        dev.setDeviceName(cursor.getString(COLUMN_NO_DEVICENAME));
        dev.setIp(cursor.getString(COLUMN_NO_IP));
        dev.setUpdateTime(cursor.getLong(COLUMN_NO_UPDATETIME));
        dev.setSourcetype(cursor.getInt(COLUMN_NO_SOURCETYPE));

        return dev;
    }

    /**
     * Unlike the other methods this one also checks for a null handle, so it returns null when
     * open() was never called.
     */
    public DeviceDisplay addDevice(String serialNumber, String devicename, String nickName, String ip) {
        if (mDb == null || !mDb.isOpen()) {
            Log.i("ff", "db is closed");
            return null;
        }

        // Every existing row is deleted before the insert, so after a successful call the table
        // holds only this device.
        mDb.delete(TABLENAME_mediarender, null, null);

        DeviceDisplay dys = null;
        ContentValues inittialValues = new ContentValues();
        inittialValues.put("serialNumber", serialNumber);
        inittialValues.put("nickname", nickName);
        inittialValues.put("devicename", devicename);
        // A null ip is stored as a single space; devicename is stored as given.
        inittialValues.put("ip", (ip == null ? " " : ip));
        inittialValues.put("updatetime", System.currentTimeMillis());
        // sourcetype 1 marks devices added through this overload, and 2 marks the nickname-only
        // overload.
        inittialValues.put("sourcetype", 1);
        mDb.insert(TABLENAME_mediarender, null, inittialValues);

        // Re-reading the row returns what the database stored, including the timestamp just set;
        // moveToNext positions on the first match before toDeviceDisplay reads it.
        Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL, "serialNumber=?", new String[]{serialNumber}, null, null, null);
        try {
            cursor.moveToNext();
            if (cursor.getCount() > 0)
                dys = toDeviceDisplay(cursor);
        } finally {
            cursor.close();
        }
        return dys;
    }

    /**
     * Does not clear the table first. The serial is "BB_self" plus the nickname, e.g. nickname
     * "Den" gives "BB_selfDen", so adding the same nickname twice hits the primary key and the
     * re-query returns the row already stored.
     */
    public DeviceDisplay addDevice(String nickName, String ip) {
        if (!mDb.isOpen()) {
            Log.i("ff", "db is closed");
            return null;
        }
        DeviceDisplay dys = null;
        ContentValues inittialValues = new ContentValues();
        String serNum = "BB_self" + nickName;
        inittialValues.put("serialNumber", serNum);
        inittialValues.put("nickname", nickName);
        // devicename is left out of the values, so it is stored as null.
        inittialValues.put("ip", ip);
        inittialValues.put("updatetime", System.currentTimeMillis());
        inittialValues.put("sourcetype", 2);
        mDb.insert(TABLENAME_mediarender, null, inittialValues);

        Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL, "serialNumber=?", new String[]{serNum}, null, null, null);
        try {
            cursor.moveToNext();
            if (cursor.getCount() > 0)
                dys = toDeviceDisplay(cursor);
        } finally {
            cursor.close();
        }
        return dys;
    }

    /**
     * Updates only the nickname of the matching row and returns that row as re-read; if no row has
     * that serial, the update changes nothing and the result is null.
     */
    public DeviceDisplay editDeviceNickName(String serialNumber, String nickName) {
        if (!mDb.isOpen()) {
            Log.i("ff", "db is closed");
            return null;
        }

        DeviceDisplay dys = null;

        String where = "serialNumber=?";
        String[] whereValue = {serialNumber};
        ContentValues inittialValues = new ContentValues();
        inittialValues.put("nickname", nickName);
        mDb.update(TABLENAME_mediarender, inittialValues, where, whereValue);

        Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL, "serialNumber=?", new String[]{serialNumber}, null, null, null);
        try {
            cursor.moveToNext();
            if (cursor.getCount() > 0)
                dys = toDeviceDisplay(cursor);
        } finally {
            cursor.close();
        }
        return dys;
    }

    /**
     * Returns true even when no row matched, since delete's row count is not checked; returns
     * false only when the database is closed or delete throws.
     */
    public boolean deleteDevice(String serialNumber) {
        if (!mDb.isOpen()) {
            Log.i("ff", "db is closed");
            return false;
        }

        String where = "serialNumber=?";
        String[] whereValue = {serialNumber};
        try {
            mDb.delete(TABLENAME_mediarender, where, whereValue);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Appends a random number from 0 to 98 to the name, e.g. "tv" gives anything from "tv0" to
     * "tv98"; repeated calls can return the same id.
     */
    public String generateSerID(String name) {
        return name + new Random().nextInt(99);
    }

}
