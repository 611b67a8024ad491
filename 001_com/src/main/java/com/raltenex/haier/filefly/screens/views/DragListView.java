/*
 * Hooks a scroll listener onto the list at construction. The managers are set later through the
 * setters, so the listener reads the fields at each callback, and either manager may stay null and
 * be skipped.
 */
package com.raltenex.haier.filefly.screens.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.raltenex.haier.filefly.music.MusicManager;
import com.raltenex.haier.filefly.ui.activity.VedioManager;

/**
 * 音乐和视频列表：MyListView 的长按拖动 (拖动后把该行的位置发给 handler，短按报告给
 * ShortClickListener)，另外在列表快速滑动时暂停缩略图的加载，停下后继续。
 */
public class DragListView extends MyListView {

	private MusicManager musicManager;
	private VedioManager vedioManager;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the fling state pauses. Both idle and finger-driven scrolling fall to the
				// else branch and resume, so loading continues while the user drags slowly.
				if (scrollState == SCROLL_STATE_FLING) {
					if (musicManager != null) {
						musicManager.pause();
					}
					if (vedioManager != null) {
						vedioManager.pause();
					}
				} else {
					// isPaused guards resume, so repeated idle callbacks do not resume a manager
					// that was never paused.
					if (musicManager != null && musicManager.isPaused()) {
						musicManager.resume();
					}
					if (vedioManager != null && vedioManager.isPaused()) {
						vedioManager.resume();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setMusicManager(MusicManager musicManager) {
		this.musicManager = musicManager;
	}

	public void setVedioManager(VedioManager vedioManager) {
		this.vedioManager = vedioManager;
	}
}
