/*
 * Installs its own close listener on the SlidingDrawer at construction and forwards each close to
 * a separately settable OnSelfDrawerCloseListener, if one is set.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * 抽屉：a SlidingDrawer that tells its own OnSelfDrawerCloseListener when it has closed (the old
 * main screen's TV-connection and add-TV drawers).
 */
public class ModifySlidingDrawer extends SlidingDrawer {

	public interface OnSelfDrawerCloseListener {
		void onDrawerClosed();
	}

	private OnSelfDrawerCloseListener onSelfDrawerCloseListener;

	public ModifySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		listenToClose();
	}

	public ModifySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listenToClose();
	}

	/**
	 * The drawer keeps a single OnDrawerCloseListener, so calling setOnDrawerCloseListener from
	 * outside would replace this forwarder and the self listener would no longer hear closes.
	 */
	private void listenToClose() {
		setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				if (onSelfDrawerCloseListener != null) {
					onSelfDrawerCloseListener.onDrawerClosed();
				}
			}
		});
	}

	public void setOnSelfDrawerCloseListener(OnSelfDrawerCloseListener onSelfDrawerCloseListener) {
		this.onSelfDrawerCloseListener = onSelfDrawerCloseListener;
	}
}
