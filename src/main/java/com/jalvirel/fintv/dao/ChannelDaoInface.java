/*
 * Declares a cache store for ChannelItem records, with delete, update, list and view filtered by
 * where clause and arguments, and rows returned as column-name-to-string maps.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;

import com.jalvirel.fintv.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem channelItem);
	public boolean deleteCache(String where,String[] whereValue);
	public boolean updateCache(ContentValues values,String where,String[] whereValue);
	public List<Map<String, String>> listCache(String where,String[] whereValue);
	public Map<String, String> viewCache(String where,String[] whereValue);
	public void clearFeedTable(String selection);
}
