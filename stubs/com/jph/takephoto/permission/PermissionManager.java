package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Stand-in for TakePhoto's PermissionManager (camera and gallery, not served by the registry):
 * a capture needs the camera permission; other calls need none.
 */
public class PermissionManager {
	public static final int REQUEST_CODE = 2000;

	public enum TPermissionType {
		GRANTED, DENIED, WAIT, NOT_NEED
	}

	/** 拍照前检查相机权限，没有就申请并等待结果 */
	public static TPermissionType checkPermission(Activity activity, Method method) {
		if (!method.getName().startsWith("onPickFromCapture")) {
			return TPermissionType.NOT_NEED;
		}
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return TPermissionType.GRANTED;
		}
		// Only the camera permission is asked for here; TakePhoto also asks for storage access.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, REQUEST_CODE);
		return TPermissionType.WAIT;
	}

	public static TPermissionType onRequestPermissionsResult(int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return TPermissionType.NOT_NEED;
		}
		if (grantResults.length == 0) {
			return TPermissionType.DENIED;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return TPermissionType.DENIED;
			}
		}
		return TPermissionType.GRANTED;
	}
}
