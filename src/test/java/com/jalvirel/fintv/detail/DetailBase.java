package com.jalvirel.fintv.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.jalvirel.fintv.ScreenBase;

/** What the detail tests share besides ScreenBase: reading images. */
public abstract class DetailBase extends ScreenBase {
	/**
	 * Gives the drawable resource an ImageView was set from, to compare with R.drawable ids.
	 */
	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
