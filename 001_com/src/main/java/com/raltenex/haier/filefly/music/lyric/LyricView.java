/*
 * Draws a list of timed Sentence objects as scrolling lines. updateIndex stores the current
 * position in a volatile field, and onDraw takes one snapshot of the list and index. It draws the
 * current line in the middle, with as many neighbours above and below as fit. Set the list with
 * setSentencelist or setmLyric before drawing.
 */
package com.raltenex.haier.filefly.music.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动的歌词：当前一句居中并用 currentPaint 画，其余的上下排开。updateIndex 按播放时间 (毫秒)
 * 找出当前一句，可在其他线程调用，之后 invalidate 重画。With one sentence or none the view shows
 * its text (setText) instead.
 */
public class LyricView extends TextView {

	private final Paint notCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Volatile so that a list swapped on one thread is seen by the drawing thread; readers copy it
	 * to a local first.
	 */
	private volatile List<Sentence> sentences = new ArrayList<Sentence>();
	private volatile int index = 0;
	/**
	 * Distance in px between the baselines of neighbouring lines.
	 */
	private int textHeight = 50;
	private Lyric mLyric;

	public LyricView(Context context) {
		super(context);
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		notCurrentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		notCurrentPaint.setTextSize(30);
		currentPaint.setTextSize(30);
	}

	public void setSentencelist(List<Sentence> list) {
		sentences = list != null ? list : new ArrayList<Sentence>();
		// Resets to the first sentence so a stale index from the old list is not used.
		index = 0;
	}

	/** The lyric to show; its sentences become the list. */
	public void setmLyric(Lyric lyric) {
		mLyric = lyric;
		setSentencelist(lyric.list);
	}

	public void setNotCurrentPaintColor(int color) {
		notCurrentPaint.setColor(color);
	}

	public void setCurrentPaintColor(int color) {
		currentPaint.setColor(color);
	}

	/**
	 * Changes only the size of the other lines; setCurrentTextSize sets the current line's size.
	 */
	public void setLrcTextSize(float size) {
		notCurrentPaint.setTextSize(size);
	}

	public void setCurrentTextSize(float size) {
		currentPaint.setTextSize(size);
	}

	public void setTexttypeface(Typeface typeface) {
		notCurrentPaint.setTypeface(typeface);
		currentPaint.setTypeface(typeface);
	}

	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}

	/** Makes the sentence sung at this time (ms) the current one and returns its index. */
	public int updateIndex(long time) {
		List<Sentence> list = sentences;
		int i = 0;
		// Linear scan for the last sentence starting at or before time: with starts at 0, 5000 and
		// 9000 ms, time 6000 gives 1 and time 9000 gives 2, and any time before the second start
		// gives 0.
		while (i + 1 < list.size() && list.get(i + 1).getFromTime() <= time) {
			i++;
		}
		index = i;
		return i;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<Sentence> list = sentences;
		if (list.size() <= 1) {
			super.onDraw(canvas);
			return;
		}
		// Clamped because the index may belong to an earlier, longer list.
		int current = Math.min(index, list.size() - 1);
		float x = getWidth() / 2f;
		// Baseline at the middle of the area below the top padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop()) / 2f;
		canvas.drawText(list.get(current).getContent(), x, y, currentPaint);
		// With height 400, no padding and textHeight 50 the centre is 200, so three lines fit
		// above (down to 50) and three below (up to 350).
		for (int i = current - 1, n = 1; i >= 0 && y - n * textHeight > 0; i--, n++) {
			canvas.drawText(list.get(i).getContent(), x, y - n * textHeight, notCurrentPaint);
		}
		for (int i = current + 1, n = 1; i < list.size() && y + n * textHeight < getHeight(); i++, n++) {
			canvas.drawText(list.get(i).getContent(), x, y + n * textHeight, notCurrentPaint);
		}
	}
}
