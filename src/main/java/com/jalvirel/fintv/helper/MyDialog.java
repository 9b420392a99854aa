/*
 * A loading dialog using the loading_dialog style and the dialog_loading layout. Touches outside
 * it do not close it, and the two methods just forward to show and dismiss.
 */
package com.jalvirel.fintv.helper;

import android.app.Dialog;
import android.content.Context;

import com.jalvirel.fintv.R;

/**
 * 加载中的对话框：请求开始时 showDialog，回调里 dismissDialog。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		dismiss();
	}
}
