package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * Stand-in for TakePhoto's TakePhotoActivity (camera and gallery, not served by the registry):
 * an Activity that makes its TakePhoto in onCreate, passes activity results to it, asks for the
 * camera permission before a capture and carries on once it is granted.
 */
public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener, InvokeListener {
	private static final String TAG = "TakePhoto";
	private TakePhoto takePhoto;
	private InvokeParam invokeParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTakePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
				grantResults);
		if (invokeParam != null && type == PermissionManager.TPermissionType.GRANTED) {
			invokeParam.invoke();
			invokeParam = null;
		} else if (invokeParam != null && type == PermissionManager.TPermissionType.DENIED) {
			invokeParam = null;
			takeFail(null, "permission denied");
		}
	}

	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	@Override
	public void takeSuccess(TResult result) {
		Log.i(TAG, "takeSuccess：" + result.getImages().get(0).getCompressPath());
	}

	@Override
	public void takeFail(TResult result, String msg) {
		Log.i(TAG, "takeFail:" + msg);
	}

	@Override
	public void takeCancel() {
		Log.i(TAG, "takeCancel");
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(this,
				invokeParam.getMethod());
		if (type == PermissionManager.TPermissionType.WAIT) {
			this.invokeParam = invokeParam;
		}
		return type;
	}
}
