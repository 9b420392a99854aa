/*
 * A bottom popup offering camera, gallery or cancel; the constructor inflates the layout and shows
 * the popup at the bottom of parent. The camera button reads path and code only when tapped, so
 * setPath and setCode must be called before the user taps it. The gallery button starts cls with
 * startActivity, so no result comes back from it. Each button dismisses the popup after acting.
 */
package com.jalvirel.fintv.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalvirel.fintv.R;

import java.io.File;

/**
 * 底部弹出的选图菜单：拍照（存到 setPath 的路径，requestCode 为 setCode 的值）、从相册选（打开传入的 Activity）、取消。
 * 构造后立即显示在 parent 底部。
 */
public class PopupWindows extends PopupWindow {
	private int code;
	private String path;

	public PopupWindows(final Activity activity, View parent, final Class<?> cls) {
		View view = View.inflate(activity, R.layout.item_popupwindows, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT passes the file URI built from path, which must be set by this
				// point.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				activity.startActivityForResult(intent, code);
				dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, cls));
				dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
