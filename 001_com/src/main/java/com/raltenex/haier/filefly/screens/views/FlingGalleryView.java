/*
 * Lays its children side by side, each sized to one page, and scrolls its content so that one page
 * shows at a time. Touch input passes first through onInterceptTouchEvent, which takes the gesture
 * once the finger moves past the touch slop. onTouchEvent then drags the content and, on release,
 * picks a page from the fling velocity or the nearest page. It animates there with the Scroller,
 * which computeScroll advances frame by frame. mCurrentPage is the state that layout, snapping and
 * flinging all read.
 */
package com.raltenex.haier.filefly.screens.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的页面 (播放界面的封面页和歌词页)：子视图一页一个，横向排开，手指左右滑动或快速拨动时
 * 切到相邻的一页。The page width is the screen's, from setDisplayMatrix (until then the view's own
 * width).
 */
public class FlingGalleryView extends ViewGroup {

	/**
	 * Fling speed in pixels per second (velocity is computed per 1000 ms). Above it, a release
	 * moves one page however little the content was dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	/**
	 * Stays 0 until setDisplayMatrix is called; pageWidth() and onMeasure then fall back to the
	 * view's own width.
	 */
	private int mPageWidth;
	/**
	 * Index of the page shown or being snapped to; every layout scrolls back to it.
	 */
	private int mCurrentPage;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging;

	public FlingGalleryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlingGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The screen's metrics: a page is as wide as the screen. */
	public void setDisplayMatrix(DisplayMetrics dm) {
		mPageWidth = dm.widthPixels;
		requestLayout();
	}

	private int pageWidth() {
		return mPageWidth > 0 ? mPageWidth : getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = mPageWidth > 0 ? mPageWidth : getMeasuredWidth();
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Children are placed left to right with no gaps, so with all children visible,
				// page i starts at i times the page width.
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
		// A relayout, for example after setDisplayMatrix changes the width, jumps straight to the
		// current page without animation.
		scrollTo(mCurrentPage * pageWidth(), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** Scrolls to this page (kept within the pages there are). */
	public void snapToPage(int page) {
		// Clamps the index, e.g. page 5 with three children becomes 2, and -1 becomes 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		mCurrentPage = page;
		int dx = page * pageWidth() - getScrollX();
		// The duration is twice the distance in pixels, e.g. a 360-pixel move takes 720 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mDownX = ev.getX();
			// A touch that lands while a snap is still animating is taken at once, so the finger
			// can catch the moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point, not from the last move, so a slow drag
			// still counts once its total passes the slop.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the children; taps that stay within
		// the slop still reach them.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker lives from the first event of a gesture until the release, where it is
		// recycled.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running snap lets the finger take over from wherever the content is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// The scroll is kept between the first page and the last, e.g. three pages of 480 px
			// allow 0 to 960.
			int max = Math.max(0, (getChildCount() - 1) * pageWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// Positive velocity means a rightward swipe, which goes back a page; the page checks
			// keep the first and last pages from being passed.
			if (velocityX > SNAP_VELOCITY && mCurrentPage > 0) {
				snapToPage(mCurrentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentPage < getChildCount() - 1) {
				snapToPage(mCurrentPage + 1);
			} else {
				int w = pageWidth();
				// Without a fast fling the nearest page wins: with width 480 and scroll 700, (700
				// + 240) / 480 gives 1; at scroll 730 it gives 2.
				snapToPage(w > 0 ? (getScrollX() + w / 2) / w : 0);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
