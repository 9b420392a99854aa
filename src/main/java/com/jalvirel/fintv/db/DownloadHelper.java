/*
 * Creates and opens a SQLite database file holding one table of download records, and keeps its
 * column names as public constants so other code can query by the same names. Every column is
 * TEXT, next to an auto-incrementing _id key. onCreate builds the table on first open, and
 * onUpgrade runs that same statement again.
 */
package com.jalvirel.fintv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "down.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade when it opens a database stored
     * under a lower number.
     */
    public static final int DB_VERSION = 1;
	public static final String TABLE_DOWNLOAD ="download";
    private Context context;
    public static final String VIDEOID ="video_id";
    public static final String TITLE ="title";
    public static final String TITLE_TW ="title_tw";
    public static final String SIZE ="size";
    public static final String STATUS ="status";
    public static final String IMAGE ="image";
    public static final String PATH ="path";
    public static final String VIDEOURL = "videourl";
    public static final String VIDEOURL_TW = "videourl_tw";
    public static final String VideoSize ="videisize";
    public static final String StartDe ="StartDe";
    public static final String TIME ="time";
    
    public DownloadHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        context = this.context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sizes, status and time are stored as text, so SQL comparisons and ordering on them work
        // on strings unless a query casts them.
        String sql = "create table if not exists " + TABLE_DOWNLOAD + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                VIDEOID + " TEXT ," +
                TITLE + " TEXT, " +
                TITLE_TW + " TEXT, " +
                SIZE + " TEXT, " +
                STATUS + " TEXT, " +
                IMAGE + " TEXT, " +
                PATH + " TEXT, " +
                VIDEOURL + " TEXT, " +
                VIDEOURL_TW + " TEXT, " +
                VideoSize + " TEXT ," +
                StartDe + " TEXT ," +
                TIME + " TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The statement says if not exists, so an existing table keeps its rows and columns as
        // they are, and only a missing table is created.
        onCreate(db);
    }
}
