/*
 * Lays its visible children out in a row, each sized to the layout, and scrolls itself
 * horizontally to show one at a time. onInterceptTouchEvent hands a gesture to onTouchEvent once
 * it moves sideways past the touch slop. onTouchEvent scrolls with the finger and, on release,
 * picks a screen. snapToScreen animates to that screen with the Scroller, and computeScroll
 * applies the animation frame by frame. The current index lives in one static field, shared by all
 * instances and reset to 0 whenever one is constructed.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的多屏布局：its children are screens side by side, each as wide and high as the
 * layout; a horizontal drag moves them, and on release the layout settles on the screen that holds
 * most of the view (or the next one in the direction of a fling). getCurScreen tells which screen
 * shows (0 is the first); it is static because the old main screen's listener reads it without a
 * reference to the layout.
 */
public class ScrollLayout extends ViewGroup {

	private static int mCurScreen = 0;

	private Scroller mScroller;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private long mDownTime;
	private boolean mDragging = false;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCurScreen = 0;
	}

	public static int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly the layout's own size, whatever its layout params say.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
		// Scrolling again to the current screen keeps that screen in view after the layout's width
		// changes.
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone children take no slot in the row.
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
	}

	/**
	 * A drag sideways beyond the touch slop is taken from the screen's own views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the horizontal distance from the down point counts, so vertical scrolling
			// inside a screen still reaches the child.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which scrolls toward later screens; the
			// result is clamped between the first and the last screen.
			int dx = (int) (mLastMotionX - ev.getX());
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int x = Math.max(0, Math.min(max, getScrollX() + dx));
			scrollTo(x, 0);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int width = getWidth();
			// Rounds to the nearest screen: with a width of 480, scrollX 700 gives (700+240)/480 =
			// 1, and scrollX 730 gives 2.
			int screen = width > 0 ? (getScrollX() + width / 2) / width : mCurScreen;
			// A quick flick (under 300 ms, wider than the slop) turns one screen that way.
			if (ev.getEventTime() - mDownTime < 300 && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				// A leftward flick goes to the next screen and a rightward one to the previous;
				// snapToScreen clamps the result, so a flick past either end stays at that end.
				screen = ev.getX() < mDownX ? mCurScreen + 1 : mCurScreen - 1;
			}
			snapToScreen(screen);
			mDragging = false;
			break;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mDownX = ev.getX();
		mLastMotionX = mDownX;
		mDownTime = ev.getEventTime();
		mDragging = false;
	}

	private void snapToScreen(int screen) {
		// Clamped to the children's range; with no children, min gives -1 and max then gives 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mCurScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px, so a 480 px snap takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller animates; postInvalidate asks for the next frame
		// until computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
