/*
 * Empty subclass; every share-callback behaviour comes from the Umeng base class.
 */
package com.jalvirel.fintv;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
