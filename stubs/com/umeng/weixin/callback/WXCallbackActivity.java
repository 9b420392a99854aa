package com.umeng.weixin.callback;

import android.app.Activity;

/**
 * Stand-in for Umeng's WeChat callback activity (share service, not served by the registry):
 * a plain Activity, as no WeChat client calls back.
 */
public class WXCallbackActivity extends Activity {
}
