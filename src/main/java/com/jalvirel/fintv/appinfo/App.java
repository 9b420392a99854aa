/*
 * Sets up process-wide state when the Android application starts: the constructor registers
 * social-share keys through PlatformConfig, and onCreate starts JPush, the Facebook SDK and
 * Universal Image Loader. It then builds the xUtils bitmap-cache and database configs that other
 * code reaches through getInstance(). Static fields keep the login flag, web size, CID and
 * application context for code without a Context of its own. The SQLHelper is built lazily and
 * closed in onTerminate.
 */
package com.jalvirel.fintv.appinfo;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalvirel.fintv.db.SQLHelper;
import com.jalvirel.fintv.utils.WebsiteURL;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.facebook.FacebookSdk;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

/**
 * 全局性的一些变量
 * 
 */
public class App extends Application {
	/**
	 * Plain static field; setLogin and a direct assignment write the same value.
	 */
	public static boolean isLogin;
	private static int webSize;
	/**
	 * Holds "12345" until setCID replaces it; it can be read through getCID or directly.
	 */
	public static String CID = "12345";
	/**
	 * Null until onCreate runs; it then holds the application context, which outlives any single
	 * Activity.
	 */
	public static Context sContext;
	private static App app;
	private SQLHelper sqlHelper;
	private Context context;
	private BitmapGlobalConfig bitmapGlobalConfig;
	private DbUtils.DaoConfig daoConfig;

	public App() {
		// Runs when Android constructs the Application, before onCreate, so the share keys are
		// registered before any component starts.
		PlatformConfig.setWeixin(WebsiteURL.APPID_WEIXIN,
				WebsiteURL.AppSecret_WEIXIN);

		PlatformConfig.setSinaWeibo(WebsiteURL.APP_KEY_SINA,
				WebsiteURL.APP_SECRET_SINA, "http://sns.whalecloud.com");
		PlatformConfig.setQQZone(WebsiteURL.APPQQ_ID, WebsiteURL.APPQQ_KEY);
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		App.isLogin = isLogin;
	}

	public static int getWebSize() {
		return webSize;
	}

	public static void setWebSize(int webSize) {
		App.webSize = webSize;
	}

	public static String getCID() {
		return CID;
	}

	public static void setCID(String cID) {
		CID = cID;
	}

	/**
	 * Returns the instance stored in onCreate, so it is null if called before onCreate has run.
	 */
	public static App getInstance() {
		return app;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		sContext = getApplicationContext();
		context = getApplicationContext();
		// 开启jpush推送相关
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		FacebookSdk.sdkInitialize(this.getApplicationContext());// 加载fb登录
		// 加载图片相关
		ImageLoader.getInstance().init(ImageLoaderConfiguration
				.createDefault(this));
		// Assigned after the SDK set-up but before the cache and database configs, so code reached
		// from setXutilsBimapConfig or setDaoConfig can already use getInstance().
		app = this;
		// 初始化image_cache 若干参数
		setXutilsBimapConfig();
		// 设置数据库的若干参数 即初始化
		setDaoConfig();
		/** UMENG 分享相关 */
		Config.DEBUG = true;

	}

	public void clearAppCache() {
	}

	/**
	 * 初始化xutilsbiamp参数
	 */
	public void setXutilsBimapConfig() {
		// 设置缓存路径
		BitmapGlobalConfig config = BitmapGlobalConfig.getInstance(this,
				Appconfig.APP_CACHE);
		bitmapGlobalConfig = config;
		// Logs the cache root and whether external storage is mounted, at error level under the
		// tag "infooo".
		Log.e("infooo",
				Appconfig.APP_CACHE
						+ "   "
						+ Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED));
		// 设置缓存保持时间
		config.setDefaultCacheExpiry(259200000L * 120);

		// The expiry set just above is 259200000L * 120 = 31,104,000,000; the L suffix keeps the
		// product in long arithmetic, because the result exceeds the int range.
		config.setDiskCacheEnabled(true);
		// 设置磁盘缓存大小
		config.setDiskCacheSize(1024 * 1024 * 80);

		// The disk cache above is 1024*1024*80 = 83,886,080 bytes; the memory cache below is
		// 1024*1024*8 = 8,388,608 bytes.
		config.setMemoryCacheEnabled(true);
		// 设置内存缓存大小
		config.setMemoryCacheSize(1024 * 1024 * 8);

		// 设置同时下载线程数
		config.setThreadPoolSize(5);
		// 设置缓存文件名 能做到图片md5 防止重复
		config.setFileNameGenerator(new MD5FileNameGenerator());
	}

	/**
	 * Null until onCreate has called setXutilsBimapConfig.
	 */
	public BitmapGlobalConfig getBitmapGlobalConfig() {
		return bitmapGlobalConfig;
	}

	/**
	 * 初始化数据库参数
	 */
	public void setDaoConfig() {

		daoConfig = new DbUtils.DaoConfig(this);
		// 设置数据库路径
		daoConfig.setDbDir(Environment.getExternalStorageDirectory()
				+ File.separator + Appconfig.DB_CACHE);
		// 设置数据库名字
		daoConfig.setDbName(Appconfig.DB_NAME);
		// 设置数据库版本
		daoConfig.setDbVersion(Appconfig.DB_VERSION);
	}

	/**
	 * Returns the config built in setDaoConfig, or null before onCreate.
	 */
	public DbUtils.DaoConfig getDaoConfig() {
		return daoConfig;
	}

	// 对数据库的封装
	public SQLHelper getSQLHelper() {
		// Built on the first call from the static instance and reused after that; onTerminate
		// closes it.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(app);
		}
		return sqlHelper;
	}

	/**
	 * 当终止应用程序对象时调用，不保证一定被调用
	 */
	@Override
	public void onTerminate() {
		// Only a helper that getSQLHelper actually created gets closed, and it is closed before
		// the framework teardown.
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

}
