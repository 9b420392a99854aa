/*
 * Lets a signed-in user bind a phone number or an email address to the account, using a code the
 * server sends to that address. The Intent's int "type" picks the mode once, and that mode sets
 * the hint, the input type, the title and which endpoints and body fields both requests use. The
 * get-code button posts the address to a send endpoint, and the countdown starts only when the
 * server answers status "1". The bind button posts the stored access token, the address and the
 * code, then closes the screen on status "1". Preferences from "my_setting" are opened in onCreate
 * before initViews reads them.
 */
package com.jalvirel.fintv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.TimerCount;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

//绑定页面
public class BoundActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the activity itself so the anonymous request callbacks can show toasts.
	 */
	private Context context;

	/**
	 * Set once in initViews and read by onClick and both request methods to choose messages, URLs
	 * and field names.
	 */
	private int type;
	/**
	 * Assigned in onCreate before the layout choice and initViews, which both read it.
	 */
	private SharedPreferences sp;
	/**
	 * Read from preferences with an empty default and sent only with the bind request.
	 */
	private String access_token;

	@ViewInject(R.id.bound_bound)
	private TextView tvBound;// 绑定

	@ViewInject(R.id.bound_code)
	private EditText etCode;// 验证码

	@ViewInject(R.id.bound_getcode)
	private TextView tvCode;// 获取验证码

	@ViewInject(R.id.bound_phone)
	private EditText etPhone;// 手机号
	
	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlLeft;
	
	@ViewInject(R.id.head_top_title)
	private TextView tvTitle;
	
	/**
	 * Built in initViews and started only after a code request returns status "1".
	 */
	private TimerCount timerCount;
	/**
	 * A new dialog is created on each code request, and the callback dismisses whatever this field
	 * holds when the response arrives.
	 */
	private MyDialog codeDialog;
	private MyDialog boundDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		boolean isNight = sp.getBoolean("isNight", false);
		if(isNight){
			setContentView(R.layout.activity_bound_night);
		}else{
			setContentView(R.layout.activity_bound);
		}
		// Runs after setContentView so that the annotated fields are filled from whichever layout,
		// night or day, was chosen; both layouts need these ids.
		ViewUtils.inject(this);
		context = this;
		initViews();
	}

	private void initViews() {
		tvBound.setOnClickListener(this);
		tvCode.setOnClickListener(this);
		rlLeft.setOnClickListener(this);
		access_token = sp.getString("access_token", "");
		// 1--手机；0--邮箱
		type = getIntent().getIntExtra("type", 0);
		// With no "type" extra the default 0 selects email mode.
		if (type == 1) {
			etPhone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			etPhone.setHint(R.string.phone);
			tvTitle.setText(R.string.bound_phone);
		} else if(type == 0){
			tvTitle.setText(R.string.bound_email);
			etPhone.setHint(R.string.email);
			etPhone.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		String language = sp.getString("language", "");
		// Passes 60000 and 1000 together with the get-code button and the saved language, which is
		// an empty string if none is stored.
		timerCount = new TimerCount(60000, 1000, tvCode, language);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bound_getcode:// 获取验证码
			String phoneStr = etPhone.getText().toString();
			if (type == 0) {
				// An empty field sends nothing and shows the email hint string as the toast.
				if (!TextUtils.isEmpty(phoneStr) && !phoneStr.equals("")) {
					// 获取邮箱验证码
					getPhoneCode(phoneStr, type);
				} else {
					CustomToast.showToast(this, R.string.email, 3);
				}
			} else if (type == 1) {
				if (!TextUtils.isEmpty(phoneStr) && !phoneStr.equals("")) {
					// 获取手机验证码
					getPhoneCode(phoneStr, type);
				} else {
					CustomToast.showToast(this, R.string.phone, 3);
				}

			}

			break;
		case R.id.bound_bound:// 绑定
			String number = etPhone.getText().toString();
			String codeStr = etCode.getText().toString();
			// Checks run in order, address first and then code, and only the first failure shows a
			// toast.
			if (TextUtils.isEmpty(number) || number.equals("")) {
				if(type==0){
					CustomToast.showToast(context, R.string.email_not_empty, 3);
				}else if(type==1){
					CustomToast.showToast(context, R.string.phone_not_empty, 3);
				}
				
			} else if (TextUtils.isEmpty(codeStr) || codeStr.equals("")) {
				CustomToast.showToast(context, R.string.code_not_empty, 3);
			} else {
				// 绑定服务器数据
				boundPersonalInfo(number, codeStr);
			}
			break;
		case R.id.head_top_left:
			finish();
			break;
		}
	}

	// 绑定服务器数据
	private void boundPersonalInfo(String number, String codeStr) {
		// 启动进度条Dialog
				boundDialog = new MyDialog(context);
				// The dialog is shown only when isNetworkAvailable returns non-zero, and both
				// callbacks check isShowing before dismissing it.
				if (CommonUtil.isNetworkAvailable(context) != 0) {
					boundDialog.showDialog();
				}
		String url = "";
		RequestParams params = new RequestParams();
		// Type 0 posts access_token, email and emailcode to tie_email, and type 1 posts
		// access_token, phone and phonecode to tie_phone.
		if (type == 0) {
			url = "https://apps.streamco.example/Home/User/tie_email";
			params.addBodyParameter("access_token", access_token);
			params.addBodyParameter("email", number);
			params.addBodyParameter("emailcode", codeStr);
		} else if (type == 1) {
			url = "https://apps.streamco.example/Home/User/tie_phone";
			params.addBodyParameter("access_token", access_token);
			params.addBodyParameter("phone", number);
			params.addBodyParameter("phonecode", codeStr);
		}
		LogUtils.i("info", "/email/" + number
				+ "/emailcode/" + codeStr);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only closes the dialog, with no message.
				if (boundDialog.isShowing()) {
					boundDialog.dismissDialog();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (boundDialog.isShowing()) {
					boundDialog.dismissDialog();
				}
				// A non-200 code shows net_poor, while a 200 with an empty body shows nothing.
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (!TextUtils.isEmpty(json) && !json.equals("")) {
						JSONObject object = JSON.parseObject(json);
						String status = object.getString("status");
						LogUtils.i("info", "绑定"+json);
						// Any status other than "1" shows the server's "message" field.
						if (status.equals("1")) {
							CustomToast.showToast(context, R.string.bound_success, 3);
							finish();
						} else {
							CustomToast.showToast(context, JSON.parseObject(json).getString("message"), 3);
						}
					}
				} else {
					CustomToast.showToast(context, R.string.net_poor, 3);
				}

			}
		});

	}

	// 获取手机或邮箱验证码
	private void getPhoneCode(String phoneStr,final int type) {
		// 启动进度条Dialog
		codeDialog = new MyDialog(context);
		// Same rule as in boundPersonalInfo: the dialog appears only if the network check is
		// non-zero.
		if (CommonUtil.isNetworkAvailable(context) != 0) {
			codeDialog.showDialog();
		}
		String url = null;
		RequestParams params = new RequestParams();
		// Phone mode posts "phone" to phonesend, and email mode posts "email" to the email send
		// endpoint.
		if (type == 1) {
			url = "https://apps.streamco.example/Home/redis/phonesend";
			params.addBodyParameter("phone", phoneStr);

		} else if(type == 0){
			url = "https://apps.streamco.example/Home/redis/email";
			params.addBodyParameter("email", phoneStr);
		}
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (codeDialog.isShowing()) {
					codeDialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !json.equals("")) {
						JSONObject object = JSON.parseObject(json);
						LogUtils.i("info--验证码", json);
						String status = object.getString("status");
						// "-1" shows phone_none in both modes, "1" confirms and starts the
						// countdown, "-2" shows an already-bound message chosen by mode, and any
						// other status shows the server's message.
						if (status.equals("-1")) {
							CustomToast.showToast(context, R.string.phone_none, 2);
						} else if (status.equals("1")) {
							CustomToast.showToast(context, R.string.code_info, 2);
							timerCount.start();
						} else if(status.equals("-2")){
							if (type == 0) {
								CustomToast.showToast(context, R.string.code_info_bounded_email, 2);
							}else {
								CustomToast.showToast(context, R.string.code_info_bounded_phone, 2);
							}
						}else {
							CustomToast.showToast(context, JSON.parseObject(json).getString("message"), Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.showToast(context, getResources().getString(R.string.data_none), Toast.LENGTH_SHORT);
					}
				} else {
					CustomToast.showToast(context, getResources().getString(R.string.net_poor), Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// As with the bind request, a failed code request only closes the dialog.
				if (codeDialog.isShowing()) {
					codeDialog.dismissDialog();
				}
			}
		});

	}

}
