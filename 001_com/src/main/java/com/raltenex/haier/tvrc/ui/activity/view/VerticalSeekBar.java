/*
 * Makes a SeekBar vertical by swapping width and height for the parent's measuring and sizing, and
 * by turning the canvas before drawing. Because the drawn track no longer matches the touch axis,
 * touches are handled here. They map the finger's height above the bottom padding to a progress
 * value and call setProgress, which also re-runs the sizing so the thumb moves.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的进度条：底部为 0，顶部为最大值。A SeekBar drawn turned by 90 degrees; a touch sets the
 * progress from its height, which the listener hears through setProgress, between the start and
 * the stop of the touch.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A reference is kept because this class, not SeekBar, calls the listener's start and stop
	 * callbacks.
	 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes height as width, so the parent lays its track out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 and then moving by the height makes the parent's horizontal track run
		// from the bottom up.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-running the sizing with the swapped dimensions makes the parent place the thumb for
		// the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			setFromTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			setFromTouch(event);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void setFromTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		// The value is clamped to the track. With height 220, both paddings 10 and max 100, y 110
		// is 100 px up a 200 px track, which gives progress 50.
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / height)));
		// An unchanged progress skips setProgress, so the listener hears nothing for moves within
		// one step.
		if (progress != getProgress()) {
			setProgress(progress);
		}
	}
}
