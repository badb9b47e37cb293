/*
 * A LinearLayout whose content follows a drag past its bounds and springs back on release. A move
 * of more than 5 px from the down point is taken from the children, so plain taps still reach
 * them. Both the scroll range and the horizontal overscroll are 0, so only vertical drag moves the
 * content, at a quarter of the finger's distance and up to 250 px either way. An OverScroller runs
 * the spring-back, stepped forward by computeScroll.
 */
package cn.dorredor.lawpa.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class OverScrollLayout extends LinearLayout {

	/**
	 * Vertical overscroll limit in pixels. The horizontal limit passed to overScrollBy is 0.
	 */
	public static final int MAX_OVERSCROLL_DISTANCE = 250;

	/**
	 * Point of the previous event, used to compute each move's delta.
	 */
	private PointF lastTouch = new PointF();

	protected static final int INVALID_POINTER_ID = -1;

	private int activePointerId = INVALID_POINTER_ID;

	private OverScroller scroller;

	/**
	 * Point where the gesture started, used only by the 5 px test in onInterceptTouchEvent.
	 */
	private float downX, downY;

	public OverScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public OverScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		scroller = new OverScroller(getContext());
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	/**
	 * 拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;

		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// A new touch stops a running spring-back so the content stays under the finger.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			final float x = event.getX();
			final float y = event.getY();

			downX = x;
			downY = y;

			// The down point and pointer are recorded here too, because once a child takes the
			// down event, onTouchEvent never sees it. The first intercepted move then relies on
			// these values.
			lastTouch.set(x, y);
			activePointerId = event.getPointerId(0);
			break;
		}

		case MotionEvent.ACTION_MOVE:

			final float x = event.getX();
			final float y = event.getY();

			// For example, a down at y 100 followed by a move to y 106 gives a difference of -6,
			// which is below -5, so the gesture is intercepted.
			if ((downX - x) < -5.0f || (downX - x) > 5.0f
					|| (downY - y) < -5.0f || (downY - y) > 5.0f) {
				intercepted = true;
			}

			break;
		}

		return intercepted;
	}

	/**
	 * 处理触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			final float x = event.getX();
			final float y = event.getY();

			lastTouch.set(x, y);
			activePointerId = event.getPointerId(0);

			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Springs back to scroll 0,0 since every bound is 0. invalidate() is only needed when
			// an animation actually started.
			if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0)) {
				invalidate(); // Keep on drawing until the animation has
								// finished.
			}

			activePointerId = INVALID_POINTER_ID;

			break;

		case MotionEvent.ACTION_MOVE: {

			// findPointerIndex returns -1 when the tracked pointer is no longer present, and the
			// move is then skipped.
			final int pointerIndex = event.findPointerIndex(activePointerId);

			if (pointerIndex >= 0) {

				final float x = event.getX(pointerIndex), y = event
						.getY(pointerIndex);

				// Scroll to follow the motion event
				overScrollBy((int) (lastTouch.x - x),
						(int) (lastTouch.y - y) / 4, getScrollX(), getScrollY(),
						0, 0, 0, MAX_OVERSCROLL_DISTANCE, true);

				lastTouch.set(x, y);
				invalidate();
			}

			break;
		}
		}

		return true;
	}

	/**
	 * Called by a parent to request that a child update its values for mScrollX
	 * and mScrollY if necessary. This will typically be done if the child is
	 * animating a scroll using a {@link android.widget.Scroller Scroller}
	 * object.
	 */
	@Override
	public void computeScroll() {
		if (scroller == null) {
			return;
		}
		if (scroller.computeScrollOffset()) { // still animating?
			final int oldX = getScrollX(), oldY = getScrollY();
			final int x = scroller.getCurrX(), y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				// isTouchEvent is false here, so this marks a step of the animation rather than of
				// a drag.
				overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, 0, 0,
						MAX_OVERSCROLL_DISTANCE, false);
			}

			postInvalidate(); // causes another computeScroll() invocation.
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {

		// overScrollBy 调用时会调用此方法
		if (!scroller.isFinished()) {
			// Both branches scroll. While the scroller is animating, hitting a bound restarts the
			// spring-back from the current position.
			super.scrollTo(scrollX, scrollY);
			if (clampedX || clampedY) {
				scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0);
			}
		} else {
			super.scrollTo(scrollX, scrollY);
		}

		awakenScrollBars(); // draw the scrollbars
	}

	/*
	 * The compute functions below support scrollbar drawing.
	 */

	@Override
	protected int computeHorizontalScrollExtent() {
		// The scrollbars use the view's own size as the extent and the scroll position as the
		// offset.
		return getWidth();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getScrollX();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

}
