/*
 * Empty activity that takes all its behaviour from WXCallbackActivity, in the wxapi package.
 */
package com.jalvirel.fintv.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
