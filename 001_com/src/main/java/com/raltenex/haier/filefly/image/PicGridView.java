/*
 * Turns touches on the grid into a press-and-drag gesture. A DOWN records the item under the
 * finger and posts a delayed check. If the finger has neither moved nor lifted by then, the check
 * marks the press long, shows the notice and floats a thumbnail window over the screen that each
 * MOVE repositions. UP or CANCEL always removes the window and the notice, and the press state
 * fields tie the four cases together.
 */
package com.raltenex.haier.filefly.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.raltenex.haier.filefly.business.camera.ImageManager;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.tvrc.R;

/**
 * 图片网格：长按一张图片后上下拖动，松手时把它的位置发给 setHandler 给出的 handler
 * (what 268435457, arg1 = 位置)，即把这张图片送到电视。
 * While an image is held, its media-store thumbnail follows the finger and the screen's "drag up"
 * notice (NewFileFlyImagesListActivityFragment.draw / topNoticeLayout) shows. The thumbnails come
 * from the images of the folder given by setBuckId, listed as the screen lists them (newest first).
 */
public class PicGridView extends GridView {

	/**
	 * Pixels the finger may wander before a press counts as moved and can no longer become a long
	 * press.
	 */
	private final int TOUCH_SLOP = 20;

	private Handler handler;
	private IImageList mAllImages;

	private ImageView mDragView;
	private Bitmap mDragBitmap;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;

	private boolean longPressed = false;
	private int mLastMotionX, mLastMotionY;
	/**
	 * Grid position under the last DOWN, or INVALID_POSITION when the press landed between items,
	 * in which case a long press does nothing.
	 */
	private int onselectedItem = INVALID_POSITION;
	/**
	 * Number of posted long-press checks not yet run.
	 */
	private int mCounter;
	private boolean isMoved;
	private boolean isReleased;

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** The folder whose images the grid shows (null or "": all). */
	public void setBuckId(String buckId) {
		// Positions in this list are used as grid positions, so it must list the same images in
		// the same order as the grid's adapter.
		mAllImages = ImageManager.makeImageList(getContext().getContentResolver(), ImageManager.getImageListParam(
				ImageManager.DataLocation.EXTERNAL, ImageManager.INCLUDE_IMAGES, ImageManager.SORT_DESCENDING, buckId));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onselectedItem = pointToPosition(x, y);
			longPressed = false;
			mLastMotionX = x;
			mLastMotionY = y;
			mCounter++;
			isReleased = false;
			isMoved = false;
			mLongPressRunnable.x = x;
			mLongPressRunnable.y = y;
			// The check is never removed from the queue; a release or move before it fires makes
			// it do nothing through isReleased and isMoved.
			postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!longPressed) {
				if (!isMoved) {
					// Until the slop is passed, moves are swallowed, so the grid neither scrolls
					// nor sees jitter; from (100,100), a move to (115,125) passes it on y.
					if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
						isMoved = true;
					}
					return true;
				}
				break;
			}
			// The floating thumbnail keeps the offset it was shown with, 45 to the left of the
			// finger and 65 below it.
			dragView(x - 45, y + 65);
			return true;
		case MotionEvent.ACTION_CANCEL:
			isReleased = true;
			hideNotice();
			stopDragging();
			longPressed = false;
			break;
		case MotionEvent.ACTION_UP:
			isReleased = true;
			hideNotice();
			stopDragging();
			if (longPressed) {
				longPressed = false;
				float yLength = ev.getY() - mLastMotionY;
				// Only vertical travel counts: pressed at y 300 and released at 250 gives -50, and
				// the position is sent; released at 310 gives 10, and nothing is sent.
				if ((yLength > 20 || yLength < -20) && handler != null) {
					Message msg = new Message();
					msg.what = 268435457;
					msg.arg1 = onselectedItem;
					handler.sendMessage(msg);
				}
				// Consuming the release keeps the grid from treating the long press as a click.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void performLongPress(int x, int y) {
		if (onselectedItem == INVALID_POSITION) {
			return;
		}
		longPressed = true;
		// The notice fields are static on the screen and may not be set yet, so they are used only
		// when the animation exists.
		if (NewFileFlyImagesListActivityFragment.draw != null) {
			NewFileFlyImagesListActivityFragment.draw.start();
			NewFileFlyImagesListActivityFragment.topNoticeLayout.setVisibility(View.VISIBLE);
		}
		Bitmap bitmap = null;
		if (mAllImages != null && onselectedItem < mAllImages.getCount()) {
			IImage image = mAllImages.getImageAt(onselectedItem);
			bitmap = image != null ? image.miniThumbBitmap() : null;
		}
		if (bitmap == null) {
			// Used when there is no list, when the index is past its end or when the media store
			// gives no thumbnail.
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_picture);
		}
		if (bitmap != null) {
			startDragging(bitmap, x - 45, y + 65);
		}
	}

	private void hideNotice() {
		if (NewFileFlyImagesListActivityFragment.draw != null) {
			NewFileFlyImagesListActivityFragment.draw.stop();
			NewFileFlyImagesListActivityFragment.topNoticeLayout.setVisibility(View.GONE);
		}
	}

	private void startDragging(Bitmap bitmap, int x, int y) {
		stopDragging();
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.x = x;
		mWindowParams.y = y;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is not touchable and not focusable, so every touch keeps reaching this grid
		// while the window floats above it.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		ImageView dragImageView = new ImageView(getContext());
		dragImageView.setBackgroundResource(R.drawable.tvapp_bg_play_shade);
		dragImageView.setImageBitmap(bitmap);
		mDragBitmap = bitmap;
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(dragImageView, mWindowParams);
		mDragView = dragImageView;
	}

	private void dragView(int x, int y) {
		if (mDragView != null) {
			mWindowParams.x = x;
			mWindowParams.y = y;
			mWindowManager.updateViewLayout(mDragView, mWindowParams);
		}
	}

	private void stopDragging() {
		if (mDragView != null) {
			mWindowManager.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
		if (mDragBitmap != null) {
			// Recycled only after its view is detached and cleared; this includes the decoded
			// default picture.
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
	}

	private final LongPressRunnable mLongPressRunnable = new LongPressRunnable();

	/** Only the check of the newest press may start a drag, and only if it was neither released nor moved. */
	private class LongPressRunnable implements Runnable {
		int x;
		int y;

		public void run() {
			// Two quick presses leave the counter at 2: the first check drops it to 1 and returns,
			// and only the second, at 0, may start the drag.
			mCounter--;
			if (mCounter <= 0 && !isReleased && !isMoved) {
				performLongPress(x, y);
			}
		}
	}
}
