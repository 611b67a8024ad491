/*
 * Wraps one SQLite database holding three tables: a single SystemInfo row of four app strings and
 * an update flag, a device table keyed by serial number, and a channel table of command rows split
 * by a type column. A caller constructs it with a Context and calls open(), which gets a writable
 * handle through the nested SQLiteOpenHelper; that helper creates and seeds the tables on first
 * use. The caller then uses the query and update methods and finally calls close(). Most database
 * methods first check mDb.isOpen() and return null, false, a default array or nothing when it is
 * closed. Device rows become DeviceDisplay objects through toDeviceDisplay's fixed column
 * positions, and channel rows become CommandObject instances.
 */
package com.raltenex.haier.tvrc.utils.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.model.CommandObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Access to the app's SQLite database (system info, TV devices, channels)
 */
public class TvrcDao {

    /**
     * 此类中调试的TAG
     */
    public static final String TAG = "TvrcDBManager";

    /**
     * When this differs from the version stored on the device, SQLiteOpenHelper calls onUpgrade on
     * the next open.
     */
    public static final String DATABASE_NAME = "haierTvrc.db";
    public static final int DATABASE_VERSION = 3;

    private static final String TABLENAME_TVRC = "IBS_TV_DEVICES";

    /**
     * serialNumber is the primary key, so a second row with the same serial number is rejected;
     * port is declared as text but read back through Integer.parseInt in toDeviceDisplay.
     */
    private static final String CREATE_TABLE_TV_DEVICES = "create table IBS_TV_DEVICES("
            + "serialNumber nvarchar(40) not null," + "nickname nvarchar(40) not null,"
            + "devicename nvarchar(40) null," + "ip nvarchar(16) null,"
            + "port nvarchar(16) null," + "updatetime bigint," + "sourcetype bigint,"
            + "constraint PK_IBS_USER_INF primary key (serialNumber)" + ")";

    /**
     * This column order fixes the COLUMN_NO_* positions used by toDeviceDisplay; reordering one
     * without the other shifts every field read.
     */
    private static final String[] DEVICE_COLUMNS_ALL = new String[]{"serialNumber", "nickname",
            "devicename", "ip", "port", "updatetime", "sourcetype"};
    /**
     * getSystemInfo and getIsUpdata read these by position, and index 4 is IsUpData.
     */
    private static final String[] SYSTEM_INFO_ALL = new String[]{"firstAPP", "SecondAPP",
            "ThirdAPP", "forthAPP", "IsUpData"};
    private static final String TABLE_SYSTEMINFO = "SystemInfo";
    /**
     * Used only to build the open helper in open().
     */
    private final Context mCtx;

    private static final int COLUMN_NO_SERIALNUMBER = 0;
    private static final int COLUMN_NO_NICKNAME = 1;
    private static final int COLUMN_NO_DEVICENAME = 2;
    private static final int COLUMN_NO_IP = 3;
    private static final int COLUMN_NO_PORT = 4;
    private static final int COLUMN_NO_UPDATETIME = 5;
    private static final int COLUMN_NO_SOURCETYPE = 6;

    // channel
    private static final String TABLE_CHANNEL = "channel";
    /**
     * id is an INTEGER PRIMARY KEY, so a row inserted without an id gets one assigned by SQLite;
     * type separates bind commands (1) from user channels (2), matching the COMMAND_TYPE_*
     * constants below.
     */
    private static final String CREATE_TABLE_CHANNEL = "create table channel(" +
            "id INTEGER PRIMARY KEY," +
            "tag nvarchar(20)," +
            "value integer," +
            "record_size integer," +
            "channel_name nvarchar(20)," +
            "type INTEGER)";

    /**
     * 操作类型：1：绑定
     */
    public static final int COMMAND_TYPE_BIND = 1;

    /**
     * 操作类型：2：频道控制
     */
    public static final int COMMAND_TYPE_CHANNEL = 2;

