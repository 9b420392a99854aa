/*
 * Creates and opens a SQLite database file with one history table, and exposes its column names as
 * public constants so other code reads and writes through the same names. Every column is TEXT,
 * next to an auto-incrementing _id key. onCreate builds the table on first open, and onUpgrade
 * runs that statement again.
 */
package com.jalvirel.fintv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "history.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for a database stored under a
     * lower number.
     */
    public static final int DB_VERSION = 1;
	public static final String TABLE_HISTORY ="history";
    private Context context;
    public static final String NVID ="nvid";
    public static final String TITLE ="title";
    public static final String TITLE_TW ="title_tw";
    public static final String IMAGE ="image";
    public static final String PRAISE ="praise";
    public static final String COMMENT ="comment";
    public static final String TYPE ="type";
    public static final String LEIBIE ="leibie";
    public static final String CREATE_TIME ="create_time";
    public static final String SUMMARY = "summary";
    public static final String SUMMARY_TW = "summary_tw";
    public static final String RELATED = "related";
    

    public HistoryHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        context = this.context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here differs from the order of the constants, with related before
        // summary_tw. Lookups by column name are unaffected, but code that reads by index must
        // follow this order.
        String sql = "create table if not exists " + TABLE_HISTORY + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                NVID + " TEXT, " +
                TITLE + " TEXT," +
                TITLE_TW +" TEXT, " +
                IMAGE + " TEXT, " +
                PRAISE + " TEXT, " +
                COMMENT + " TEXT, " +
                TYPE + " TEXT, " +
                LEIBIE + " TEXT, " +
                CREATE_TIME + " TEXT, " +
                SUMMARY + " TEXT, " +
                RELATED + " TEXT, " +
                SUMMARY_TW + " TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement uses if not exists, so an existing table keeps its rows and columns
        // and nothing is added.
        onCreate(db);
    }
}
