/*
 * Registration screen: it applies the saved night-mode background and language, then routes every
 * click through one onClick switch keyed on view id. The get-code button checks the entry as an
 * email (contains "@") or as a phone number and posts to a matching endpoint, starting the
 * countdown timer once the server reports success. The register button checks all fields and the
 * agreement flag, then posts a registration whose success returns result code 6 and closes the
 * screen. The agree/cnt pair and the per-request dialogs are state shared between clicks and the
 * asynchronous callbacks.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MD5;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.TimerCount;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.VerificationUtiils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
 * 注册界面
 * 
 * */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the activity itself in onCreate and used for toasts, dialogs and intents, including
	 * inside the request callbacks.
	 */
	private Context context;
	@ViewInject(R.id.register_et_number)
	private EditText phone;
	@ViewInject(R.id.register_et_code)
	private EditText code;
	@ViewInject(R.id.register_et_password)
	private EditText password;
	@ViewInject(R.id.register_tv_getcode)
	private TextView getCode;
	@ViewInject(R.id.register_tv_register)
	private TextView register;
	@ViewInject(R.id.regi_back)
	private RelativeLayout rlBack;
	@ViewInject(R.id.regi_check)
	private ImageView ivCheck;
	@ViewInject(R.id.regi_argee)
	private LinearLayout rlAgree;
	// code time count
	private TimerCount timerCount;
	/**
	 * A new dialog is created on each request and the field keeps only the latest one; the
	 * callbacks dismiss whatever the field holds when they run.
	 */
	private MyDialog codeDialog;
	private MyDialog registerDialog;
	/**
	 * Preferences file "my_setting", read for the keys isNight and language.
	 */
	private SharedPreferences sp;
	// services flag
	private boolean agree = true;
	// night flag
	private boolean isNight;
	// agreement checkbox toggle count: cnt%2==0 means checked
	private int cnt = 0;
	@ViewInject(R.id.ll_regis)
	private LinearLayout ll_regis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews runs, because initViews picks the background from isNight.
		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);

		setContentView(R.layout.activity_register);
		// Fills the @ViewInject fields; it must follow setContentView and precede initViews, or
		// the listener calls would hit null fields.
		ViewUtils.inject(this);
		context = this;
		initViews();
	}

	private void initViews() {
		register.setOnClickListener(this);
		code.setOnClickListener(this);
		getCode.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		ivCheck.setOnClickListener(this);
		rlAgree.setOnClickListener(this);
		if (isNight) {
			ll_regis.setBackgroundResource(R.drawable.login_bg_night);
		} else {
			ll_regis.setBackgroundResource(R.drawable.login_bg);
		}
		String language = sp.getString("language", "");
		// 时间控制器
		timerCount = new TimerCount(60000 * 1, 1000, getCode, language);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regi_back:
			finish();
			break;
		case R.id.regi_check:
			// Example: cnt starts at 0 with agree true; the first tap makes cnt 1 (odd), so the
			// box shows unchecked and agree is false, and the second tap makes it 2 and checks it
			// again.
			cnt++;
			if (cnt % 2 == 0) {
				ivCheck.setImageResource(R.drawable.register_checked);
				agree = true;
			} else {
				ivCheck.setImageResource(R.drawable.register_check);
				agree = false;
			}
			LogUtils.i("info", "agree==" + agree);
			break;
		case R.id.regi_argee:
			startActivity(new Intent(context, ServiceAgreementAvtivity.class));
			break;
		case R.id.register_tv_getcode:
			String number = phone.getText().toString();
			if (TextUtils.isEmpty(number) || number.equals("")) {
				CustomToast.showToast(context, getResources().getString(
						R.string.mobile_not_empty), 0);
				return;
			} else {
				// Any "@" sends the entry down the email path, and it returns there whether or not
				// the email is valid, so the phone check below is never reached.
				if (number.contains("@")) {
					boolean isEmail = VerificationUtiils.isEmail(number);
					if (isEmail) {
						getVrificationCode(number, 2);
					} else {
						CustomToast.showToast(context, R.string.email_error,
								3);
					}
					return;
				}
				// Example: "12345678" (8 digits) and 11-digit numbers pass, while "1234567" or
				// "1234567a" show phone_error.
				if ((number.length() == 11 || number.length() == 8)
						&& (VerificationUtiils.isNumeric(number))) {
					getVrificationCode(number, 1);
				} else {
					CustomToast.showToast(context, R.string.phone_error,
							3);
				}
			}
			break;
		case R.id.register_tv_register:
			String phoneOrEmail = phone.getText().toString();
			String codeString = code.getText().toString();
			String passwordString = password.getText().toString();
			// Checks run in order and each failure toasts and returns, so the user sees one
			// message at a time.
			if (phoneOrEmail.equals("") || TextUtils.isEmpty(phoneOrEmail)) {
				CustomToast.showToast(context, getResources().getString(
						R.string.mobile_not_empty), 0);
				return;
			} else if (codeString.equals("") || TextUtils.isEmpty(codeString)) {
				CustomToast.showToast(context, getResources().getString(
						R.string.code_not_empty), 0);
				return;
			} else if (!VerificationUtiils.isNumeric(codeString)
					|| codeString.length() != 6) {
				CustomToast.showToast(context, getResources().getString(
						R.string.code_error), 0);
				return;
			} else if (passwordString.equals("")
					|| TextUtils.isEmpty(passwordString)) {
				CustomToast.showToast(context, getResources().getString(
						R.string.password_not_empty), 0);
				return;
			} else if (passwordString.length() < 6) {
				CustomToast.showToast(context, R.string.password_length,
						3);
				return;
			}
			// No phone or email format check is repeated here; the "@" alone picks type 2 (email)
			// or 1 (phone), and the agreement is checked only after every field passes.
			if (phoneOrEmail.contains("@")) {
				if (agree) {
					requestRegister(phoneOrEmail, passwordString, codeString, 2);
				} else {
					CustomToast.showToast(context, R.string.service_agreemnet_not,
							3);
				}
				return;
			} else {
				if (agree) {
					requestRegister(phoneOrEmail, passwordString, codeString, 1);
				} else {
					CustomToast.showToast(context, R.string.service_agreemnet_not,
							3);
				}
			}
			break;
		}
	}

	// 注册登录请求
	private void requestRegister(String phoneOrEmail, String passwordString,
			String codeString, int type) {
		registerDialog = new MyDialog(context);
		// The dialog is shown only when isNetworkAvailable returns non-zero, but the request is
		// sent either way, which is why the callbacks check isShowing before dismissing.
		int netFlag = CommonUtil.isNetworkAvailable(context);
		if (netFlag != 0) {
			registerDialog.showDialog();
		}
		String httpUrl = "https://apps.media-portal.example/Home/User/register";
		RequestParams params = new RequestParams();
		// The type picks the field names; type 1 sends phone/phonecode and type 2 sends
		// email/emailcode.
		if (type == 1) {
			params.addBodyParameter("phone", phoneOrEmail);
			params.addBodyParameter("phonecode", codeString);
		} else if (type == 2) {
			params.addBodyParameter("email", phoneOrEmail);
			params.addBodyParameter("emailcode", codeString);
		}
		// The password is sent as the result of MD5.getMD5 on the typed text.
		params.addBodyParameter("password", MD5.getMD5(passwordString));
		params.addBodyParameter("device_type", "android");
		params.addBodyParameter("user_token", "12345");
		params.addBodyParameter("device_number", App.getCID());
		String url = httpUrl + "/email/" + phoneOrEmail + "/emailcode/"
				+ codeString + "/password/***"
				+ "/device_type/android" + "/user_token/12345"
				+ "/device_number/12345";
		LogUtils.i("infoxnncn", url);
		// loadDataPost, inherited from BaseActivity, posts the params; the result arrives in one
		// of the two callbacks below.
		loadDataPost(httpUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only closes the dialog and shows no message.
				if (registerDialog.isShowing()) {
					registerDialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (registerDialog.isShowing()) {
					registerDialog.dismissDialog();
				}
				int statusCode = responseInfo.statusCode;
				if (statusCode != 200) {
					CustomToast.showToast(context, getResources().getString(
							R.string.net_poor), 0);
					return;
				}
				String result = responseInfo.result;
				// An empty body ends here silently, while the code request shows data_none in the
				// same case.
				if (result == null || result.equals("")) {
					return;
				}
				LogUtils.i("info--注册", result);
				JSONObject parseObject = JSON.parseObject(result);
				String status = parseObject.getString("status");
				// The status is compared as a string, and each known negative code maps to its own
				// string resource.
				if (status.equals("-10")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.code_error), 0);
				} else if (status.equals("-9")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.code_none), 0);
				} else if (status.equals("-8")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.device_number_none), 0);
				} else if (status.equals("-6")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.phone_registered), 0);
				} else if (status.equals("-5")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.token_none), 0);
				} else if (status.equals("-10")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.code_error), 0);
				} else if (status.equals("-4")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.device_number_none), 0);
				} else if (status.equals("-2")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.phone_none), 0);
				} else if (status.equals("0")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.register_failed), 0);
				} else if (status.equals("1")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.register_success), 0);
					// Result code 6 is returned to whichever activity started this one for a
					// result, then the screen closes.
					RegisterActivity.this.setResult(6);
					RegisterActivity.this.finish();
				} else {
					// Any status not listed above shows the server's own "message" field.
					CustomToast.showToast(context, parseObject.getString("message"), 0);
				}
			}
		});
	}

	// 请求验证码
	private void getVrificationCode(String number, int type) {
		codeDialog = new MyDialog(context);
		int netFlag = CommonUtil.isNetworkAvailable(context);
		if (netFlag != 0) {
			codeDialog.showDialog();
		}
		// onClick passes only type 1 or 2, so one of the two branches below always sets the URL.
		String httpUrl = null;
		RequestParams params = new RequestParams();
		if (type == 1) {
			httpUrl = "https://apps.media-portal.example/Home/redis/phonesend";
			params.addBodyParameter("phone", number);
		} else if (type == 2) {
			httpUrl = "https://apps.media-portal.example/Home/redis/email";
			params.addBodyParameter("email", number);
		}
		// The same "type" value "1" goes to both the phone and the email endpoint.
		params.addBodyParameter("type", "1");
		loadDataPost(httpUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (codeDialog.isShowing()) {
					codeDialog.dismissDialog();
				}
				int statusCode = responseInfo.statusCode;
				if (statusCode != 200) {
					CustomToast.showToast(context, getResources().getString(
							R.string.net_poor), 0);
					return;
				}
				String result = responseInfo.result;
				if (result == null || result.equals("")) {
					CustomToast.showToast(context, getResources().getString(
							R.string.data_none), 0);
					return;
				}
				LogUtils.i("info--验证码", result);
				JSONObject parseObject = JSON.parseObject(result);
				String status = parseObject.getString("status");
				// Only "-1", "1" and "-2" produce a message; any other status just closes the
				// dialog.
				if (status.equals("-1")) {
					CustomToast.showToast(context, R.string.phone_none,
							2);
				} else if (status.equals("1")) {
					CustomToast.showToast(context, R.string.code_info,
							2);
					// The countdown starts only here, after the server confirms that a code was
					// sent.
					timerCount.start();
				} else if (status.equals("-2")) {
					// For "-2", the message names an email or a phone number according to the type
					// of the request.
					if (type == 2) {
						CustomToast.showToast(context, getResources()
								.getString(R.string.code_info_registered_email),
								2);
					} else {
						CustomToast.showToast(context, getResources()
								.getString(R.string.code_info_registered_phone),
								2);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// As with registration, a failed request only closes the dialog.
				if (codeDialog.isShowing()) {
					codeDialog.dismissDialog();
				}
			}
		});
	}
}