    /**
     * Null until open() has run; the query methods dereference it, so open() must come first.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;

    /**
     * 构造
     */
    public TvrcDao(Context ctx) {
        // Only keeps the context; no database is opened until open() is called.
        this.mCtx = ctx;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        DatabaseHelper(Context context) {
            // The fixed file name and version mean a change to DATABASE_VERSION reaches onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All statements share one try block, so the first one that throws skips all later
            // ones, and the error is only printed.
            try {
                db.execSQL("create table SystemInfo("
                        + "firstAPP nvarchar(255),SecondAPP nvarchar(255),"
                        + "ThirdAPP nvarchar(255),forthAPP nvarchar(255),IsUpData INTEGER) ");
                // SystemInfo starts with one row whose update flag is 0; SetIsUpdata and SetApp
                // later update it with no where clause.
                Object[] sysobjects = {"content1", "content2", "content3",
                        "content4", 0};
                System.out.println("---onCreate---DBDBDBDBBDBDBDB-----------------");
                db.execSQL("insert into SystemInfo values(?,?,?,?,?)", sysobjects);
                db.execSQL(CREATE_TABLE_TV_DEVICES);
                db.execSQL(CREATE_TABLE_CHANNEL);
                // 插入频道
                String sql = "insert into channel values(?,?,?,?,?,?)";
                // Every seed row is type 1 (bind) with record size 0; ids jump from 5 to 9, and
                // channels added later get ids after the highest one.
                Object[] objects0 = new Object[]{0, "volplus", 6, 0, "音量+", 1};
                Object[] objects1 = new Object[]{1, "volsub", 7, 0, "音量-", 1};
                Object[] objects2 = new Object[]{2, "channelplus", 4, 0, "频道+", 1};
                Object[] objects3 = new Object[]{3, "channelsub", 5, 0, "频道-", 1};
                Object[] objects4 = new Object[]{4, "forward", 28, 0, "快进", 1};
                Object[] objects5 = new Object[]{5, "backward", 29, 0, "快退", 1};
                Object[] objects9 = new Object[]{9, "off", 0, 0, "关机", 1};

                db.execSQL(sql, objects0);
                db.execSQL(sql, objects1);
                db.execSQL(sql, objects2);
                db.execSQL(sql, objects3);
                db.execSQL(sql, objects4);
                db.execSQL(sql, objects5);
                db.execSQL(sql, objects9);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the device and channel tables are dropped before onCreate runs again, so stored
            // devices and channel edits are lost on upgrade.
            db.execSQL("DROP TABLE IBS_TV_DEVICES");
            db.execSQL("DROP TABLE channel");
            onCreate(db);

        }
    }

    /**
     * Open the database, creating it if needed. Errors are printed, not thrown.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     */
    public TvrcDao open() throws SQLException {
        // Errors from creating or opening the database are printed rather than thrown, and this is
        // returned either way.
        try {
            mDbHelper = new DatabaseHelper(mCtx);
            mDb = mDbHelper.getWritableDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void close() {
        // Closing the helper closes mDb too, after which the isOpen checks in other methods take
        // their closed-database branch; a later open() builds a fresh helper.
        mDbHelper.close();
    }

    /**
     * 获取系统版本更新信息
     */
    @SuppressLint({"ParserError", "ParserError"})
    public SystemInfo getSystemInfo() {
        SystemInfo sysinfo = null;
        Cursor cursor = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return sysinfo;
        }
        try {
            // Only the first row is read, since onCreate seeds exactly one; null is returned when
            // the database is closed or the table is empty.
            cursor = mDb.query(TABLE_SYSTEMINFO, SYSTEM_INFO_ALL, null, null, null, null, null);
            System.out.println("MYcursor:" + cursor.getCount());
            // On an empty cursor moveToNext returns false, and the getCount check below keeps the
            // column reads from running.
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                sysinfo = new SystemInfo();
                sysinfo.setFirstApp(cursor.getString(0));
                sysinfo.setSecondApp(cursor.getString(1));
                sysinfo.setThirdApp(cursor.getString(2));
                sysinfo.setForthApp(cursor.getString(3));
                if (cursor.getInt(4) == 0) {
                    sysinfo.setIsUpdate(false);
                } else {
                    sysinfo.setIsUpdate(true);
                }
                System.out.println("---get---SystemInfo--" + sysinfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sysinfo;

    }

    /**
     * 判断系统是否更新
     */
    public boolean getIsUpdata() {
        boolean isUpdata = false;
        // Stays 0 when the table is empty or the read fails, so both cases report false.
        int upString = 0;
        Cursor cursor = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return isUpdata;
        }
        try {
            cursor = mDb.query(TABLE_SYSTEMINFO, SYSTEM_INFO_ALL, null, null, null, null, null);
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                upString = cursor.getInt(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (upString == 0) {
            isUpdata = false;

        } else {
            isUpdata = true;
        }
        return isUpdata;
    }

    /**
     * 设置系统是否更新
     */
    public void SetIsUpdata(boolean updata) {
        // Stored as 1 or 0, and readers treat any nonzero value as true.
        ContentValues args = new ContentValues();
        if (updata) {
            args.put("IsUpData", 1);
        } else {
            args.put("IsUpData", 0);
        }
        try {
            // A null where clause updates every row of SystemInfo.
            mDb.update(TABLE_SYSTEMINFO, args, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置系统版本上线信息
     */
    public void SetApp(String[] networkinfo) {
        // Array positions map onto these columns in order, so networkinfo[0] goes to firstAPP;
        // with fewer than four entries the remaining columns keep their values.
        String[] onlineinfo = {"firstAPP", "SecondAPP", "ThirdAPP", "forthAPP"};
        try {
            ContentValues args = new ContentValues();
            // With more than four entries the loop throws before the update, so nothing is written
            // and the error is only printed.
            for (int i = 0; i < networkinfo.length; i++) {
                args.put(onlineinfo[i], networkinfo[i]);
            }
            mDb.update(TABLE_SYSTEMINFO, args, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get all devices from database
     */
    public List<DeviceDisplay> getDevicesFromDb() {
        DeviceDisplay device = null;
        List<DeviceDisplay> devices = null;
        Cursor cursor = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return devices;
        }
        // Null only when the database is closed; otherwise a list, empty when there are no
        // devices.
        devices = new ArrayList<DeviceDisplay>();
        cursor = mDb.query(TABLENAME_TVRC, DEVICE_COLUMNS_ALL, null, null, null, null, null);
        System.out.println("cursor:" + cursor.getCount());
        try {
            // An exception from toDeviceDisplay, such as one from a non-numeric port, ends the
            // loop, and the rows read so far are returned.
            while (cursor.moveToNext()) {
                device = toDeviceDisplay(cursor);
                devices.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return devices;
    }

    /**
     * get device by id
     */
    public DeviceDisplay getDeviceByID(String serialNumber) {
        DeviceDisplay device = null;
        Cursor cursor = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return device;
        }
        // serialNumber is the primary key, so at most one row matches; null is returned when none
        // does.
        String selectWhere = "serialNumber=?";
        String[] idWhere = new String[]{serialNumber};
        cursor = mDb.query(TABLENAME_TVRC, DEVICE_COLUMNS_ALL, selectWhere, idWhere, null, null,
                null);

        System.out.println("cursor:" + cursor.getCount());
        try {
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                device = toDeviceDisplay(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return device;
    }

    /**
     * 配置对象
     */
    private DeviceDisplay toDeviceDisplay(Cursor cursor) {

        // Reads the cursor's current row, so the caller must already have moved onto a row; an
        // empty cursor yields null.
        if (cursor.getCount() <= 0) {
            return null;
        }
        DeviceDisplay dv = new DeviceDisplay();
        dv.setSerialNumber(cursor.getString(COLUMN_NO_SERIALNUMBER));
        dv.setNickname(cursor.getString(COLUMN_NO_NICKNAME));
        dv.setDeviceName(cursor.getString(COLUMN_NO_DEVICENAME));
        dv.setIp(cursor.getString(COLUMN_NO_IP));
        // Integer.parseInt throws NumberFormatException for null or non-numeric port text, and
        // that exception goes to the caller.
        dv.setPort(Integer.parseInt(cursor.getString(COLUMN_NO_PORT)));
        dv.setUpdateTime(cursor.getLong(COLUMN_NO_UPDATETIME));
        dv.setSourcetype(cursor.getInt(COLUMN_NO_SOURCETYPE));// 保存来源 1更新;2手动添加
        return dv;
    }

    /**
     * Replaces the whole device table with this one device (source type 1). It returns the device
     * as read back, or as built from the arguments when the read finds nothing, and null if the
     * database is closed or an error occurs before dv is set.
     */
    public DeviceDisplay addDevice(String serialNumber, String devicename, String nickName,
                                   String ip, int port) {
        DeviceDisplay dv = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return dv;
        } else {
            String serID = serialNumber;
            ContentValues contentValues = new ContentValues();
            contentValues.put("serialNumber", serID);
            contentValues.put("nickname", nickName);
            contentValues.put("devicename", devicename);
            // A null ip is stored as a single space, and the fallback object gets the same space.
            if (ip == null) {
                ip = " ";
            }
            contentValues.put("ip", ip);
            contentValues.put("port", port);
            contentValues.put("updatetime", System.currentTimeMillis());
            contentValues.put("sourcetype", 1);// 保存来源 1更新;2手动添加

            Cursor cursor = null;
            try {
                // 先删除所有的
                mDb.execSQL("delete from " + TABLENAME_TVRC);

                // Every row was just deleted, so this serial number cannot clash with an existing
                // key.
                mDb.insert(TABLENAME_TVRC, null, contentValues);

                String[] idWhere = new String[]{serID};
                cursor = mDb.query(TABLENAME_TVRC, DEVICE_COLUMNS_ALL, "serialNumber=?",
                        idWhere, null, null, null);
                cursor.moveToNext();
                // The fallback copies the arguments and takes a fresh timestamp, which can differ
                // from the stored updatetime.
                if (cursor.getCount() > 0) {
                    dv = toDeviceDisplay(cursor);
                } else {
                    dv = new DeviceDisplay();
                    dv.setSerialNumber(serialNumber);
                    dv.setNickname(nickName);
                    dv.setDeviceName(devicename);
                    dv.setIp(ip);
                    dv.setPort(port);
                    dv.setUpdateTime(System.currentTimeMillis());
                    dv.setSourcetype(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return dv;

        }

    }

    /**
     * Adds a manually entered device (source type 2) without clearing the others. The serial
     * number is BB_self followed by the nickname, so "Living" becomes BB_selfLiving, and the port
     * is always 49153.
     */
    public DeviceDisplay addDevice(String nickName, String ip) {
        DeviceDisplay dv = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return dv;
        } else {
            String serID = "BB_self" + nickName;// 生成序列号
            ContentValues contentValues = new ContentValues();
            contentValues.put("serialNumber", serID);
            contentValues.put("nickname", nickName);
            contentValues.put("ip", ip);
            contentValues.put("port", "49153");
            contentValues.put("updatetime", System.currentTimeMillis());
            contentValues.put("sourcetype", 2);// 保存来源 1更新;2手动添加

            // SQLiteDatabase.insert reports a constraint failure by returning -1, so a repeated
            // nickname keeps the existing row, and the query below returns that older row.
            mDb.insert(TABLENAME_TVRC, null, contentValues);
            Cursor cursor = null;
            String[] idWhere = new String[]{serID};
            cursor = mDb.query(TABLENAME_TVRC, DEVICE_COLUMNS_ALL, "serialNumber=?",
                    idWhere, null, null, null);
            cursor.moveToNext();
            // This method has no try block, so query or parsing errors reach the caller.
            if (cursor.getCount() > 0) {
                dv = toDeviceDisplay(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }

            return dv;

        }

    }

    /**
     * ADD OR PLACE
     */
    public String addDevice(DeviceDisplay device) {
        DeviceDisplay dv = null;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return null;
        } else {
            // Like the five-argument form, it clears the table first so only this device remains,
            // with source type 1 and the port taken as an int from the DeviceDisplay.
            String serID = device.getSerialNumber();
            ContentValues contentValues = new ContentValues();
            contentValues.put("serialNumber", serID);
            contentValues.put("nickname", device.getNickname());
            contentValues.put("devicename", device.getDeviceName());
            contentValues.put("ip", device.getIp());
            contentValues.put("port", device.getPort());
            contentValues.put("updatetime", System.currentTimeMillis());
            contentValues.put("sourcetype", 1);// 保存来源 1更新;2手动添加
            Cursor cursor = null;
            try {
                // 先删除所有的
                mDb.execSQL("delete from " + TABLENAME_TVRC);
                mDb.insert(TABLENAME_TVRC, null, contentValues);

                String[] idWhere = new String[]{serID};
                cursor = mDb.query(TABLENAME_TVRC, DEVICE_COLUMNS_ALL, "serialNumber=?",
                        idWhere, null, null, null);
                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    dv = toDeviceDisplay(cursor);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // Returns the serial number read back from the stored row.
        return dv.getSerialNumber();
    }

    /**
     * update device nickname by id
     */
    public DeviceDisplay editDeviceNickName(String serialNumber, String nickName) {
        DeviceDisplay dv = null;

        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return dv;
        } else {
            Cursor cursor = null;
            String selectWhere = "serialNumber=?";
            String[] idWhere = new String[]{serialNumber};
            ContentValues args = new ContentValues();
            args.put("nickname", nickName);
            // Updates first and then re-reads the row; an unknown serial number updates nothing
            // and returns null, and errors reach the caller because there is no try block.
            mDb.update(TABLENAME_TVRC, args, selectWhere, idWhere);
            cursor = mDb.query(TABLENAME_TVRC, DEVICE_COLUMNS_ALL, selectWhere, idWhere, null,
                    null, null);
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                dv = toDeviceDisplay(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return dv;

    }

    /**
     * delete device by id
     */
    public boolean deleteDevice(String serialNumber) {
        boolean isSuccess = false;
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return isSuccess;
        }

        String selectWhere = "serialNumber=?";
        String[] idWhere = new String[]{serialNumber};
        try {
            // The count of deleted rows is ignored, so true comes back even when no row matched;
            // false only when the database is closed or delete throws.
            mDb.delete(TABLENAME_TVRC, selectWhere, idWhere);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;

    }

    /**
     * 获取序列号
     *
     * @param serID
     * @return serID followed by a random number below 99
     */
    public String generateSerID(String serID) {
        StringBuilder builder = new StringBuilder();
        builder.append(serID);
        Random random = new Random();
        // nextInt(99) gives 0 to 98, so "TV" becomes anything from "TV0" to "TV98", and repeated
        // calls can give the same result.
        int temp = random.nextInt(99);
        builder.append(temp);
        return builder.toString();

    }

    /**
     * 绑定语音的操作（type 1），按 id 排序
     */
    public List<CommandObject> getBindCommands() {
        return getCommands(COMMAND_TYPE_BIND);
    }

    /**
     * 用户添加的频道（type 2），按 id 排序；RemoteControlSpeechModeDialog maps list positions onto
     * this order.
     */
    public List<CommandObject> getChannelCommands() {
        return getCommands(COMMAND_TYPE_CHANNEL);
    }

    /**
     * Returns null when the database is closed.
     */
    private List<CommandObject> getCommands(int type) {
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return null;
        }
        List<CommandObject> commands = new ArrayList<CommandObject>();
        // Rows come back ordered by id, and each CommandObject gets id, value, record_size, tag
        // and channel_name as constructor arguments in that order; query errors propagate because
        // only the cursor close is guarded.
        Cursor cursor = mDb.query(TABLE_CHANNEL,
                new String[]{"id", "value", "record_size", "tag", "channel_name"}, "type=?",
                new String[]{String.valueOf(type)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                commands.add(new CommandObject(cursor.getInt(0), cursor.getInt(1),
                        cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return commands;
    }

    /**
     * 频道绑定频道号：the row of command's id gets command's value
     */
    public void bindChannelValue(CommandObject command) {
        updateChannel(command.getId(), "value", command.getValue());
    }

    /**
     * 录音次数：the row of command's id gets command's record size
     */
    public void bindRecordSize(CommandObject command) {
        updateChannel(command.getId(), "record_size", command.getRecordSize());
    }

    private void updateChannel(int id, String column, int value) {
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        // column becomes the ContentValues key, so it must name a channel column, and both callers
        // pass fixed names; an id with no row updates nothing.
        mDb.update(TABLE_CHANNEL, contentValues, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 添加频道 (type 2, with the command's tag, name, value and record size; the id is the next
     * free one)
     */
    public void addChannel(CommandObject command) {
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("tag", command.getTag());
        contentValues.put("value", command.getValue());
        contentValues.put("record_size", command.getRecordSize());
        contentValues.put("channel_name", command.getChannelName());
        // No id is put, so SQLite assigns the next rowid; with only the seeded rows present
        // (highest id 9), the first added channel gets id 10.
        contentValues.put("type", COMMAND_TYPE_CHANNEL);
        mDb.insert(TABLE_CHANNEL, null, contentValues);
    }

    /**
     * 删除频道 (the row of command's id)
     */
    public void delChannel(CommandObject command) {
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return;
        }
        // Rows are deleted by id alone, whatever their type, so a seeded bind row's id removes
        // that row too.
        mDb.delete(TABLE_CHANNEL, "id=?", new String[]{String.valueOf(command.getId())});
    }

    /**
     * Whether a row with command's channel name exists (false when the database is closed).
     */
    public boolean isChannelExist(CommandObject command) {
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return false;
        }
        // Matches on channel_name across both types, so a name used by a seeded bind row also
        // counts as existing.
        Cursor cursor = mDb.query(TABLE_CHANNEL, new String[]{"id"}, "channel_name=?",
                new String[]{command.getChannelName()}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 获取频道对应的键值
     *
     * @param tag
     * @return a two-element array, {-1, -1} if the tag is not found
     */
    public int[] getChannelValue(String tag) {
        // Stays {-1, -1} when the database is closed or no row has the tag; otherwise only the
        // first matching row is read.
        int[] values = new int[]{-1, -1};
        if (!mDb.isOpen()) {
            System.out.println("db is closed");
            return values;
        }

        String selectWhere = "tag=?";
        String[] idWhere = new String[]{tag};
        Cursor cursor = mDb.query(TABLE_CHANNEL, new String[]{"type,value"}, selectWhere, idWhere,
                null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            int value = cursor.getInt(0);
            int type = cursor.getInt(1);
            cursor.close();
            return new int[]{value, type};
        }
        return values;
    }

}
