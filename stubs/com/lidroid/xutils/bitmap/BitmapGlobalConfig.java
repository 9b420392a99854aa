// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapGlobalConfig: the image cache settings, one holder
// per disk cache folder. Images are loaded by Universal Image Loader (see BitmapUtils), which keeps
// its own configuration, so these values are only held.
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.lidroid.xutils.util.OtherUtils;

import java.util.HashMap;
import java.util.Map;

public class BitmapGlobalConfig {

	private static final Map<String, BitmapGlobalConfig> CONFIGS = new HashMap<String, BitmapGlobalConfig>();

	private final String diskCachePath;
	private long defaultCacheExpiry;
	private boolean diskCacheEnabled = true;
	private int diskCacheSize;
	private boolean memoryCacheEnabled = true;
	private int memoryCacheSize;
	private int threadPoolSize;
	private MD5FileNameGenerator fileNameGenerator;

	private BitmapGlobalConfig(String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}

	/** diskCachePath 为空时用默认的 xBitmapCache 目录 */
	public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
		if (TextUtils.isEmpty(diskCachePath)) {
			diskCachePath = OtherUtils.getDiskCacheDir(context, "xBitmapCache");
		}
		BitmapGlobalConfig config = CONFIGS.get(diskCachePath);
		if (config == null) {
			config = new BitmapGlobalConfig(diskCachePath);
			CONFIGS.put(diskCachePath, config);
		}
		return config;
	}

	public String getDiskCachePath() {
		return diskCachePath;
	}

	public void setDefaultCacheExpiry(long defaultCacheExpiry) {
		this.defaultCacheExpiry = defaultCacheExpiry;
	}

	public void setDiskCacheEnabled(boolean diskCacheEnabled) {
		this.diskCacheEnabled = diskCacheEnabled;
	}

	public void setDiskCacheSize(int diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
	}

	public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
		this.memoryCacheEnabled = memoryCacheEnabled;
	}

	public void setMemoryCacheSize(int memoryCacheSize) {
		this.memoryCacheSize = memoryCacheSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public void setFileNameGenerator(MD5FileNameGenerator fileNameGenerator) {
		this.fileNameGenerator = fileNameGenerator;
	}
}
