/*
 * Keeps each user's channel choices in the SQLHelper channel table. Rows carry the uid, a selected
 * flag (1 chosen, 0 not) and an orderId. setData replaces every row for one uid inside a single
 * transaction. getUserChannel and getOtherChannel read the rows back through getChannel, sorted by
 * orderId, which save writes as the list index.
 */
package com.jalvirel.fintv.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirel.fintv.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：每个用户（uid）的已选频道（selected=1）与未选频道（selected=0）存于 SQLHelper 的 channel 表
 */
public class ChannelManage {

	private SQLHelper helper;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	/**
	 * Each call builds a new instance. All instances share the helper passed in, so they read and
	 * write the same database.
	 */
	public static ChannelManage getManage(SQLHelper helper) {
		return new ChannelManage(helper);
	}

	/** 用户已选的频道，按 orderId 排序 */
	public List<ChannelItem> getUserChannel(String uid) {
		return getChannel(uid, 1);
	}

	/** 用户未选的频道，按 orderId 排序 */
	public List<ChannelItem> getOtherChannel(String uid) {
		return getChannel(uid, 0);
	}

	/** 以新的已选与未选频道替换该用户原有的频道 */
	public void setData(List<ChannelItem> user, List<ChannelItem> other, Context context, String uid) {
		// The delete and all inserts run in one transaction. If anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the old rows stay.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Removes only this uid's rows; other users' channels are untouched.
			db.delete(SQLHelper.TABLE_CHANNEL, SQLHelper.UID + "=?", new String[] { uid });
			save(db, user, 1, uid);
			save(db, other, 0, uid);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void save(SQLiteDatabase db, List<ChannelItem> list, int selected, String uid) {
		for (int i = 0; i < list.size(); i++) {
			ChannelItem item = list.get(i);
			ContentValues values = new ContentValues();
			values.put(SQLHelper.ID, item.id);
			values.put(SQLHelper.DF_ID, item.getDf_id());
			values.put(SQLHelper.NAME_CN, item.getName_cn());
			values.put(SQLHelper.NAME_HK, item.getName_hk());
			// orderId is the list index: user list [A, B, C] is stored as 0, 1, 2, and sorting by
			// orderId restores that order. The other list also starts at 0, and the selected flag
			// keeps the two lists apart.
			values.put(SQLHelper.ORDERID, i);
			values.put(SQLHelper.SELECTED, selected);
			values.put(SQLHelper.UID, uid);
			values.put(SQLHelper.TYPE, item.getType());
			db.insert(SQLHelper.TABLE_CHANNEL, null, values);
		}
	}

	private List<ChannelItem> getChannel(String uid, int selected) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null,
				SQLHelper.UID + "=? and " + SQLHelper.SELECTED + "=?",
				new String[] { uid, String.valueOf(selected) }, null, null, SQLHelper.ORDERID);
		while (cursor.moveToNext()) {
			list.add(new ChannelItem(cursor.getInt(cursor.getColumnIndex(SQLHelper.ID)),
					cursor.getString(cursor.getColumnIndex(SQLHelper.DF_ID)),
					cursor.getString(cursor.getColumnIndex(SQLHelper.NAME_CN)),
					cursor.getString(cursor.getColumnIndex(SQLHelper.NAME_HK)),
					cursor.getInt(cursor.getColumnIndex(SQLHelper.ORDERID)), selected, uid,
					cursor.getString(cursor.getColumnIndex(SQLHelper.TYPE))));
		}
		cursor.close();
		return list;
	}
}
