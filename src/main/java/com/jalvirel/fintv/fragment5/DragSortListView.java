/*
 * Extends ListView with drag-to-reorder and swipe-to-remove. A press on a row outside any
 * clickable child is intercepted, a snapshot bitmap of that row follows the finger while the real
 * row is hidden, and a drag near the top or bottom third starts a per-frame scroll loop in
 * mScroller. On release, stopDrag calls RemoveListener if the finger moved sideways more than half
 * the width; otherwise it finds the row under the finger and calls DropListener, while a cancel
 * only ends the drag. mDragPos is the shared switch: INVALID_POSITION means no drag, and the
 * touch, draw and scroll code then behave like a plain ListView.
 */
package com.jalvirel.fintv.fragment5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可拖动排序的列表: 按住一行里不响应点击的地方(拖动把手)上下拖, 松开时 DropListener.drop(原位置, 新位置);
 * 拖动中横向拖出半个列表宽后松开, RemoveListener.remove(该行); 拖到列表上/下三分之一处时,
 * 按 DragScrollProfile.getSpeed(深入程度 0~1, 距上次的毫秒) 给的速度(像素/毫秒)自动滚动.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragScrollProfile {
		/**
		 * w is how deep the finger is in the edge band, at most 1, and t is the milliseconds since
		 * the last step; the returned speed times t gives the scroll distance in pixels.
		 */
		float getSpeed(float w, long t);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragScrollProfile mScrollProfile;

	private int mDragPos = INVALID_POSITION;
	private Bitmap mFloatBitmap;
	private final Paint mPaint = new Paint();
	/**
	 * mDownX is the touch-down x and mOffsetY the finger's offset inside the grabbed row, while
	 * mLastX and mLastY hold the latest touch point; together they place the floating bitmap in
	 * dispatchDraw.
	 */
	private int mDownX, mOffsetY, mLastX, mLastY;
	private boolean mScrolling;
	private long mLastScrollTime;

	private final Runnable mScroller = new Runnable() {
		@Override
		public void run() {
			int region = getHeight() / 3;
			float w;
			int dir;
			if (mDragPos == INVALID_POSITION || mScrollProfile == null || region <= 0) {
				mScrolling = false;
				return;
			} else if (mLastY < region) {
				// With a height of 900 the band is 300 px, so at y 60 the depth is (300-60)/300 =
				// 0.8, scrolling up.
				w = (region - mLastY) / (float) region;
				dir = -1;
			} else if (mLastY > getHeight() - region) {
				// With the same height, y 870 gives (870-900+300)/300 = 0.9, scrolling down.
				w = (mLastY - getHeight() + region) / (float) region;
				dir = 1;
			} else {
				mScrolling = false;
				return;
			}
			long now = SystemClock.uptimeMillis();
			// The first step after the loop is posted assumes 16 ms, since onTouchEvent resets
			// mLastScrollTime to 0 before posting.
			long t = mLastScrollTime == 0 ? 16 : now - mLastScrollTime;
			mLastScrollTime = now;
			float dy = mScrollProfile.getSpeed(Math.min(w, 1f), t) * t;
			// The distance is capped at one list height per step and cut to whole pixels; a speed
			// of 0.5 px/ms over 16 ms scrolls 8 px.
			scrollListBy(dir * (int) Math.min(dy, getHeight()));
			invalidate();
			// Reposts itself each animation frame until the finger leaves both edge bands, the
			// drag ends or no profile is set; each of these clears mScrolling.
			postOnAnimation(this);
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile ssp) {
		mScrollProfile = ssp;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN can start a drag; once it does, the gesture is kept from the row's
		// children and from normal ListView handling, so no item click fires.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag active, every event goes to normal ListView handling, including scrolling
		// and item clicks.
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		mLastX = (int) ev.getX();
		mLastY = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Only the first move of a drag posts mScroller; later moves just update the point and
			// redraw, and the loop checks the edges itself.
			if (!mScrolling) {
				mScrolling = true;
				mLastScrollTime = 0;
				postOnAnimation(mScroller);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		}
		return true;
	}

	/** 按在某行的把手上(不是可点击的子 View)就开始拖 */
	private boolean startDrag(int x, int y) {
		int pos = pointToPosition(x, y);
		if (pos == INVALID_POSITION) {
			return false;
		}
		// pointToPosition gives an adapter position, so the first visible position is subtracted
		// to get the child index.
		View row = getChildAt(pos - getFirstVisiblePosition());
		if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0
				|| hitsClickable(row, x - row.getLeft(), y - row.getTop())) {
			return false;
		}
		// The row is drawn once into an ARGB bitmap, so the floating image does not reflect later
		// changes to that row.
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mDragPos = pos;
		mDownX = mLastX = x;
		mLastY = y;
		mOffsetY = y - row.getTop();
		// Keeps parent views from taking the gesture while the drag is under way.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	/**
	 * Walks children from last to first, with x and y relative to v. It returns true if any
	 * visible child under the point is clickable or contains such a child. A view with no children
	 * never counts, so the row being clickable itself does not block a drag.
	 */
	private static boolean hitsClickable(View v, int x, int y) {
		if (!(v instanceof ViewGroup)) {
			return false;
		}
		ViewGroup group = (ViewGroup) v;
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				if (child.isClickable() || hitsClickable(child, x - child.getLeft(), y - child.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	private void stopDrag(boolean drop) {
		// The scroll loop is stopped and the drag state cleared first, so drawChild shows the real
		// row again whether the gesture ends in a drop, a remove or a cancel.
		removeCallbacks(mScroller);
		mScrolling = false;
		int from = mDragPos;
		mDragPos = INVALID_POSITION;
		mFloatBitmap = null;
		invalidate();
		if (!drop) {
			return;
		}
		// On a 1080 px wide list, a sideways move of 541 px or more removes the row instead of
		// moving it.
		if (Math.abs(mLastX - mDownX) > getWidth() / 2) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(from);
			}
			return;
		}
		// 松开处的那一行; 在所有行之下就是最后一行
		int to = getLastVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// The visible children are checked in order, and the first one whose bottom is below
			// the finger is the target.
			if (mLastY < getChildAt(i).getBottom()) {
				to = getFirstVisiblePosition() + i;
				break;
			}
		}
		// Dropping a row on its own position calls nothing; reordering is left to the
		// DropListener, since this view never touches the adapter.
		if (to != from && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The dragged row is skipped, leaving a gap at its spot; the snapshot is drawn over the
		// list in dispatchDraw instead.
		if (mDragPos != INVALID_POSITION && getPositionForView(child) == mDragPos) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatBitmap != null) {
			// An alpha of 200 out of 255 makes the floating row slightly see-through.
			mPaint.setAlpha(200);
			// The horizontal offset follows the sideways drag from the down point, and the
			// vertical position keeps the finger at the same spot within the row.
			canvas.drawBitmap(mFloatBitmap, mLastX - mDownX, mLastY - mOffsetY, mPaint);
		}
	}
}
