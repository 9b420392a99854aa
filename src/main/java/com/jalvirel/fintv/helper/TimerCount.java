/*
 * A countdown that drives a button label. Each tick disables clicks and shows the remaining whole
 * seconds, and finishing re-enables the button. The language "CN" selects simplified text and any
 * other value selects traditional text.
 */
package com.jalvirel.fintv.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮上的倒计时：倒计时期间按钮不可点，结束后恢复为“重新获取”。
 */
public class TimerCount extends CountDownTimer {
	private TextView btn;
	private String language;

	public TimerCount(long millisInFuture, long countDownInterval, TextView btn, String language) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.language = language;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		if ("CN".equals(language)) {
			// Integer division rounds down, so 59999 ms left shows as 59.
			btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
		} else {
			btn.setText(millisUntilFinished / 1000 + "秒後重新獲取");
		}
	}

	@Override
	public void onFinish() {
		btn.setClickable(true);
		if ("CN".equals(language)) {
			btn.setText("重新获取");
		} else {
			btn.setText("重新獲取");
		}
	}
}
