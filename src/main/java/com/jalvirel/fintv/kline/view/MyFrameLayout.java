/*
 * A plain FrameLayout container whose constructors only forward to FrameLayout, so it can be
 * created in code or inflated from XML.
 */
package com.jalvirel.fintv.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 放图表Fragment的容器
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
