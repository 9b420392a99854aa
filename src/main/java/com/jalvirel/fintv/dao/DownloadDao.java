/*
 * Persists download records in the "download" SQLite table through DownloadHelper, turning
 * Download beans into ContentValues on insert and back into beans when listing. Each method opens
 * a writable database from the shared helper, does one operation and closes it before returning,
 * so no connection is held between calls. Success is reported as a boolean taken from the insert
 * row id or the count of affected rows. Most methods catch exceptions, so callers see false or an
 * empty or partial list rather than an error.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.db.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao implements DownloadDaoInterface {

	/**
	 * Single helper built in the constructor; every method asks it for a fresh writable database.
	 */
	private DownloadHelper helper;

	public DownloadDao(Context context) {
		helper = new DownloadHelper(context);
	}

	@Override
	public boolean addDownload(Download download) {
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			// Each bean field goes to the column of the same spelling, e.g. getVideisize to
			// "videisize"; listDownload reads the same names back, so renaming a column in one
			// method means renaming it in both.
			ContentValues values = new ContentValues();
			values.put("title", download.getTitle());
			values.put("title_tw", download.getTitle_tw());
			values.put("time", download.getTime());
			values.put("image", download.getImage());
			values.put("path", download.getPath());
			values.put("size", download.getSize());
			values.put("status", download.getStatus());
			values.put("video_id", download.getVideo_id());
			values.put("videourl", download.getVideourl());
			values.put("videourl_tw", download.getVideourl_tw());
			values.put("videisize", download.getVideisize());
			values.put("StartDe", download.getStartDe());

			Long insert = database.insert("download", null, values);
			// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any id
			// such as 5 gives true.
			if (insert == -1) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return result;
	}

	@Override
	public boolean addDownload(ContentValues values, String video_id) {
		boolean result = false;
		// Inserts the caller's ContentValues as given and has no try block, so an exception from
		// opening or inserting reaches the caller.
		SQLiteDatabase database = helper.getWritableDatabase();
		Long insert = database.insert("download", null, values);
		if (insert == -1) {
			result = false;
		} else {
			result = true;
		}
		if (database != null) {
			database.close();
		}
		return result;
	}

	@Override
	public boolean deleteDownload(String where, String[] whereValue) {
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			int delete = database.delete("download", where, whereValue);
			// True only when at least one row matched; a where clause that matches nothing, e.g.
			// an unknown video_id, gives false, and a null where clause deletes every row.
			if (delete > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return result;
	}

	@Override
	public boolean updateDownload(ContentValues values, String where,
			String[] whereValue) {
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();// 获得写的状态
			int update = database.update("download", values, where, whereValue);
			// False both when no row matched and when the update threw.
			if (update > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();// 关闭数据库释放资源
			}
		}
		return result;
	}

	@Override
	public List<Download> listDownload(String where, String[] whereValue) {
		List<Download> listDownload = new ArrayList<Download>();
		Download download = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			// distinct query over all columns
			cursor = database.query(true, "download", null, where, whereValue,
					null, null, null, null, null);
			// Each row becomes a new Download bean; an exception partway through returns the beans
			// built so far.
			while (cursor.moveToNext()) {
				download = new Download();
				download.setImage(cursor.getString(cursor
						.getColumnIndex("image")));
				download.setPath(cursor.getString(cursor.getColumnIndex("path")));
				download.setSize(cursor.getString(cursor.getColumnIndex("size")));
				download.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				
				download.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				download.setTitle_tw(cursor.getString(cursor
						.getColumnIndex("title_tw")));
				download.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				download.setVideo_id(cursor.getString(cursor
						.getColumnIndex("video_id")));
				
				download.setVideourl(cursor.getString(cursor
						.getColumnIndex("videourl")));
				download.setVideourl_tw(cursor.getString(cursor
						.getColumnIndex("videourl_tw")));
				download.setVideisize(cursor.getString(cursor
						.getColumnIndex("videisize")));
				download.setStartDe(cursor.getString(cursor
						.getColumnIndex("StartDe")));
				
				listDownload.add(download);
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();// 关闭游标
			}
		}
		return listDownload;
	}

	@Override
	public void clearDownload() {
		// Removes only rows whose status is 0; rows with any other status remain.
		String sql = "delete from download Where  status = 0";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		if (db != null) {
			db.close();
		}
	}

	@Override
	public boolean isDownload(String video_id) {
		boolean result = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			cursor = database.query("download", null, "video_id=?", new String[]{video_id},
					null, null, null);
			// Stops at the first row matching video_id, so duplicate rows do not change the
			// answer.
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();// 关闭游标
			}
		}
		return result;
	}

}
