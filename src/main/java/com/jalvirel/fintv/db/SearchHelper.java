/*
 * Opens search.db and creates a single search table of text entries in content, each with its own
 * autoincrement _id. An upgrade reruns the same create-if-not-exists statement, so an existing
 * table and its rows stay as they were.
 */
package com.jalvirel.fintv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "search.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_SEARCH = "search";
	public static final String CONTENT = "content";

	public SearchHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_SEARCH + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTENT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
