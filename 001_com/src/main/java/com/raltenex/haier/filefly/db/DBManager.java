/*
 * Wraps the app's own SQLite database, which has a version table M001 and a table T003 of video
 * web sites; each site row holds a name, URL, icon and jar metadata and a sort number. firstLoad
 * seeds both tables, and updateWebSiteInfo later applies one version change plus batches of site
 * inserts, updates and deletes in a single transaction. queryAll, queryOne and queryVersion read
 * the data back. All methods share the haier_db field: the constructor opens it, and the writing
 * methods reassign it from MyDBHelp. The query methods use whatever handle the field currently
 * holds, including one closed by closeDb.
 */
package com.raltenex.haier.filefly.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.model.WebInfo;
import com.raltenex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBManager {

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private final String TAG_NAME = "DBManager";

    private MyDBHelp dbHelp;
    /**
     * Shared handle; addInfo, firstLoad, updateInfo and updateWebSiteInfo replace it, while the
     * query methods read it directly without reopening.
     */
    private SQLiteDatabase haier_db;

    /**
     * Opens the handle eagerly because the query methods never open it themselves and may be
     * called right after construction.
     */
    public DBManager(Context context) {
        dbHelp = new MyDBHelp(context);
        haier_db = dbHelp.getReadableDatabase();
    }

    /**
     * 第一次写入M001基础版本数据
     * 
     * @param info
     *            WebInfo
     */
    public void addInfo(WebInfo info) {
        // Appends a new M001 row without removing existing ones, so repeated calls leave several
        // version rows.
        haier_db = dbHelp.getReadableDatabase();
        try {
            haier_db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("M001_VERSION", info.getVersion());
            // The comment column gets the version followed by a fixed text suffix; for example,
            // version 000001 gives 000001 plus that suffix.
            cv.put("M001_COMMENT", info.getVersion() + "初次插入");
            haier_db.insert("M001", "_id", cv);
        } finally {
            haier_db.setTransactionSuccessful();
            haier_db.endTransaction();
        }
    }

    /**
     * 第一次写入基础数据
     */
    public void firstLoad() {
        // Writes one M001 row with version 000000 and then eleven T003 rows, all inside one
        // transaction.
        haier_db = dbHelp.getReadableDatabase();
        try {
            haier_db.beginTransaction();
            LogUtil.i(TAG_NAME, "firstLoad() 开始写入数据M001");
            ContentValues cv = new ContentValues();
            cv.put("M001_VERSION", "000000");
            cv.put("M001_COMMENT", "初始化数据");
            // The _id argument is the null-column hack for insert; it only matters when cv is
            // empty, which it never is here.
            haier_db.insert("M001", "_id", cv);
            // The T003 inserts that follow are positional with fifteen values each, so they depend
            // on T003's column order, while setVideoWebSites reads the same columns by name. Each
            // row's id equals its sort number, but rows are not inserted in that order (11 is
            // second, 2 is last); queryAll sorts by T003_SORT_NO, so they come back as 1 to 11.
            LogUtil.i(TAG_NAME, "写入数据结束M001");
            /**
             * 优酷初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */1,
                    /* 名称 */"优酷",
                    /* 地址 */"http://m.youku.com",
                    /* 图片标示 */"优酷",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"D813494146998F70221D5F892391B3EA",
                    /* jar包标示 */"优酷",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"342D4823E47A889159C6BB34C9016090",
                    /* 排序号 */1,
                    /* 图标名字 */"logo_youku",
                    /* 启动jar name */"YoukuVideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 土豆初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */11,
                    /* 名称 */"土豆",
                    /* 地址 */"http://www.tudou.com",
                    /* 图片标示 */"土豆",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"3F4CE4D4B3B118B0D1ABC20C7797F859",
                    /* jar包标示 */"土豆",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"FD9986D504E126BB98B48FD0E64460FA",
                    /* 排序号 */11,
                    /* 图标名字 */"logo_tudou",
                    /* 启动jar name */"TudouVideoApk",
                    /* 备注 */"数据初始化"});

            /**
             * 乐视初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */3,
                    /* 名称 */"乐视",
                    /* 地址 */"http://m.letv.com",
                    /* 图片标示 */"乐视",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"185B9725540B8415892391C08D3365A6",
                    /* jar包标示 */"乐视",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"EA3F85C52D1E6C1CD391C800464CFD0F",
                    /* 排序号 */3,
                    /* 图标名字 */"logo_letv",
                    /* 启动jar name */"LetvVideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 新浪初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */4,
                    /* 名称 */"新浪",
                    /* 地址 */"http://video.sina.cn",
                    /* 图片标示 */"新浪",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"6BCB697EA3D7E2D075985F3DBFCE980E",
                    /* jar包标示 */"新浪",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"F923C3B8CE94CCACFB1EA20C208B0BB7",
                    /* 排序号 */4,
                    /* 图标名字 */"logo_sina",
                    /* 启动jar name */"SinaVideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 搜狐初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */5,
                    /* 名称 */"搜狐",
                    /* 地址 */"http://tv.sohu.com/#pc",
                    /* 图片标示 */"搜狐",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"8EB018B9CD967A366FA3EBEB5EF553E2",
                    /* jar包标示 */"搜狐",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"FD9986D504E126BB98B48FD0E64460FA",
                    /* 排序号 */5,
                    /* 图标名字 */"logo_sohu",
                    /* 启动jar name */"SohuVideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 腾讯初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */6,
                    /* 名称 */"腾讯",
                    /* 地址 */"http://m.v.qq.com",
                    /* 图片标示 */"腾讯",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"2FBAD3D629EBE254761BDFF7DD008FCB",
                    /* jar包标示 */"腾讯",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"42FC189FF97C48922FFCBFAD3F174676",
                    /* 排序号 */6,
                    /* 图标名字 */"logo_tencent",
                    /* 启动jar name */"TencentVideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 酷6初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */7,
                    /* 名称 */"酷6",
                    /* 地址 */"http://m.ku6.com",
                    /* 图片标示 */"酷6",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"E534D4A2BE48704D29097455832E6BA2",
                    /* jar包标示 */"酷6",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"122C516565883ED04DE61E6B62FD5AAD",
                    /* 排序号 */7,
                    /* 图标名字 */"logo_ku6",
                    /* 启动jar name */"Ku6VideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 凤凰初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */8,
                    /* 名称 */"凤凰",
                    /* 地址 */"http://i.ifeng.com/video/vifeng",
                    /* 图片标示 */"凤凰",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"EF0BA7601EB3289F04B4FBE7A34C7461",
                    /* jar包标示 */"凤凰",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"66D2D98F26C1F1123B815A425212F78D",
                    /* 排序号 */8,
                    /* 图标名字 */"logo_ifeng",
                    /* 启动jar name */"IFengVideoApk",
                    /* 备注 */"数据初始化"});

            /**
             * 爱奇艺初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */9,
                    /* 名称 */"爱奇艺",
                    /* 地址 */"http://m.iqiyi.com",
                    /* 图片标示 */"爱奇艺",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"99FF114813313C224E7500769078EB77",
                    /* jar包标示 */"爱奇艺",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"E7887E2274485CB5D5981FD864E623C8",
                    /* 排序号 */9,
                    /* 图标名字 */"logo_iqiyi",
                    /* 启动jar name */"IqiyiVideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * 56初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */10,
                    /* 名称 */"我乐",
                    /* 地址 */"http://www.56.com",
                    /* 图片标示 */"我乐",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"EDA1D1A365830092A8FCBD9DC9849512",
                    /* jar包标示 */"我乐",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"608CA1B6E63D33634B3E885DE9E00467",
                    /* 排序号 */10,
                    /* 图标名字 */"logo_56",
                    /* 启动jar name */"56VideoApk",
                    /* 备注 */"数据初始化"});
            /**
             * PPTV初始化
             */
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {/* 主键 */2,
                    /* 名称 */"PPTV",
                    /* 地址 */"http://m.pptv.com",
                    /* 图片标示 */"pptv",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* 图片校验码 */"245CF5031FAF40BD295EE873441BD980",
                    /* jar包标示 */"pptv",
                    /* 空 */"",
                    /* 初始版本 */"000000",
                    /* jar包校验码 */"4A8D18CC210CED1541D05B639AC04AA7",
                    /* 排序号 */2,
                    /* 图标名字 */"logo_pptv",
                    /* 启动jar name */"PptvVideoApk",
                    /* 备注 */"数据初始化"});
            // Reached only after the M001 row and all eleven T003 inserts succeed; an exception
            // skips it, and endTransaction then rolls back every row written above.
            haier_db.setTransactionSuccessful();
        } finally {
            haier_db.endTransaction();
        }
    }

    /**
     * 更新M001表中的version
     * 
     * @param info
     *            WebInfo
     */
    public void updateInfo(WebInfo info) {
        // The UPDATE has no WHERE clause, so every M001 row receives the new version and the
        // comment built from it; when M001 holds one row, that row is changed in place.
        haier_db = dbHelp.getWritableDatabase();
        haier_db.beginTransaction();
        haier_db.execSQL("update M001 set M001_VERSION=?, M001_COMMENT=?", new Object[] {
                info.getVersion(),
                "更新修改数据：" + info.getVersion()});
        haier_db.setTransactionSuccessful();
        haier_db.endTransaction();
    }

    /**
     * 查询所有网站信息
     * 
     * @return ArrayList<VideoWebSites>
     */
    public ArrayList<VideoWebSites> queryAll() {
        // Returns sites ordered by T003_SORT_NO, or null both when T003 is empty and when reading
        // throws; callers never get an empty list and must check for null.
        Cursor cr = null;
        try {
            LogUtil.i(TAG_NAME, "查询所有网站数据 开始");
            // Ascending sort number decides the order; rows with equal sort numbers come back in
            // an order SQL leaves unspecified.
            cr = haier_db.rawQuery("select * from T003 order by T003_SORT_NO", null);
            ArrayList<VideoWebSites> list = new ArrayList<VideoWebSites>();
            VideoWebSites site;
            // moveToFirst is false when there are no rows; otherwise the do-while reads the
            // current row before advancing, so the first row is not skipped.
            if (cr.moveToFirst()) {
                do {
                    LogUtil.i(TAG_NAME, "数据读取开始");
                    /* 数据读取 */
                    site = setVideoWebSites(cr);
                    /* 添加到list存储 */
                    list.add(site);
                    /* 下一个数据 */
                } while (cr.moveToNext());
                LogUtil.i(TAG_NAME, "查询所有网站数据 结束");
                // Returning here still runs the finally block, so the cursor is closed before the
                // list reaches the caller.
                return list;
            } else {
                LogUtil.i(TAG_NAME, "没有查询到网站数据");
            }
        } catch (Exception e) {
            // Any failure, including a column name missing from the result, is only logged and
            // falls through to the null return.
            LogUtil.i(TAG_NAME, "查询网站数据 异常");
            LogUtil.i(TAG_NAME, e.getMessage());
        } finally {
            // cr stays null if rawQuery itself threw, so the check avoids a second exception
            // inside finally.
            if (cr != null) {
                cr.close();
            }
        }
        // Reached when T003 has no rows or when the read threw.
        return null;
    }

    /**
     * 查询结果集读取操作
     * 
     * @param cr
     *            Cursor 查询结果集
     * @return VideoWebSites
     */
    private VideoWebSites setVideoWebSites(Cursor cr) {
        // Reads the cursor's current row by column name, so the caller must position the cursor
        // first, and column order in the table does not matter. A name absent from the result
        // gives index -1, on which the Cursor getters throw; queryAll catches that, and queryOne
        // lets it propagate.
        VideoWebSites site = new VideoWebSites();
        /* 主键 */
        site.setId(cr.getInt(cr.getColumnIndex("_id")));
        /* 名字 */
        site.setName(cr.getString(cr
                .getColumnIndex("T003_NAME")));
        /* url地址 */
        site.setUrl(cr.getString(cr
                .getColumnIndex("T003_URI")));
        /* 图标标示 */
        site.setImageName(cr.getString(cr
                .getColumnIndex("T003_IMAGE_NAME")));
        /* 图标下载地址 */
        site.setImageDown(cr.getString(cr
                .getColumnIndex("T003_IMAGE_DOWN")));
        /* 图标版本 */
        site.setImageVersion(cr.getString(cr
                .getColumnIndex("T003_IMAGE_VERSION")));
        /* 图标校验码 */
        site.setImageCode(cr.getString(cr
                .getColumnIndex("T003_IMAGE_CODE")));
        /* jar包标示 */
        site.setJarName(cr.getString(cr
                .getColumnIndex("T003_JAR_NAME")));
        /* jar包下载路径 */
        site.setJarDown(cr.getString(cr
                .getColumnIndex("T003_JAR_DOWN")));
        /* jar包版本 */
        site.setJarVersion(cr.getString(cr
                .getColumnIndex("T003_JAR_VERSION")));
        /* jar包校验码 */
        site.setJarCode(cr.getString(cr
                .getColumnIndex("T003_JAR_CODE")));
        /* 图标临时文件名称 */
        site.setImageTempName(cr.getString(cr
                .getColumnIndex("T003_IMAGE_TEMPNAME")));
        /* jar包临时文件名称 */
        site.setJarTempName(cr.getString(cr
                .getColumnIndex("T003_JAR_TEMPNAME")));
        /* 排序号 */
        site.setSortNo(cr.getInt(cr
                .getColumnIndex("T003_SORT_NO")));
        /* 备注 */
        site.setComment(cr.getString(cr
                .getColumnIndex("T003_COMMENT")));
        return site;
    }

    /**
     * 查询单条网站信息
     * 
     * @param id
     *            int
     * @return VideoWebSites
     */
    public VideoWebSites queryOne(int id) {
        LogUtil.i(TAG_NAME, "queryOne 查询网站信息 开始");
        LogUtil.i(TAG_NAME, String.valueOf(id));
        Cursor cr = null;
        VideoWebSites site = null;
        try {
            // The id is bound as a string selection argument; moveToPosition(0) is false when no
            // row has that id, which leaves site null for the caller.
            cr = haier_db.rawQuery("select * from T003 where _id=?", new String[] {String.valueOf(id)});
            if (cr.moveToPosition(0)) {
                LogUtil.i(TAG_NAME, "网站信息数据读取 开始");
                /* 获取结果集 */
                site = setVideoWebSites(cr);
                LogUtil.i(TAG_NAME, "网站信息数据读取 结束");
            }
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        LogUtil.i(TAG_NAME, "queryOne 查询网站信息 结束");
        return site;
    }

    /**
     * 查询M001表中的版本信息
     * 
     * @return WebInfo
     */
    public WebInfo queryVersion() {
        LogUtil.i(TAG_NAME, "queryVersion 查询版本信息 开始");
        // Reads only the first M001 row and only its M001_VERSION column, so the returned WebInfo
        // keeps every other field at its default. Returns null when M001 is empty or the read
        // throws.
        Cursor cr = haier_db.rawQuery("select * from M001",
                null);
        if (cr.moveToPosition(0)) {
            try {
                WebInfo info = new WebInfo();
                int nameColumn;
                LogUtil.i(TAG_NAME, "数据读取开始++version");
                nameColumn = cr.getColumnIndex("M001_VERSION");
                info.setVersion(cr.getString(nameColumn));
                cr.close();
                LogUtil.i(TAG_NAME, "queryVersion 查询版本信息 结束"
                        + info.getId() + "--" + info.getVersion());
                return info;
            } catch (Exception e) {
                LogUtil.i(TAG_NAME, "queryVersion 查询版本信息 异常");
            } finally {
                cr.close();
            }
        }
        return null;
    }

    /**
     * 删除数据库
     * 
     * @param mContext
     *            Context
     */
    public void deleteDB(Context mContext) {
        // Removes the database file by name through the Context; the haier_db field is left as it
        // is.
        mContext.deleteDatabase("haier.db");
    }

    /**
     * Closes the shared handle; the field keeps pointing at the closed object until a writing
     * method reassigns haier_db.
     */
    public void closeDb() {
        if (haier_db != null) {
            haier_db.close();
        }
    }

    /**
     * updateWebSiteInfo 插入、更新、删除网站信息处理
     * 
     * @param webInfo
     *            WebInfo 将更新到M001表
     * @param verOptType
     *            int 1：为直接插入M001表，2：为更新M001表
     * @param opWebSiteList
     *            List<List<VideoWebSites>> 操作结果集 [0] insert操作集合 [1] update操作集合
     *            [2] delete操作集合
     */
    public void updateWebSiteInfo(WebInfo webInfo, int verOptType, 
            List<List<VideoWebSites>> opWebSiteList) {

        // opWebSiteList must hold at least three lists, read by index as the insert, update and
        // delete batches. These lookups run before the transaction starts, so a shorter list fails
        // with nothing written.
        List<VideoWebSites> addList = opWebSiteList.get(0);
        List<VideoWebSites> updateList = opWebSiteList.get(1);
        List<VideoWebSites> deleteList = opWebSiteList.get(2);
        /* 打开数据库 */
        haier_db = dbHelp.getReadableDatabase();
        /* 开启事务 */
        haier_db.beginTransaction();
        // Everything up to setTransactionSuccessful commits together. An exception in any step,
        // including iterating a null batch, makes endTransaction roll back the version change as
        // well as every site change, so M001 and T003 never disagree.
        try {
        /* M001版本数据维护 */
        switch (verOptType) {
            // verOptType 1 appends an M001 row, 2 rewrites every M001 row, and any other value
            // leaves M001 untouched while the site batches still run.
            case 1: /* M001版本数据插入 */
                LogUtil.i(TAG_NAME, "插入版本信息记录 开始");
                ContentValues cv = new ContentValues();
                cv.put("M001_VERSION", webInfo.getVersion());
                cv.put("M001_COMMENT", webInfo.getVersion()
                        + "初次插入");
                // Same insert as addInfo, but here it joins the surrounding transaction and is
                // undone if a later step fails.
                haier_db.insert("M001",
                        "_id", cv);
                LogUtil.i(TAG_NAME, "插入版本信息成功");
            break;
            case 2: /* M001版本数据更新 */
                LogUtil.i(TAG_NAME, "更新版本信息记录 开始");
                // Same statement as updateInfo, but inside the shared transaction, so it commits
                // only with the site changes.
                haier_db.execSQL("update M001 set M001_VERSION=?, M001_COMMENT=?", new Object[] {
                        webInfo.getVersion(),
                        "更新修改数据：" + webInfo.getVersion()});
                LogUtil.i(TAG_NAME, "更新版本信息成功");
            break;
            default:
            break;
        }
        /* 插入网站信息 */
        LogUtil.i(TAG_NAME, "插入网站记录 开始");
        // Each insert is positional with fifteen values, so the array order must follow T003's
        // column order rather than the names used by setVideoWebSites.
        for (VideoWebSites site : addList) {
            LogUtil.i(TAG_NAME, "id:" + site.getId());
            haier_db.execSQL("INSERT INTO T003 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
                    /* ID */
                    site.getId(),
                    /* 名称 */
                    site.getName(),
                    /* 地址 */
                    site.getUrl(),
                    /* 图片标示 */
                    site.getImageName(),
                    /* 图片下载地址 */
                    site.getImageDown(),
                    /* 图片版本 */
                    site.getImageVersion(),
                    /* 图片校验码 */
                    site.getImageCode(),
                    /* jar包标示 */
                    site.getJarName(),
                    /* jar包下载地址 */
                    site.getJarDown(),
                    /* jar包版本 */
                    site.getJarVersion(),
                    /* jar包校验码 */
                    site.getJarCode(),
                    /* 排序号 */
                    site.getSortNo(),
                    /* 图标名字 */
                    site.getImageTempName(),
                    /* 启动jar name */
                    site.getJarTempName(),
                    /* 备注 */
                    site.getName()});
        }
        LogUtil.i(TAG_NAME, "插入网站记录 结束");
        /* 更新网站信息 */
        LogUtil.i(TAG_NAME, "更新网站记录 开始");
        // Rows are matched by id, so an id not in T003 updates nothing. The comment is always set
        // to "更新".
        for (VideoWebSites site : updateList) {
            LogUtil.i(TAG_NAME, "id:" + site.getId());
            LogUtil.i(TAG_NAME, site.toString());
            // Thirteen columns come from the site and one is fixed; _id is never written, because
            // it appears only in the where clause.
            ContentValues cv = new ContentValues();
            cv.put("T003_NAME", site.getName());
            cv.put("T003_URI", site.getUrl());
            cv.put("T003_IMAGE_NAME", site.getImageName());
            cv.put("T003_IMAGE_DOWN", site.getImageDown());
            cv.put("T003_IMAGE_VERSION", site.getImageVersion());
            cv.put("T003_IMAGE_CODE", site.getImageCode());
            cv.put("T003_JAR_NAME", site.getJarName());
            cv.put("T003_JAR_DOWN", site.getJarDown());
            cv.put("T003_JAR_VERSION", site.getJarVersion());
            cv.put("T003_JAR_CODE", site.getJarCode());
            cv.put("T003_SORT_NO", site.getSortNo());
            cv.put("T003_IMAGE_TEMPNAME", site.getImageTempName());
            cv.put("T003_JAR_TEMPNAME", site.getJarTempName());
            cv.put("T003_COMMENT", "更新");
            haier_db.update("T003", cv, "_id=?",
                    new String[] {String.valueOf(site.getId())});
        }
        LogUtil.i(TAG_NAME, "更新网站记录 结束");
        /* 删除网站信息 */
        LogUtil.i(TAG_NAME, "删除网站记录 开始");
        // Deletes run after updates, so a site listed in both batches ends up removed; an id with
        // no row deletes nothing and raises no error.
        for (VideoWebSites site : deleteList) {
            haier_db.delete("T003", "_id = ?", 
                    new String[] {String.valueOf(site.getId())});
        }
        LogUtil.i(TAG_NAME, "删除网站记录 结束");
        /* 提交事务 */
        haier_db.setTransactionSuccessful();
        } finally {
            /* 释放事务 */
            haier_db.endTransaction();
        }
        // Logged only when the transaction finished without throwing; otherwise the exception
        // leaves the method after the rollback.
        LogUtil.i(TAG_NAME, "updateWebSiteInfo 插入、更新、删除网站信息处理 结束");
    }
}
