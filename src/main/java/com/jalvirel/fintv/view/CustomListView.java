/*
 * A NoScrollListview that adds only the XML-inflation constructor, so layouts can use it under
 * this name.
 */
package com.jalvirel.fintv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvirel.fintv.helper.NoScrollListview;

/**
 * 放在 ScrollView 里的 ListView：量出全部行的高度，自身不滚动（同 NoScrollListview）。
 */
public class CustomListView extends NoScrollListview {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
