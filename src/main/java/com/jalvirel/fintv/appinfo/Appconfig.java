package com.jalvirel.fintv.appinfo;

import android.os.Environment;

import java.io.File;

/**
 * 存储一些需要的常量信息
 * 
 */
public class Appconfig {
 
    /**
     * SDCARD根路径
     */
    public static final String APP_CACHE = Environment
            .getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
            ? Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "fintv":"/sdcard/"+"fintv"; 
 
   
   

    /**
     * image的缓存
     */
    
	 public static final String IAMAGE_CACHE = APP_CACHE +
	 File.separator + "imageCache";
    

    /**
     * 数据库缓存路径
     */

	public static final String DB_CACHE = APP_CACHE + File.separator + "db";

    /**
     * 数据库名字
     */

	public static final String DB_NAME = "fintv.db";

    /**
     * 数据库版本
     */

	public static final int DB_VERSION = 1;

   
    
}
