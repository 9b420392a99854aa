/*
 * Declares the download store: adding a Download bean or raw column values, delete and update by
 * where clause and arguments, listing matches, clearing, and checking a video_id.
 */
package com.jalvirel.fintv.dao;

import android.content.ContentValues;

import com.jalvirel.fintv.bean.Download;

import java.util.List;

public interface DownloadDaoInterface {
	public boolean addDownload(Download download);
	public boolean addDownload(ContentValues values, String video_id);
	public boolean deleteDownload(String where,String[] whereValue);
	public boolean updateDownload(ContentValues values,String where,String[] whereValue);
	public List<Download> listDownload(String where,String[] whereValue);
	public void clearDownload();
	public boolean isDownload(String video_id);
}
