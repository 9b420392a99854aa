/*
 * Builds a full-screen dialog from the dialog_share layout and lets callers attach a click
 * listener to each of its eight share rows. Callers get one shared instance through getInstance,
 * chain the cancel setters and click setters, then call show. The static dialog and mContext
 * fields are shared by every caller, and a new dialog is built whenever a different context is
 * passed in.
 */
package com.jalvirel.fintv.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalvirel.fintv.R;

public class ShareDialog extends Dialog {

	/**
	 * Cached instance that getInstance returns; it is replaced only when the requested context
	 * differs from mContext.
	 */
	private static ShareDialog dialog;
	/**
	 * Context from the latest getInstance call; the next call compares against it with equals.
	 */
	private static Context mContext;
	private View dialogView;
	/**
	 * Holds the value from whichever cancel setter ran last, so it does not show which of the two
	 * settings it reflects.
	 */
	private boolean isCancelable;
	private LinearLayout qqLayout;
	private LinearLayout weixinLayout;
	private LinearLayout weiboLayout;
	private LinearLayout fbLayout;
	private LinearLayout qzoneLayout;
	private LinearLayout weixincircleLayout;
	private LinearLayout emailLayout;
	private LinearLayout whatsappLayout;

	public ShareDialog(Context context) {
		super(context);
		init(context);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Looks up each row once, right after inflating with no parent, so the setters below can
	 * attach listeners before the dialog is shown.
	 */
	private void init(Context context) {

		dialogView = View.inflate(context, R.layout.dialog_share, null);
		qqLayout = (LinearLayout) dialogView.findViewById(R.id.share_qq);
		weixinLayout = (LinearLayout) dialogView.findViewById(R.id.share_weixin);
		weiboLayout = (LinearLayout) dialogView.findViewById(R.id.share_weibo);
		fbLayout = (LinearLayout) dialogView.findViewById(R.id.share_fb);
		qzoneLayout = (LinearLayout) dialogView.findViewById(R.id.share_qzone);
		weixincircleLayout = (LinearLayout) dialogView
				.findViewById(R.id.share_weixin_circle);
		emailLayout = (LinearLayout) dialogView.findViewById(R.id.share_email);
		whatsappLayout = (LinearLayout) dialogView.findViewById(R.id.share_whatsapp);

		setContentView(dialogView);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the window to match its parent in both width and height, which makes the dialog
		// fill the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

	}

	/** 获取ShareDialog实例，Context变化时重新创建 */
	public static ShareDialog getInstance(Context context) {
		synchronized (ShareDialog.class) {
			// mContext is null only while dialog is null, and the null check runs first, so equals
			// is never called on null. For example, calling with activity A, then B, then A again
			// builds three dialogs.
			if (dialog == null || !mContext.equals(context)) {
				dialog = new ShareDialog(context, R.style.dialog_untran);
			}
		}
		// Updated outside the lock on every call, even when the cached dialog is reused.
		mContext = context;
		return dialog;
	}

	/** 设置是否点击触屏取消 */
	public ShareDialog isCancelableOnTouchOutside(boolean cancelable) {
		isCancelable = cancelable;
		this.setCanceledOnTouchOutside(isCancelable);
		return this;
	}

	/** 设置是否点击Back取消 */
	public ShareDialog isCancelable(boolean cancelable) {
		isCancelable = cancelable;
		this.setCancelable(isCancelable);
		return this;
	}

	/** QQ Btn Click */
	public ShareDialog setQQClick(View.OnClickListener click) {
		// Each setter replaces any listener set earlier on its row and returns this, so calls can
		// be chained after getInstance.
		qqLayout.setOnClickListener(click);
		return this;
	}

	/** 微信 Click */
	public ShareDialog setWeixinClick(View.OnClickListener click) {
		weixinLayout.setOnClickListener(click);
		return this;
	}

	/** 微博 Click */
	public ShareDialog setWeiboClick(View.OnClickListener click) {
		weiboLayout.setOnClickListener(click);
		return this;
	}

	/** Facebook Click */
	public ShareDialog setFbClick(View.OnClickListener click) {
		fbLayout.setOnClickListener(click);
		return this;
	}
	
	public ShareDialog setWeiXinCircleClick(View.OnClickListener click) {
		weixincircleLayout.setOnClickListener(click);
		return this;
	}
	
	public ShareDialog setQZoneClick(View.OnClickListener click) {
		qzoneLayout.setOnClickListener(click);
		return this;
	}
	
	public ShareDialog setEmailClick(View.OnClickListener click) {
		emailLayout.setOnClickListener(click);
		return this;
	}
	
	public ShareDialog setWhatsAppClick(View.OnClickListener click) {
		whatsappLayout.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
