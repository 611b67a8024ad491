/*
 * Keeps a small SQLite table of media render devices, each keyed by serial number with a nickname,
 * device name, IP, update time and source type. open must be called before any other method
 * because it creates mDb; it also empties the table, so rows never outlive one open session. The
 * add and edit methods write a row and then query it back by serial number. They turn the first
 * match into a DeviceDisplay through toDeviceDisplay, whose column numbers follow
 * DEVICE_COLUMNS_ALL. close releases the helper's database.
 */
package com.raltenex.haier.filefly.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaRenderDao {

	public final String TAG = "MEDIARENDERDBManager";

	private final Context mCtx;

	private final String TABLENAME_mediarender = "IBS_MR_DEVICES";

	/**
	 * Projection used by every query here; its order defines the COLUMN_NO_ indexes below.
	 */
	private final String[] DEVICE_COLUMNS_ALL = new String[] { "serialNumber",
			"nickname", "devicename", "ip", "updatetime", "sourcetype" };

	private final int COLUMN_NO_SERIALNUMBER = 0;
	

	private final int COLUMN_NO_NICKNAME = 1;
	
	private final int COLUMN_NO_DEVICENAME = 2;
	
	private final int COLUMN_NO_IP = 3;

	private final int COLUMN_NO_UPDATETIME = 4;
	
	private final int COLUMN_NO_SOURCETYPE = 5;


	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;

	/**
	 * serialNumber is the primary key, so two rows can never share a serial; nickname is required
	 * while devicename and ip may be null.
	 */
	private static final String CREATE_TABLE_MR_DEVICES = "create table "
			+ "IBS_MR_DEVICES" + "("
			+ "serialNumber" + " nvarchar(60) not null,"
			+ "nickname" + " nvarchar(60) not null,"
			+ "devicename" + " nvarchar(60) null,"
			+ "ip" + " nvarchar(16) null,"
			+ "updatetime" + " bigint,"
			+ "sourcetype" + " bigint,"
			+ "constraint PK_IBS_USER_INF primary key ("
			+ "serialNumber" + "))";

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
			 // Any version change drops and recreates the table, discarding all stored devices.
			 db.execSQL("DROP TABLE " + "IBS_MR_DEVICES");
			 onCreate(db);
		}
	}

	public static final String DATABASE_NAME = "mediarender.db";

	public static final int DATABASE_VERSION = 2;

	public MediaRenderDao(Context ctx) {
		this.mCtx = ctx;
	}

	public MediaRenderDao open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		// Every open deletes all devices, so the device list starts empty each session.
		mDb.delete(TABLENAME_mediarender, null, null);
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public List<DeviceDisplay> getDevicesFromDb() {
		List<DeviceDisplay> list = null;
		// Returns null rather than an empty list when the database is closed.
		if (mDb.isOpen()) {
			list = new ArrayList<DeviceDisplay>();
			Cursor cursor = null;
			cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL, null, null,
					null, null, null);
			try {
				while (cursor.moveToNext()) {
					DeviceDisplay devicedisplay = toDeviceDisplay(cursor);
					list.add(devicedisplay);
				}
			} finally {
					cursor.close();
			}
		}
		return list;
	}

	private DeviceDisplay toDeviceDisplay(Cursor cursor) {
		DeviceDisplay DeviceDisplay = null;
		// Callers only reach this after moveToNext succeeds, so the count is above zero and a
		// DeviceDisplay is built from the current row.
		if (cursor.getCount() > 0) {
			DeviceDisplay = new DeviceDisplay();
			DeviceDisplay.setSerialNumber(cursor.getString(COLUMN_NO_SERIALNUMBER));
			DeviceDisplay.setNickname(cursor.getString(COLUMN_NO_NICKNAME));
			DeviceDisplay.setDeviceName(cursor.getString(COLUMN_NO_DEVICENAME));
			DeviceDisplay.setIp(cursor.getString(COLUMN_NO_IP));
			DeviceDisplay.setUpdateTime(cursor.getLong(COLUMN_NO_UPDATETIME));
			DeviceDisplay.setSourcetype(cursor.getInt(COLUMN_NO_SOURCETYPE));
		}
		return DeviceDisplay;
	}

	public DeviceDisplay addDevice(String serialNumber, String devicename,
			String nickName, String ip) {
		int cursortag = 0;
		DeviceDisplay DeviceDisplay = null;
		if (mDb != null && mDb.isOpen()) {
			String serID=serialNumber;
			// Clears the whole table before inserting, so after this call the table holds only
			// this one device, with sourcetype 1.
			mDb.delete(TABLENAME_mediarender, null, null);
			ContentValues values = new ContentValues();
			values.put("serialNumber", serID);
			values.put("nickname", nickName);
			values.put("devicename", devicename);
			// A null ip is stored as a single space.
			values.put("ip", ip == null ? " " : ip);
			values.put("updatetime", System.currentTimeMillis());
			values.put("sourcetype", 1);
			mDb.insert(TABLENAME_mediarender, null, values);
			String selection = "serialNumber=?";
			String[] NickValues = new String[] { new String(serID) };
			Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL,
					selection, NickValues, null, null, null);
			try {
				// cursortag stops the loop after the first row; the primary key already allows at
				// most one match.
				while (cursor.moveToNext()) {
					if (cursortag > 0)
						break;
					if (cursor.getCount() >0) {
						DeviceDisplay = toDeviceDisplay(cursor);
					}
					cursortag++;
				}
			} finally {
					cursor.close();
			}
		}
		return DeviceDisplay;
	}
	public DeviceDisplay addDevice(String nickName,String ip) {
		int cursortag = 0;
		DeviceDisplay dysplay = null;
		if (mDb.isOpen()) {
			ContentValues values = new ContentValues();
			// Devices added this way get a serial made by prefixing the nickname, e.g. nickname
			// "TV" gives "BB_selfTV", and sourcetype 2. The table is not cleared first, so these
			// rows sit alongside others.
			String BB_serialNumber = "BB_self"+nickName;
			values.put("serialNumber", BB_serialNumber);
			values.put("nickname", nickName);
			values.put("ip", ip);
			values.put("updatetime", System.currentTimeMillis());
			values.put("sourcetype", 2);
			// If a row with that serial already exists, SQLiteDatabase.insert returns -1 instead
			// of throwing, and the query below returns the existing row unchanged.
			mDb.insert(TABLENAME_mediarender, null, values);
			String selection = "serialNumber=?";
			String[] NickValues = new String[] { new String(BB_serialNumber) };
			Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL,
					selection, NickValues, null, null, null);
			try {
				while (cursor.moveToNext()) {
					if (cursortag > 0)
						break;
					if (cursor.getCount() >0) {
						dysplay = toDeviceDisplay(cursor);
					}
					cursortag++;
				}
			} finally {
					cursor.close();
			}
		}
		return dysplay;
	}

	public DeviceDisplay editDeviceNickName(String serialNumber,
			String devicenickname) {
		int cursortag = 0;
		DeviceDisplay dysplay = null;
		if (mDb.isOpen()) {
			String selectionArgs[] = new String[] { serialNumber };
			ContentValues values = new ContentValues();
			values.put("nickname", devicenickname);
			// Only the nickname changes. The row is re-read so the caller gets the stored state,
			// or null when no row has that serial.
			mDb.update(TABLENAME_mediarender, values, "serialNumber=?",
					selectionArgs);
			String Nickselection = "serialNumber=?";
			String[] NickValues = new String[] { new String(serialNumber) };
			Cursor cursor = mDb.query(TABLENAME_mediarender, DEVICE_COLUMNS_ALL,
					Nickselection, NickValues, null, null, null);
			try {
				while (cursor.moveToNext()) {
					if (cursortag > 0)
						break;
					if (cursor.getCount() > 0) {
						dysplay = toDeviceDisplay(cursor);
					}
					cursortag++;
				}
			} finally {
					cursor.close();
			}
		}
		return dysplay;

	}

	public boolean deleteDevice(String serialNumber) {
		boolean del = false;
		if (mDb.isOpen()) {
			try {
				mDb.delete(TABLENAME_mediarender, "serialNumber=?",
						new String[] { serialNumber });
				// True means the delete ran without an exception, even if no row matched; false
				// when the database is closed or the delete threw.
				del = true;
			} catch (Exception e) {

			}
		}
		return del;
	}
	public String generateSerID(String serialNumber){
		String ID="";
		Random rand=new Random();
		// Appends a random number from 0 to 98, e.g. "ABC" may become "ABC57"; repeated calls can
		// return the same ID.
		ID=serialNumber+rand.nextInt(99);
		return ID;
	}
}
