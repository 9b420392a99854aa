/*
 * Opens one program's live page in a WebView by appending the videoid from the bean extra to a
 * fixed URL. JavaScript is on, and a plain WebViewClient keeps link navigation inside the view.
 */
package com.jalvirel.fintv.fragment2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvirel.fintv.R;

/**
 * 直播页：extra "bean" 是直播节目的 videoid，在 WebView 里打开这个节目的直播页
 */
public class LiveWebViewActivity extends Activity {
	private WebView wvLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_web);
		String videoid = getIntent().getStringExtra("bean");
		findViewById(R.id.head_top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wvLive = (WebView) findViewById(R.id.wv_live);
		wvLive.getSettings().setJavaScriptEnabled(true);
		wvLive.setWebViewClient(new WebViewClient());
		wvLive.loadUrl("http://www.share-host.example/live.php?videoid=" + videoid);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, so it is released together with the
		// activity.
		wvLive.destroy();
		super.onDestroy();
	}
}
