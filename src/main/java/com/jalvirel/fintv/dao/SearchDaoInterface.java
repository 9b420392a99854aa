/*
 * Declares the search-history store: add with a repeat check, delete by where clause, list stored
 * strings, and clear.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;

import java.util.List;

public interface SearchDaoInterface {

	public boolean addHistory(ContentValues values, String id);

	public boolean deleteHistory(String where, String[] whereValue);

	public List<String> listSearch();

	public void clearHistory();

}
