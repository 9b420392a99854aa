/*
 * A horizontal scroller that shows or hides a left and a right shade image from its scroll
 * position. setParam stores the content row and the two shades. Until setParam is called,
 * shadeShowOrHide does nothing; after that it runs on every scroll and every layout.
 */
package com.jalvirel.fintv.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 顶部栏目条：栏目超出屏幕时，左右两侧的阴影提示还能往哪边滑。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
			ImageView shadeRight, LinearLayout ll_more, RelativeLayout rl_column) {
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
		shadeShowOrHide();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shadeShowOrHide();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		shadeShowOrHide();
	}

	private void shadeShowOrHide() {
		if (ll_content == null) {
			return;
		}
		int x = getScrollX();
		leftImage.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		// The right shade shows while content extends past the right edge: with content 1200px and
		// view 1080px, scrollX 100 gives 1180 < 1200, so it is visible; at scrollX 120 it hides.
		rightImage.setVisibility(x + getWidth() < ll_content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
