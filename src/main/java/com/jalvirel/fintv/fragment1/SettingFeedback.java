/*
 * Lets the user send feedback text and a phone number to the server, with the night or day layout
 * chosen from the saved "isNight" setting. init wires the shared header as a back button and a
 * submit button, and attaches a text watcher that keeps a remaining-character counter against a
 * 500-character limit and trims input past it. Tapping submit checks that both fields are filled,
 * posts them, and turns the server's "status" value into a toast. On success it clears the form,
 * moves focus to the title and hides the keyboard.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.SoftInputUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 用户问题反馈界面
 */
public class SettingFeedback extends BaseActivity implements OnClickListener {
	private EditText et_content, et_phone;
	private RelativeLayout right,rlBack;
	private TextView commit, topic, number;
	private Context mContext;
	private SharedPreferences sp;
	private ImageView back;
	/**
	 * A new dialog is stored here on each submit tap; the request callbacks read this field to
	 * dismiss it.
	 */
	private MyDialog dialog;
	String version;
	/**
	 * The counter and the length check use this limit; the counter text writes 500 directly.
	 */
	private int  TOTAL_AVAILABLE_COUNT=500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		boolean isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.setting_feedback_night);
		} else {
			setContentView(R.layout.setting_feedback);
		}
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mContext = this;
        rlBack=(RelativeLayout) findViewById(R.id.head_top_left);
		et_content = (EditText) findViewById(R.id.feedback_et_content);
		et_phone = (EditText) findViewById(R.id.feedback_et_phone);

		commit = (TextView) findViewById(R.id.head_top_right_tv);
		// The header's right slot is made visible and relabeled as the submit control; the click
		// listener sits on its RelativeLayout container.
		commit.setVisibility(View.VISIBLE);
		commit.setText(getResources().getString(R.string.update));
		right = (RelativeLayout) findViewById(R.id.head_top_right);
		right.setVisibility(View.VISIBLE);

		number = (TextView) findViewById(R.id.feed_number);
		back = (ImageView) findViewById(R.id.head_top_left_iv);
		topic = (TextView) findViewById(R.id.head_top_title);

		back.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		rlBack.setOnClickListener(this);

		topic.setText(getResources().getString(R.string.feed_topic));
		et_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;  
	        private int editStart ;  
	        private int editEnd ;  
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				 // Shows characters left, e.g. 120 typed gives "380/500"; at 500 or more it stays
				 // at "500/500".
				 int number = s.length();  
			        if(number < TOTAL_AVAILABLE_COUNT){
			            SettingFeedback.this.number.setText((TOTAL_AVAILABLE_COUNT - number)
			                    +"/500");  
			        }else{
			        	SettingFeedback.this.number.setText("500/500");  
			        }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// The text reference saved here is what afterTextChanged checks against the limit.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				 editStart = et_content.getSelectionStart();  
			     editEnd = et_content.getSelectionEnd();  
			     // Past the limit, it deletes from one before the selection start to the selection
			     // end (with the caret at 501 and no selection, the single character before the
			     // caret), then sets the text back while keeping the selection state.
			     if(temp.length() > TOTAL_AVAILABLE_COUNT) {  
			    	 Toast.makeText(SettingFeedback.this, getResources().getString(R.string.num_over),  
			                 Toast.LENGTH_SHORT).show();  
			         s.delete(editStart-1, editEnd);  
			         et_content.setTextKeepState(s);
			        SettingFeedback.this.number.setText("500/500");  
			      }  
			}
			
		});
		

	}

	@Override
	public void onClick(View v) {

		// The ids are the containers registered in init: head_top_left goes back, head_top_right
		// submits.
		switch (v.getId()) {
		case R.id.head_top_left:
			finish();
			break;

		case R.id.head_top_right:
			String content = et_content.getText().toString();
			String phone = et_phone.getText().toString();
			dialog = new MyDialog(mContext);
			// The dialog is shown only when the request below is sent (with a network and both
			// fields filled): its callbacks dismiss it.
			if (CommonUtil.isNetworkAvailable(mContext) != 0 && !content.equals("") && !phone.equals("")) {
				dialog.showDialog();
			}
			
			// Content is checked before phone, so only one missing-field toast appears per tap,
			// and no request is sent.
			if (content.equals("")) {
				CustomToast.showToast(mContext,
						getString(R.string.content_empty), 3);
			} else if (phone.equals("")) {
				CustomToast.showToast(mContext,
						getString(R.string.contract_empty), 3);
			} else {
				String URL = "https://apps.media-portal.example/Home/User/advice";
				RequestParams params = new RequestParams();
				// The server receives the phone under "phone" and the feedback text under
				// "advice".
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("advice", content);
				loadDataPost(URL, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							// 解析json数据
							String status = JSON.parseObject(json).getString(
									"status");
							// Status "-2", "-1", "0" and "1" map to the no-advice, no-phone,
							// failed and success toasts; any other value shows nothing.
							if (status.equals("-2")) {
								CustomToast.showToast(mContext, getResources()
										.getString(R.string.advice_none), 3);
							} else if (status.equals("-1")) {
								CustomToast.showToast(mContext, getResources()
										.getString(R.string.phone_none), 3);
							} else if (status.equals("0")) {
								CustomToast
										.showToast(mContext, getResources()
												.getString(
														R.string.advice_failed),
												3);
							} else if (status.equals("1")) {
								CustomToast
										.showToast(mContext, getResources()
												.getString(
														R.string.advice_success),
												3);
								et_content.setText("");
								et_phone.setText("");
								// Making the title focusable and focusing it takes focus off the
								// input fields before the keyboard is hidden.
								topic.setFocusable(true);
								topic.setFocusableInTouchMode(true);
								topic.requestFocus();
								SoftInputUtils
								.hideSoftForce(mContext, et_content);
							}
						} else {
							// A non-200 status shows the poor-network toast and leaves the fields
							// as they were.
							CustomToast.showToast(mContext, getResources()
									.getString(R.string.net_poor), 3);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only closes the dialog; the typed text is kept.
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
					}
				});

			}
			break;

		default:
			break;
		}

	}

}
