// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils: display() hands the image on to Universal
// Image Loader (into an ImageView, or as the background of any other view); clearCache() empties
// its caches and this BitmapUtils' own cache folder.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class BitmapUtils {

	private final Context context;
	private final BitmapGlobalConfig globalConfig;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.globalConfig = BitmapGlobalConfig.getInstance(this.context, null);
	}

	public void display(final View container, String uri) {
		ImageLoader loader = loader();
		if (container instanceof ImageView) {
			loader.displayImage(uri, (ImageView) container);
		} else {
			loader.loadImage(uri, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					container.setBackground(new BitmapDrawable(container.getResources(), loadedImage));
				}
			});
		}
	}

	public void clearCache() {
		ImageLoader loader = loader();
		loader.clearMemoryCache();
		loader.clearDiskCache();
		delete(new File(globalConfig.getDiskCachePath()));
	}

	/** 应用没有初始化 ImageLoader 时，用默认配置初始化 */
	private ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return loader;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
