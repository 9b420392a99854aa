/*
 * File helpers built on java.io.File: an existence test, recursive delete, recursive size, and
 * saving JPEGs into SDPATH. delete and size both recurse through listFiles, which returns null for
 * a plain file and so ends the recursion.
 */
package com.jalvirel.fintv.utils;

import android.graphics.Bitmap;

import com.jalvirel.fintv.appinfo.Appconfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：是否存在、删除（文件或整个目录）、大小、保存图片
 */
public class FileUtils {

	/** saveBitmap 保存图片的目录 */
	public static String SDPATH = Appconfig.APP_CACHE + File.separator + "photo" + File.separator;

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 删除文件，或目录及其中的一切
	 */
	public static void DeleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// Children are removed first because File.delete does not remove a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * 文件或目录的大小
	 *
	 * @param unitType 1 B，2 KB，3 MB，4 GB
	 */
	public static double getFileOrFilesSize(String path, int unitType) {
		// Divides by 1024^(unitType-1), so 2,097,152 bytes with unitType 3 gives 2.0.
		return size(new File(path)) / Math.pow(1024, unitType - 1);
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long sum = 0;
		for (File child : children) {
			sum += size(child);
		}
		return sum;
	}

	/**
	 * 把图片存为 SDPATH + name + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		File file = new File(SDPATH, name + ".JPEG");
		// Creates the photo directory if it is missing.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			LogUtils.e("FileUtils", e.toString());
		}
	}
}
