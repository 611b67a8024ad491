/*
 * List whose rows can be long-pressed into a floating snapshot that follows the finger vertically,
 * with short taps and vertical drags reported separately. ACTION_DOWN stores the touched position
 * and time and posts LongPressRunnable with the event. When it runs, if the press is still held
 * and within the slop, performLongPress snapshots the row's drawing cache and startDragging adds
 * it as an overlay window. Moves then go to dragView, which can fade the overlay according to the
 * remove mode from the layout attributes. ACTION_UP ends the drag and either calls the
 * ShortClickListener for a quick, unmoved tap or sends a Handler message for a long press dragged
 * more than 20 px vertically.
 */
package com.raltenex.haier.filefly.screens.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.music.FileFlyMusicListActivity;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoListActivity;
import com.raltenex.haier.tvrc.R;

public class MyListView extends ListView {
	public final int SLIDE_RIGHT = 1;
	public final int SLIDE_LEFT = 2;
	/**
	 * Read from styleable index 4; SLIDE_RIGHT or SLIDE_LEFT turns on fading in dragView, and -1
	 * leaves alpha untouched.
	 */
	private int mRemoveMode = -1;
	private int mDragPoint; // at what offset inside the item did the user grab
	// it

	private int mCoordOffset;
	private ImageView mDragView;

	private Rect mTempRect = new Rect();
	private int grabberId = -1;
	private int dragndropBackgroundColor = R.drawable.tvapp_bg_play_shade;
	private Bitmap mDragBitmap;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private Context context = null;

	private final int TOUCH_SLOP = 20;

	private boolean longPressed = false;

	private int mLastMotionX, mLastMotionY;
	private int yCoordinatesInRange = 300;
	private int onselectedItem = 0;
	private Handler handler;

	private ShortClickListener shortClickListener;
	private Bitmap bitmap;
	
	private boolean isSelectedDevice = false;
	/**
	 * Time of the last ACTION_DOWN, used on ACTION_UP to tell a short tap from a long press.
	 */
	private long timeStm;

	
	public interface DragListener {
		void drag(int xRel, int yRel);
	}

	public int getOnselectedItem() {
		return onselectedItem;
	}

	public void setSelectedDevice(boolean isSelectedDevice) {
		this.isSelectedDevice = isSelectedDevice;
	}

	/**
	 * Each draw animation and notice layout, for the video and for the music list activity, is
	 * started only when that activity's draw field is non-null.
	 */
	private void performLongPress(MotionEvent ev) {
		if (onselectedItem != -1) {
			if (FileFlyVideoListActivity.draw != null) {
				FileFlyVideoListActivity.draw.start();
				FileFlyVideoListActivity.topNoticeLayout
						.setVisibility(View.VISIBLE);
			}
			if (FileFlyMusicListActivity.draw != null) {
				FileFlyMusicListActivity.draw.start();
				FileFlyMusicListActivity.topNoticeLayout
						.setVisibility(View.VISIBLE);
			}
			int x = (int) ev.getX();
			// y is shifted up by GetYDec(); for example, SHOW_STYLE 5 turns a touch at 200 into
			// 165.
			int y = ((int) ev.getY()) - GetYDec();
			// Converts the adapter position into a child index: position 7 with first visible
			// position 5 gives child 2. A row that is not laid out gives null, so no drag starts.
			ViewGroup item = (ViewGroup) getChildAt(onselectedItem
					- getFirstVisiblePosition());
			if (item != null) {
				longPressed = true;
				mDragPoint = y; // local coordinates

				mCoordOffset = 0;

				item.findViewById(grabberId);

				Rect r = mTempRect; // inner View rect
				r.left = x - item.getLeft();
				r.right = (int) (ev.getRawX() - x);
				r.top = y - item.getTop();
				r.bottom = (int) (ev.getRawY() - y);
				// The snapshot comes from the row's drawing cache, and the overlay is placed 20 px
				// below the adjusted touch y.
				item.setDrawingCacheEnabled(true);
				bitmap = Bitmap.createBitmap(item.getDrawingCache());
				startDragging(bitmap, y+20);
			}
		}
	}

	public void setShortClickListener(ShortClickListener shortClickListener) {
		this.shortClickListener = shortClickListener;
	}

	public void setyCoordinatesInRange(int yCoordinatesInRange) {
		this.yCoordinatesInRange = yCoordinatesInRange;
	}

