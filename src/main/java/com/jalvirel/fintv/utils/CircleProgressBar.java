/*
 * Draws a ring progress indicator. setProgress clamps the value to 0-100 and invalidates, and
 * onDraw works out the stroke, the ring bounds and the text size from the smaller side on every
 * draw.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆环：灰色底环上画红色进度弧，中间写百分比（0-100）。
 */
public class CircleProgressBar extends View {
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		// The oval is inset by one stroke width so the thick stroke, which is centred on the path,
		// stays inside the view.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#d9262c"));
		// The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; a progress of 25
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		// Subtracting half of (descent + ascent) moves the baseline so the text is centred
		// vertically.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
