/*
 * Resets an account password after the user proves ownership of a phone number or email address
 * with a server-sent code. One input field takes either form: text containing "@" is treated as
 * email (type 2), anything else as phone (type 1). The get-code button checks the format and posts
 * to a send endpoint, starting the countdown on status "1". The commit button checks the code and
 * password, then posts the address, the code and the MD5 value of the new password, mapping each
 * status to a toast and closing on "1". The Intent's string "type" only changes the heading.
 */
package com.jalvirel.fintv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

// 找回密码页面
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the activity so the request callbacks can build toasts and read resources.
	 */
	private Context context;
	/**
	 * Replaced on each code request, and the callback dismisses whatever this field holds at
	 * response time.
	 */
	private MyDialog codeDialog;
	/**
	 * Replaced on each submit, and read by that request's callbacks.
	 */
	private MyDialog updateDialog;

	@ViewInject(R.id.forget_phone)
	private EditText phone;

	@ViewInject(R.id.forget_code)
	private EditText code;

	@ViewInject(R.id.forget_get_code)
	private TextView getCode;

	@ViewInject(R.id.forget_commit)
	private TextView commmit;

	@ViewInject(R.id.forget_password)
	private EditText password;

	@ViewInject(R.id.regi_back)
	private RelativeLayout regi_back;

	@ViewInject(R.id.ll_forget)
	private LinearLayout ll_forget;

	@ViewInject(R.id.tv_password)
	private TextView tv_password;

	/**
	 * Created in initViews and started only when a code request returns status "1".
	 */
	private TimerCount timerCount;
	/**
	 * Read in onCreate before initViews passes it to TimerCount.
	 */
	private String language;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		context = this;
		ViewUtils.inject(this);
		// sp and language must be set before initViews, which reads both.
		sp = this
				.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		language = sp.getString("language", "");
		initViews();
	}

	private void initViews() {
		String type = getIntent().getStringExtra("type");
		// "forget" and "update" each pick a heading string, and any other value keeps the layout's
		// own text.
		if (type.equals("forget")) {
			tv_password.setText(R.string.find_pwd);
		} else if (type.equals("update")) {
			tv_password.setText(R.string.fix_pwd);

		}
		// Night mode here only swaps the background, while the layout stays the same.
		boolean isNight = sp.getBoolean("isNight", false);
		if(isNight){
			ll_forget.setBackgroundResource(R.drawable.login_bg_night);
		}else {
			ll_forget.setBackgroundResource(R.drawable.login_bg);
		}
		getCode.setOnClickListener(this);
		commmit.setOnClickListener(this);
		regi_back.setOnClickListener(this);
		// Same settings as the bind screen: 60000 and 1000, the get-code button and the language.
		timerCount = new TimerCount(60000, 1000, getCode, language);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_get_code:// 获取验证码
			String number = phone.getText().toString();
			if (TextUtils.isEmpty(number) || number.equals("")) {
				CustomToast.showToast(context, getResources().getString(R.string.mobile_not_empty), Toast.LENGTH_SHORT);
			} else if (number.contains("@")) {
				if (!VerificationUtiils.isEmail(number)) {
					CustomToast.showToast(context, R.string.email_error, 3);
				} else {
					// 获取邮箱验证码
					getVrificationCode(number, 2);
				}
			} else if ((number.length() == 8 || number.length() == 11)
					&& VerificationUtiils.isNumeric(number)) {
				// 获取手机验证码
				getVrificationCode(number, 1);
			} else {
				// Reached for text without "@" of the wrong length or not numeric, such as "12345"
				// or a 10-digit number.
				CustomToast.showToast(context, R.string.phone_error, 3);
			}
			break;
		case R.id.forget_commit:// 确定
			String phoneStr = phone.getText().toString();
			String codeStr = code.getText().toString();
			String passwordStr = password.getText().toString();
			// Checks run in order: address empty, code empty, code not numeric, password empty,
			// password too short. Only the first failure is shown.
			if (phoneStr.equals("") || TextUtils.isEmpty(phoneStr)) {
				CustomToast.showToast(context, getResources().getString(R.string.mobile_not_empty),
						Toast.LENGTH_SHORT);
			} else if (codeStr.equals("") || TextUtils.isEmpty(codeStr)) {
				CustomToast.showToast(context, getResources().getString(R.string.code_not_empty), Toast.LENGTH_SHORT);
			} else if (!VerificationUtiils.isNumeric(codeStr)) {
				CustomToast.showToast(context, getResources().getString(R.string.code_error),  Toast.LENGTH_SHORT);
			} else if (passwordStr.equals("") || TextUtils.isEmpty(passwordStr)) {
				CustomToast.showToast(context, getResources().getString(R.string.password_not_empty), Toast.LENGTH_SHORT);
			} else if (passwordStr.length() < 6) {
				// For example, "abc12" (5 characters) is rejected and "abc123" (6 characters)
				// passes.
				CustomToast.showToast(context, R.string.password_length, 3);
			}else {
				// 修改密码服务器
				if (phoneStr.contains("@")) {
					getUpdate(phoneStr, passwordStr, codeStr, 2);
				} else {
					getUpdate(phoneStr, passwordStr, codeStr, 1);
				}
			}

			break;
		
		case R.id.regi_back:
			finish();
			break;
		}
	}

	// 修改密码服务器
	private void getUpdate(String phoneStr, String passwordStr, String codeStr,
			final int type) {
		// 启动进度条Dialog
		updateDialog = new MyDialog(context);
		// The dialog is shown only when isNetworkAvailable returns non-zero.
		if (CommonUtil.isNetworkAvailable(context) != 0) {
			updateDialog.showDialog();
		}
		String url = null;
		RequestParams params = new RequestParams();
		// Phone posts phone and phonecode to findPwd, and email posts email and emailcode to
		// findEmail.
		if (type == 1) {
			url = "https://apps.streamco.example/Home/User/findPwd";
			params.addBodyParameter("phone", phoneStr);
			params.addBodyParameter("phonecode", codeStr);
		} else if (type == 2) {
			url = "https://apps.streamco.example/Home/User/findEmail";
			params.addBodyParameter("email", phoneStr);
			params.addBodyParameter("emailcode", codeStr);
		}
		// The new password goes into the body only as the string MD5.getMD5 returns for it.
		params.addBodyParameter("newPwd", MD5.getMD5(passwordStr));

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only closes the dialog, with no toast.
				if (updateDialog.isShowing()) {
					updateDialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (updateDialog.isShowing()) {
					updateDialog.dismissDialog();
				}
				// A non-200 code shows net_poor, while a 200 with an empty body shows nothing.
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !json.equals("")) {
						LogUtils.i("info--注册", json);
						JSONObject object = JSON.parseObject(json);
						String status = object.getString("status");
						// "-5" and "-6" give the same not-registered message, worded for phone or
						// email by type. A status not listed in this chain shows no toast and
						// leaves the screen open.
						if (status.equals("-5")) {
							if (type == 1) {
								CustomToast.showToast(context, getResources().getString(R.string.phone_not_register), 3);
							} else {
								CustomToast.showToast(context, getResources().getString(R.string.email_not_register), 3);
							}

						} else if (status.equals("-6")) {
							if (type == 1) {
								CustomToast.showToast(context, getResources().getString(R.string.phone_not_register), 3);
							} else {
								CustomToast.showToast(context, getResources().getString(R.string.email_not_register), 3);
							}

						} else if (status.equals("-4")) {// 密码为空
							CustomToast.showToast(context, getResources().getString(R.string.password_none), 3);
						} else if (status.equals("-3")) {// 验证码错误
							CustomToast.showToast(context, getResources().getString(R.string.code_error), 3);
						} else if (status.equals("-2")) {
							// "-2" shows code_none, a different message from the "-3" code error.
							CustomToast.showToast(context, getResources().getString(R.string.code_none), 3);
						} else if (status.equals("-1")) {// 手机号为空
							if (type == 1) {
								CustomToast.showToast(context, getResources().getString(R.string.phone_none), 3);
							} else {
								CustomToast.showToast(context, getResources().getString(R.string.email_none), 3);
							}

						} else if (status.equals("0")) {
							// "0" keeps the screen open so the user can retry.
							CustomToast.showToast(context, getResources().getString(R.string.update_failed), 3);
						} else if (status.equals("1")) {
							// Only status "1" shows success and closes the screen.
							CustomToast.showToast(context, getResources().getString(R.string.update_success), 3);
							finish();
						}
					}
				} else {
					CustomToast.showToast(context, getResources().getString(R.string.net_poor), Toast.LENGTH_SHORT);
				}

			}
		});

	}

	// 获取手机或邮箱验证
	private void getVrificationCode(String number, final int type) {
		// 启动进度条Dialog
		codeDialog = new MyDialog(context);
		// Same network-check rule as getUpdate before the dialog is shown.
		if (CommonUtil.isNetworkAvailable(context) != 0) {
			codeDialog.showDialog();
		}
		String url = null;
		RequestParams params = new RequestParams();
		// Type 1 posts "phone" to phonesend, and type 2 posts "email" to the email send endpoint.
		if (type == 1) {
			url = "https://apps.streamco.example/Home/redis/phonesend";
			params.addBodyParameter("phone", number);

		} else if (type == 2) {
			url = "https://apps.streamco.example/Home/redis/email";
			params.addBodyParameter("email", number);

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
						// Only "-1" and "1" are handled, so any other status from the send
						// endpoint shows nothing.
						if (status.equals("-1")) {
							if (type == 1) {
								CustomToast.showToast(context, R.string.phone_none, 2);
							} else {
								CustomToast.showToast(context, R.string.email_none, 2);
							}

						} else if (status.equals("1")) {
							CustomToast.showToast(context, R.string.code_info, 2);
							// The countdown starts only after the server confirms the code was
							// sent.
							timerCount.start();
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
				// A failed code request closes the dialog without a message.
				if (codeDialog.isShowing()) {
					codeDialog.dismissDialog();
				}
			}
		});

	}
}
