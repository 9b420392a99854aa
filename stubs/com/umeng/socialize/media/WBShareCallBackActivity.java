package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for Umeng's Sina Weibo callback activity (share service, not served by the registry):
 * a plain Activity, as no Weibo client calls back.
 */
public class WBShareCallBackActivity extends Activity {
}