	public MyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.MyListView, 0, 0);

			// Indices 2 and 4 of the MyListView styleable; when the view is built without
			// attributes this is skipped and both fields keep -1.
			grabberId = a.getResourceId(2, -1);
			mRemoveMode = a.getInt(4, -1);
			a.recycle();
		}

		this.context = context;
	}

	/**
	 * Vertical correction for each display style: 3 gives 10, 4 gives 20, 5 gives 35, 6 gives 60,
	 * and any other style gives 0.
	 */
	private int GetYDec() {
		int ret = 0;
		switch (FileFlyConstants.SHOW_STYLE) {
		case 3:
			ret = 10;
			break;
		case 4:
			ret = 20;
			break;
		case 5:
			ret = 35;
			break;
		case 6:
			ret = 60;
			break;
		default:
			break;
		}
		return ret;
	}

	private int mCounter;
	private boolean isMoved;
	private boolean isReleased;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int action = ev.getAction();
		boolean consumed = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			timeStm = System.currentTimeMillis();
		
			longPressed = false;

			mLastMotionX = x;
			mLastMotionY = y;

			// As in the grid, only the runnable posted for the latest down brings mCounter to
			// zero: two quick downs leave the first run at 1, so it does nothing.
			mCounter++;
			isReleased = false;
			isMoved = false;
			

			// pointToPosition returns -1 when the touch is not on a row, which performLongPress
			// checks.
			this.onselectedItem = pointToPosition(x, y + 0);
			mLongPressRunnable.ev = ev;
			this.postDelayed(mLongPressRunnable,
					ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			// Small moves are swallowed until the slop is exceeded; after that, isMoved blocks the
			// long press and moves reach ListView for scrolling.
			if (!longPressed) {
				if (!isMoved) {
					if ((Math.abs(mLastMotionX - x) > TOUCH_SLOP)
							|| (Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
						isMoved = true;
					}
					return consumed;
				}
				break;
			}

			dragView(x, y);
			return consumed;
		case MotionEvent.ACTION_CANCEL:
			// Need to be sure and clear the drag view in this case. If an
			// ACTION_CANCEL
			// is received, we're no longer going to get the ACTION_UP event.

			stopDragging();
			break;
		case MotionEvent.ACTION_UP:
			isReleased = true;
			if (FileFlyVideoListActivity.draw != null) {
				FileFlyVideoListActivity.draw.stop();
				FileFlyVideoListActivity.topNoticeLayout
						.setVisibility(View.GONE);
			}
			if (FileFlyMusicListActivity.draw != null) {
				FileFlyMusicListActivity.draw.stop();
				FileFlyMusicListActivity.topNoticeLayout
						.setVisibility(View.GONE);
			}
			stopDragging();
			// A release before the long-press timeout without movement counts as a tap: the
			// listener gets the position, the drag check below is skipped, and the event still
			// reaches ListView.
			if ((System.currentTimeMillis() - timeStm < ViewConfiguration
					.getLongPressTimeout()) && !isMoved) {
				if (shortClickListener != null) {
					shortClickListener.click(onselectedItem);
				}
				break;
			}

			// A long press released more than 20 px above or below the down point sends the
			// message; clearing longPressed keeps a later release from sending it again.
			float yLength = ev.getY() - mLastMotionY;
			if (longPressed) {
				// a long-pressed item dragged vertically is reported to the handler
				if (yLength > 20 || yLength < -20) {
					Message msg = new Message();
					msg.what = 268435457;
					msg.arg1 = onselectedItem;
					handler.sendMessage(msg);
					longPressed = false;
				}
			}
			break;
		}
		consumed = super.onTouchEvent(ev);
		return consumed;
	}

	public interface ShortClickListener {
		void click(int id);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private void startDragging(Bitmap bitmap, int y) {
		stopDragging();

		mWindowParams = new WindowManager.LayoutParams();
		// Only y follows the touch and x stays 0. Because the window is not focusable and not
		// touchable, touches keep reaching the list.
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.x = 0;
		mWindowParams.y = y;

		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;

		ImageView dragImageView = new ImageView(getContext());
		dragImageView.setBackgroundResource(dragndropBackgroundColor);
		dragImageView.setImageBitmap(bitmap);
		mDragBitmap = bitmap;

		mWindowManager = (WindowManager) getContext().getSystemService(
				"window");
		mWindowManager.addView(dragImageView, mWindowParams);
		mDragView = dragImageView;
	}

	/**
	 * Ignored when there is no overlay. For a width of 400 with SLIDE_RIGHT, x=300 gives
	 * (400-300)/200 = 0.5; with SLIDE_LEFT, x=100 gives 100/200 = 0.5. On the other half of the
	 * row, alpha stays 1.
	 */
	private void dragView(int x, int y) {
		if (mDragView != null) {
			float alpha = 1.0f;
			int width = mDragView.getWidth();

			if (mRemoveMode == SLIDE_RIGHT) {
				if (x > width / 2) {
					alpha = ((float) (width - x)) / (width / 2);
				}
				mWindowParams.alpha = alpha;
			} else if (mRemoveMode == SLIDE_LEFT) {
				if (x < width / 2) {
					alpha = ((float) x) / (width / 2);
				}
				mWindowParams.alpha = alpha;
			}

			mWindowParams.y = y;

			mWindowManager.updateViewLayout(mDragView, mWindowParams);
		}
	}

	/**
	 * Does nothing without an active drag; the drawable is cleared before the bitmap is recycled.
	 */
	private void stopDragging() {
		if (mDragView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					"window");
			wm.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
	}

	public void AddHandlerListener(Handler handler) {
		this.handler = handler;
	}

	private LongPressRunnable mLongPressRunnable = new LongPressRunnable();

	private class LongPressRunnable implements Runnable {

		/**
		 * The ACTION_DOWN event whose coordinates performLongPress reads.
		 */
		private MotionEvent ev;

		public void run() {
			mCounter--;
			// Starts the drag only for the latest down, and only while the finger is still pressed
			// and has not moved beyond the slop.
			if (mCounter <= 0 && !isReleased && !isMoved) {
				performLongPress(ev);
			}
		}
	};
}
