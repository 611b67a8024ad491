/*
 * Creates the local haier.db database with two tables. T003 has an explicit _id and columns for
 * names, URIs, download locations, versions and codes. M001 has an autoincrementing _id, a version
 * and a comment. SQLiteOpenHelper calls onCreate when the file does not exist and onUpgrade when
 * DATABASE_VERSION rises above the stored version.
 */
package com.raltenex.haier.filefly.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelp extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "haier.db";
	private static final int DATABASE_VERSION = 1;

	public MyDBHelp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first means onCreate always leaves both tables in their freshly defined shape.
		db.execSQL("DROP TABLE IF EXISTS T003");
		db.execSQL("DROP TABLE IF EXISTS M001");
		db.execSQL("CREATE TABLE IF NOT EXISTS T003(_id BIGINT(6) PRIMARY KEY,"
				+ "T003_NAME VARCHAR(60)," + "T003_URI VARCHAR(30),"
				+ "T003_IMAGE_NAME VARCHAR(60),"
				+ "T003_IMAGE_DOWN VARCHAR(300),"
				+ "T003_IMAGE_VERSION VARCHAR(30),"
				+ "T003_IMAGE_CODE VARCHAR(60)," + "T003_JAR_NAME VARCHAR(60),"
				+ "T003_JAR_DOWN VARCHAR(300)," + "T003_JAR_VERSION VARCHAR(30),"
				+ "T003_JAR_CODE VARCHAR(60)," + "T003_SORT_NO BIGINT(6),"
				+ "T003_IMAGE_TEMPNAME VARCHAR(300),"
				+ "T003_JAR_TEMPNAME VARCHAR(300),"
				+ "T003_COMMENT VARCHAR(300))");

		db.execSQL("CREATE TABLE IF NOT EXISTS M001(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "M001_VERSION VARCHAR(30)," + "M001_COMMENT VARCHAR(300))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps existing rows and adds a column named other to both tables.
		db.execSQL("ALTER TABLE T003 ADD COLUMN other STRING");
		db.execSQL("ALTER TABLE M001 ADD COLUMN other STRING");
	}
}
