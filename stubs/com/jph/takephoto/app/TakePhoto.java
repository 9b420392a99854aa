package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * Stand-in for TakePhoto's TakePhoto (camera and gallery, not served by the registry).
 */
public interface TakePhoto {
	/** 从相册选图并裁剪（Android 的选图界面一次选一张） */
	void onPickMultipleWithCrop(int limit, CropOptions options);

	/** 拍照并裁剪，结果写到 outPutUri */
	void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

	void onEnableCompress(CompressConfig config, boolean showCompressDialog);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	interface TakeResultListener {
		void takeSuccess(TResult result);

		void takeFail(TResult result, String msg);

		void takeCancel();
	}
}
