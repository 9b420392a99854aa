/*
 * Opens the local SQLite file channel.db and creates its single channel table, exposing each
 * column name as a constant so other code can build queries with it. Each row holds a channel's
 * id, df_id and two localized names, plus a per-user uid, an order value, a selected flag and a
 * type.
 */
package com.jalvirel.fintv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 频道（栏目）表：每个用户（uid）自己的已选与未选频道。
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "channel.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String DF_ID = "df_id";
	public static final String NAME_CN = "name_cn";
	public static final String NAME_HK = "name_hk";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	public static final String UID = "uid";
	public static final String TYPE = "type";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has its own autoincrement _id row key, and id is an ordinary integer column
		// with no unique constraint, so the same id can be stored in several rows, for example
		// once per uid.
		db.execSQL("create table if not exists " + TABLE_CHANNEL + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, "
				+ DF_ID + " TEXT, " + NAME_CN + " TEXT, " + NAME_HK + " TEXT, "
				+ ORDERID + " INTEGER, " + SELECTED + " INTEGER, " + UID + " TEXT, "
				+ TYPE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because onCreate uses create table if not exists, a version bump leaves an existing
		// channel table and its rows as they are rather than rebuilding it.
		onCreate(db);
	}
}
