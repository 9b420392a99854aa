/*
 * Fetches service agreement text from the server with a POST and shows it in a text view, with the
 * night or day layout picked from the saved "isNight" setting. onCreate inflates the layout, then
 * initViews finds the views and calls initData, so the request callback can rely on the text view
 * and dialog already being set. A WebView is also set up with JavaScript and in-view link
 * handling, and the back key, pause, resume and destroy are routed to it.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ServiceAgreementAvtivity extends BaseActivity {
    private WebView wv_service;
    private SharedPreferences sp;
    private boolean isNight;
    private TextView tv_service;
    private MyDialog dialog;
    private ScrollView main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night flag must be read before setContentView because it decides which layout is
        // inflated; both layouts need the ids that initViews looks up.
        sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);
        if (isNight) {
            setContentView(R.layout.activity_service_agreement_night);
        } else {
            setContentView(R.layout.activity_service_agreement);
        }
        initViews();
    }

    private void initViews() {
        wv_service = (WebView) findViewById(R.id.wv_service);
        tv_service = (TextView) findViewById(R.id.tv_service);
        main = (ScrollView) findViewById(R.id.ll_main_service);
        // 设置支持JavaScript
        // 获取webSettings
        WebSettings webSettings = wv_service.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Called only after the three views are found, because the request callback writes into
        // tv_service.
        initData();
        // 获得焦点
        wv_service.requestFocus();
        // 滚动条覆盖在内容区域内侧
        wv_service.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 链接在当前WebView中打开
        wv_service.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps link navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });

    }

    private void initData() {
        dialog = new MyDialog(this);
        // The progress dialog is shown only when isNetworkAvailable returns non-zero; the request
        // is sent either way, and both callbacks check isShowing before dismissing.
        if (CommonUtil.isNetworkAvailable(this) != 0) {
            dialog.showDialog();
        }
        String URL = "http://apps.media-portal.example/Home/Index/service";
        RequestParams params = new RequestParams();
        loadDataPost(URL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                // A non-200 status shows the poor-network toast; an empty body at 200 leaves the
                // text unchanged.
                if (responseInfo.statusCode == 200) {
                    String json = responseInfo.result;
                    if (!TextUtils.isEmpty(json)) {
                        LogUtils.i("json--", json);
                        // 解析json数据
                        String jsonInfo = JSON.parseObject(json).getString(
                                "info");
                        // The "info" value is parsed again as its own JSON object to read both
                        // "content" and "sc_content".
                        String content = JSON.parseObject(jsonInfo).getString(
                                "content");
                        String sc_content = JSON.parseObject(jsonInfo)
                                .getString("sc_content");

                        // Only the stored value "CN" selects content; any other value, including
                        // the default "language", shows sc_content.
                        if (sp.getString("language", "language").equals("CN")) {
                            tv_service.setText(content);
                        } else {
                            tv_service.setText(sc_content);
                        }
                    }
                } else {
                    CustomToast.showToast(ServiceAgreementAvtivity.this,
                            R.string.net_poor, 3);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only closes the dialog, so the text view stays as the layout
                // left it.
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With WebView history, back steps one page back and the key is consumed; otherwise
            // the activity finishes and the event still goes to super.
            if (wv_service.canGoBack()) {
                wv_service.goBack();// 返回前一个页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // WebView.pauseTimers acts on every WebView in the process, so it is paired with
        // resumeTimers in onResume.
        wv_service.pauseTimers();
        super.onPause();
        LogUtils.i("info", "不可见");
    }

    @Override
    public void onResume() {
        wv_service.resumeTimers();
        super.onResume();
        LogUtils.i("info", "可见");
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and must not be touched afterwards.
        wv_service.destroy();
        super.onDestroy();
    }
}
