/*
 * Wraps the runtime permission check and request for an activity. The integer constants are
 * request codes that let the activity tell which result came back. requestPermission returns true
 * only when the permission is already held. Otherwise it starts the system request and returns
 * false, and the outcome arrives later in the activity's onRequestPermissionsResult with the same
 * code.
 */
package com.jalvirel.fintv.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionUtil {
    /* 访问SD卡 */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /* 使用相机 */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
    /* 拨打电话 */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 3;
    /* 定位权限 */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 4;
    /* 录音权限 */
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 5;

    /**
     * 权限申请
     *
     * @param context        当前 Activity
     * @param requestCode    权限常量
     * @param permissionName 需要申请的权限
     * @return true 表示已拥有该权限
     */
    public static boolean requestPermission(Activity context, int requestCode, String permissionName) {
        //Android6.0后，需要进行动态权限申请

        /**
         PERMISSION_GRANTED : Constant Value: 0 (0x00000000)
         PERMISSION_DENIED : Constant Value: -1 (0xffffffff)
         */
        if (ContextCompat.checkSelfPermission(context,
                permissionName) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TAG", "user has the permission already!");
            return true;
        } else {
            Log.i("TAG", "user do not have this permission!");

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context,
                    permissionName)) {
                //第一次申请权限被拒绝后，说明此权限很重要，再请求一次
                Log.i("TAG", "we should explain why we need this permission!");
            } else {
                Log.i("TAG", "==request the permission==");
            }

            //最终请求动态权限
            ActivityCompat.requestPermissions(context,
                    new String[]{permissionName}, requestCode);
        }
        // False means the permission is not granted yet, not that it was denied, because the
        // request completes asynchronously.
        return false;
    }


}
