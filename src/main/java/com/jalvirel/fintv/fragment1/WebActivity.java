/*
 * Displays the page named by the "url" extra in a JavaScript-enabled WebView and keeps followed
 * links inside it. Back walks the WebView history before finishing. Timers pause and resume with
 * the activity, and the view is detached and destroyed at the end.
 */
package com.jalvirel.fintv.fragment1;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvirel.fintv.R;

public class WebActivity extends Activity {

	private WebView wvBanner;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url=getIntent().getStringExtra("url");
		
		initViews();
	}

	private void initViews() {
		wvBanner = (WebView) findViewById(R.id.wv_banner);
		wvBanner.loadUrl(url);
		wvBanner.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps followed links inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		wvBanner.getSettings().setJavaScriptEnabled(true);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no history left, the activity finishes and the key still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wvBanner.canGoBack()) {
				wvBanner.goBack();
				return true;
			}else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// pauseTimers affects all WebViews in the process, so onResume must resume them.
		wvBanner.pauseTimers();
		super.onPause();
	}

	@Override
	public void onResume() {
		wvBanner.resumeTimers();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (wvBanner != null) {
			wvBanner.stopLoading();
			// The view is removed from its parent before being destroyed.
			ViewGroup parent = (ViewGroup) wvBanner.getParent();
			if (parent != null) {
				parent.removeView(wvBanner);
			}
			wvBanner.removeAllViews();
			wvBanner.destroy();
		}
		wvBanner.destroy();
		super.onDestroy();
	}

}
