/*
 * Shows the login form and signs the user in, using either a phone number or an email address plus
 * a password. onCreate loads the layout, fills the annotated view fields and picks a day or night
 * background from the "my_setting" preferences. onClick checks the input and calls getLogin, which
 * posts the account and the MD5 of the password through the inherited loadDataPost. When the
 * server answers with status "1", the callback writes the returned user fields into the same
 * preferences, sets result 333 for the calling screen and finishes. Any other status shows a
 * matching toast and leaves the screen open.
 */
package com.jalvirel.fintv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.fragment1.RegisterActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MD5;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
 * 登录界面：登录成功后保存用户信息，返回 333
 * */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	@ViewInject(R.id.login_et_number)
	private EditText phone;
	@ViewInject(R.id.login_et_password)
	private EditText password;
	@ViewInject(R.id.login_tv_login)
	private TextView login;
	@ViewInject(R.id.login_tv_register)
	private TextView register;
	@ViewInject(R.id.login_tv_forget)
	private TextView forget;
	@ViewInject(R.id.login_back)
	private RelativeLayout rlBack;
	@ViewInject(R.id.ll_login)
	private LinearLayout ll_login;
	private MyDialog loginDialog;
	/**
	 * "my_setting" preferences: read for the isNight flag and written with the user fields after a
	 * successful login.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_login);
		// Fills the @ViewInject fields from the layout. It must run after setContentView, because
		// the ids are looked up there, and before the listener calls below, which would otherwise
		// hit null fields.
		ViewUtils.inject(this);
		context = this;
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		if (sp.getBoolean("isNight", false)) {
			ll_login.setBackgroundResource(R.drawable.login_bg_night);
		} else {
			ll_login.setBackgroundResource(R.drawable.login_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_tv_register:
			// Request code 6 sends the register screen's result back through this activity's
			// onActivityResult.
			startActivityForResult(new Intent(context, RegisterActivity.class), 6);
			break;
		case R.id.login_tv_forget:
			startActivity(new Intent(context, ForgetActivity.class).putExtra(
					"type", "forget"));
			break;
		case R.id.login_tv_login:
			// Only the account is trimmed; the password is hashed exactly as typed, spaces
			// included.
			String number = phone.getText().toString().trim();
			String passwordString = password.getText().toString();
			if (TextUtils.isEmpty(number)) {
				CustomToast.showToast(context, R.string.mobile_not_empty, 0);
			} else if (TextUtils.isEmpty(passwordString)) {
				CustomToast.showToast(context, R.string.password_not_empty, 0);
			} else {
				getLogin(number, passwordString, number.contains("@") ? 2 : 1);
			}
			break;
		}
	}

	// 登录请求 type 1--手机；2--邮箱
	private void getLogin(String number, String passwordString, final int type) {
		// A new dialog is created on every attempt and kept in the field so both callbacks can
		// dismiss it.
		loginDialog = new MyDialog(context);
		// The dialog is shown only when the network check returns nonzero, so the callbacks test
		// isShowing before dismissing.
		if (CommonUtil.isNetworkAvailable(context) != 0) {
			loginDialog.showDialog();
		}
		String httpUrl = "https://apps.media-portal.example/Home/User/login";
		RequestParams params = new RequestParams();
		params.addBodyParameter(type == 1 ? "phone" : "email", number);
		// The server receives MD5.getMD5 of the password, never the typed text.
		params.addBodyParameter("password", MD5.getMD5(passwordString));
		loadDataPost(httpUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only closes the dialog and shows no message.
				if (loginDialog.isShowing()) {
					loginDialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (loginDialog.isShowing()) {
					loginDialog.dismissDialog();
				}
				// Any HTTP code other than 200 stops here with the poor-network toast.
				if (responseInfo.statusCode != 200) {
					CustomToast.showToast(context, R.string.net_poor, 0);
					return;
				}
				String result = responseInfo.result;
				if (TextUtils.isEmpty(result)) {
					CustomToast.showToast(context, R.string.data_none, 0);
					return;
				}
				LogUtils.i("info--登录", result);
				JSONObject parseObject = JSON.parseObject(result);
				String status = parseObject.getString("status");
				if (status.equals("1")) {
					JSONObject info = parseObject.getJSONObject("info");
					SharedPreferences.Editor edit = sp.edit();
					// Copies these seven keys from "info" into preferences, writing "" when the
					// server omits one, so later reads always get a string.
					for (String key : new String[] { "uid", "access_token",
							"nickname", "head_img", "phone", "email", "reg_type" }) {
						edit.putString(key, info.getString(key) == null ? ""
								: info.getString(key));
					}
					// commit writes synchronously, so the values are stored before the caller
					// receives result 333.
					edit.commit();
					CustomToast.showToast(context, R.string.login_success, 0);
					setResult(333);
					finish();
				} else if (status.equals("-1")) {
					CustomToast.showToast(context, R.string.phone_none, 0);
				} else if (status.equals("-2")) {
					CustomToast.showToast(context, type == 1 ? R.string.phone_not_register
							: R.string.email_not_register, 0);
				} else if (status.equals("-3")) {
					CustomToast.showToast(context, R.string.password_error, 0);
				} else {
					CustomToast.showToast(context, parseObject.getString("message"), 0);
				}
			}
		});
	}
}
