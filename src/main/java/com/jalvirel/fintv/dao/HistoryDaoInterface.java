/*
 * Declares the history store for Recommend items: two add forms, delete and update by where clause
 * and arguments, a full list, clearing, and a membership check by id.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;

import com.jalvirel.fintv.bean.Recommend;

import java.util.List;

public interface HistoryDaoInterface {
	public boolean addHistory(Recommend recommend);

	public boolean addHistory(ContentValues values,String id);

	public boolean deleteHistory(String where, String[] whereValue);

	public boolean updateHistory(ContentValues values, String where,
			String[] whereValue);

	public List<Recommend> listHistory(String where);

	public void clearHistory();

	public boolean isHistory(String id);
}
