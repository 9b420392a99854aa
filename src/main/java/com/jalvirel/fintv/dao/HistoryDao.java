/*
 * Keeps a capped viewing history of Recommend items in the "history" SQLite table through
 * HistoryHelper. Both add methods skip an nvid already present, trim the table once it holds more
 * than 20 rows, and then insert. listHistory returns rows newest first by _id, and isHistory is
 * the read-only form of the duplicate check the add methods make. Each method opens its own
 * writable database and closes it after its work, and the try-based methods turn exceptions into
 * false or an empty list.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirel.fintv.bean.Recommend;
import com.jalvirel.fintv.db.HistoryHelper;
import com.jalvirel.fintv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao implements HistoryDaoInterface {

	private HistoryHelper helper;

	public HistoryDao(Context con) {
		helper = new HistoryHelper(con);
	}

	@Override
	public boolean addHistory(Recommend recommend) {
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			// Duplicate check: any row already holding this nvid means nothing is inserted and the
			// method returns false.
			Cursor rawQuery = database.query("history",
					new String[] { "nvid" }, "nvid=?",
					new String[] { recommend.getNvid() }, null, null, null);
			if (rawQuery.moveToNext()) {
				int count = rawQuery.getColumnCount();
				LogUtils.i("cccc", count + "c");
			} else {
				if (rawQuery != null) {
					rawQuery.close();
				}
				Cursor query = database.query("history",
						new String[] { "nvid" }, null, null, null, null, null);
				
				// once more than 20 entries exist, drop the first one
				if (query.getCount() > 20) {
					// The count is taken before the insert, so 21 rows drop to 20 and the insert
					// brings them back to 21, while 20 rows are left alone and grow to 21; the
					// table therefore settles at 21. The row removed is the first one the
					// unordered query returns, and it is deleted by its nvid.
					query.moveToFirst();
					String string = query.getString(0);
					database.delete("history", "nvid=?", new String[]{string});
					LogUtils.i("iii","xxxxxx");
				}
				if (query != null) {
					query.close();
				}
				// Built only on the non-duplicate path, after any trimming.
				ContentValues values = new ContentValues();
				values.put("nvid", recommend.getNvid());
				values.put("comment", recommend.getComment());
				values.put("create_time", recommend.getCreatetime());
				values.put("image", recommend.getImage());
				values.put("leibie", recommend.getLeibie());
				values.put("praise", recommend.getPraise());
				values.put("summary", recommend.getSummary());
				// getSummary_sc is stored in summary_tw and getTitle_sc in title_tw; listHistory
				// reads them back the same way.
				values.put("summary_tw", recommend.getSummary_sc());
				values.put("title", recommend.getTitle());
				values.put("title_tw", recommend.getTitle_sc());
				values.put("type", recommend.getType());

				// -1 means the insert failed; any other row id counts as success.
				Long insert = database.insert("history", null, values);
				if (insert == -1) {
					result = false;
				} else {
					result = true;
				}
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
	public boolean deleteHistory(String where, String[] whereValue) {
		boolean result = false;
		SQLiteDatabase database = null;

		try {
			database = helper.getWritableDatabase();
			int delete = database.delete("history", where, whereValue);
			// True only if at least one row matched the where clause.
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
	public boolean updateHistory(ContentValues values, String where,
			String[] whereValue) {
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();// 获得写的状态
			int update = database.update("history", values, where, whereValue);
			// False both when nothing matched and when the update threw.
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
	public List<Recommend> listHistory(String orderby) {
		List<Recommend> listRecommends = new ArrayList<Recommend>();
		Recommend recommend = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			// distinct query, newest first
			cursor = database.query(true, "history", null, null, null, null,
					null, "_id desc", null);
			// Each row is mapped back with the same column names addHistory writes; an exception
			// partway through returns the items built so far.
			while (cursor.moveToNext()) {
				recommend = new Recommend();
				recommend.setCreatetime(cursor.getString(cursor
						.getColumnIndex("create_time")));
				recommend.setImage(cursor.getString(cursor
						.getColumnIndex("image")));
				recommend.setLeibie(cursor.getString(cursor
						.getColumnIndex("leibie")));
				recommend.setNvid(cursor.getString(cursor
						.getColumnIndex("nvid")));
				recommend.setPraise(cursor.getString(cursor
						.getColumnIndex("praise")));
				recommend.setSummary(cursor.getString(cursor
						.getColumnIndex("summary")));
				recommend.setSummary_sc(cursor.getString(cursor
						.getColumnIndex("summary_tw")));
				// title feeds setTitle and title_tw feeds setTitle_sc, as addHistory writes them.
				recommend.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				recommend.setTitle_sc(cursor.getString(cursor
						.getColumnIndex("title_tw")));
				recommend.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				recommend.setComment(cursor.getString(cursor
						.getColumnIndex("comment")));

				listRecommends.add(recommend);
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
		return listRecommends;
	}

	@Override
	public void clearHistory() {
		// No where clause, so every history row is removed.
		String sql = "delete from history";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		if (db != null) {
			db.close();
		}

	}

	@Override
	public boolean addHistory(ContentValues values, String id) {
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			// Same flow as the Recommend version, but the repeat check matches id, so it only
			// catches a repeat when id equals the nvid stored in values.
			Cursor rawQuery = database.query("history", new String[] { "nvid" },
					"nvid=?", new String[] { id }, null, null, null);
			if (rawQuery.moveToNext()) {
				LogUtils.i("nnnn","mmmm");
			} else {
				if (rawQuery != null) {
					rawQuery.close();
				}
				Cursor query = database.query("history",
						new String[] { "nvid" }, null, null, null, null, null);
				
				// once more than 20 entries exist, drop the first one
				if (query.getCount() > 20) {
					query.moveToFirst();
					String string = query.getString(0);
					database.delete("history", "nvid=?", new String[]{string});
					LogUtils.i("iii","xxxxxx");
				}
				if (query != null) {
					query.close();
				}
				
				// values is inserted as given, so its keys must be history column names.
				Long insert = database.insert("history", null, values);
				if (insert == -1) {
					result = false;
				} else {
					result = true;
				}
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
	public boolean isHistory(String id) {
		boolean result = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			cursor = database.query("history", new String[] { "nvid" }, "nvid=?",
					new String[] { id }, null, null, null);
			// True as soon as one row has this nvid.
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();// 关闭游标
			}
			if (database != null) {
				database.close();
			}
		}
		return result;
	}
}
