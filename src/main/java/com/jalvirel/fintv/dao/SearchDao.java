/*
 * Keeps recent search strings in the "search" SQLite table through SearchHelper, capped like
 * history but at more than 10 rows. addHistory skips a content value already stored, trims the
 * table, then inserts. listSearch returns the content column newest first by _id, and clearHistory
 * empties the table.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirel.fintv.db.SearchHelper;
import com.jalvirel.fintv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDao implements SearchDaoInterface {

	private SearchHelper helper;

	public SearchDao(Context context) {
		helper = new SearchHelper(context);
	}

	@Override
	public boolean addHistory(ContentValues values, String id) {
		boolean result = false;
		SQLiteDatabase database = null;
		// There is no try block here, so an exception from a query or the insert reaches the
		// caller.
		database = helper.getWritableDatabase();
		// The repeat check matches id against content, so it only works when id is the same search
		// text that values holds.
		Cursor rawQuery = database.query("search", null, "content=?",
				new String[] { id }, null, null, null);
		if (rawQuery.moveToNext()) {
			LogUtils.i("nnnn", "mmmm");
		} else {
			if (rawQuery != null) {
				rawQuery.close();
			}
			Cursor query = database.query("search", null, null, null, null,
					null, null);
			// once more than 10 entries exist, drop the first one
			if (query.getCount() > 10) {
				// The count is taken before the insert, so 11 rows drop to 10 and the insert makes
				// 11 again; the table settles at 11.
				query.moveToFirst();
				String string = query.getString(query.getColumnIndex("content"));
				database.delete("search", "content=?", new String[] { string });
			}
			if (query != null) {
				query.close();
			}

			Long insert = database.insert("search", null, values);
			if (insert == -1) {
				result = false;
			} else {
				result = true;
			}
			LogUtils.i("xxxxxxxxx", "inn");
		}
		return result;
	}

	@Override
	public void clearHistory() {
		String sql = "delete from search";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		if (db != null) {
			db.close();
		}

	}

	@Override
	public boolean deleteHistory(String where, String[] whereValue) {
		return false;
	}

	@Override
	public List<String> listSearch() {
		List<String> listSearches = new ArrayList<String>();
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			// distinct query, newest first
			Cursor cursor= database.query(true, "search", null, null, null, null,
					null, "_id desc", null);
			while (cursor.moveToNext()) {
				// Only the content column is returned; an exception stops the loop and returns
				// what was read so far.
				listSearches.add(cursor.getString(cursor.getColumnIndex("content")));
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return listSearches;
	}
}
