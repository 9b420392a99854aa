/*
 * Shares selected image paths and decoded bitmaps through two static lists that any class can read
 * and change. revitionImageSize reads only the image bounds first, then decodes once with a
 * power-of-two sample size.
 */
package com.jalvirel.fintv.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中图片的路径（paths）和压缩后的位图（bmp）。
 */
public class Bimp {
	public static List<String> paths = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/** 按 2 的倍数缩小，直到宽高都不超过 1000 像素 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode that yields no width means the file could not be read as an image.
		if (options.outWidth <= 0) {
			throw new IOException("cannot decode " + path);
		}
		int i = 0;
		// Each step halves both sides; a 4000x3000 image stops at i=2 (1000x750), so inSampleSize
		// is 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
