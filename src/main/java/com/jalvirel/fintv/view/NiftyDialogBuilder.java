/*
 * A dialog that shows R.layout.dialog_nifty in the nifty_dialog style, with chained setters that
 * return this. getInstance builds a new dialog on each call. The button setters rely on the
 * content view set in the constructor, because they look up the buttons by id.
 */
package com.jalvirel.fintv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalvirel.fintv.R;

/**
 * 未登录时的提示框：button1 取消，button2 去登录。
 */
public class NiftyDialogBuilder extends Dialog {

	public NiftyDialogBuilder(Context context) {
		super(context, R.style.nifty_dialog);
		setContentView(R.layout.dialog_nifty);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		findViewById(R.id.nifty_button1).setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		findViewById(R.id.nifty_button2).setOnClickListener(click);
		return this;
	}
}
