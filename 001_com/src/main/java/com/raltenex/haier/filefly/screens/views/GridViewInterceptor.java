/*
 * Grid of gallery images that turns a long press on a cell into a floating thumbnail that follows
 * the finger and, on release after a vertical drag, reports the pressed index to a Handler.
 * onTouchEvent records the cell on ACTION_DOWN and posts LongPressRunnable. When it runs, if the
 * press is still held and has not moved past the slop, performLongPress builds the thumbnail and
 * startDragging adds it as an overlay window. Later moves reposition it through dragView, and
 * ACTION_UP or ACTION_CANCEL call stopDragging and hide the notice layout and animation that
 * performLongPress showed. The touch handler and the runnable share mCounter, isMoved and
 * isReleased.
 */
package com.raltenex.haier.filefly.screens.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raltenex.haier.filefly.business.camera.GridViewSpecial;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.image.FileFlyImagesListActivity;
import com.evteren.lib.R;

public class GridViewInterceptor extends GridViewSpecial {


	private int mDragPointX;
	private int mDragPointY;
	private int mCoordOffsetX;
	private int mCoordOffsetY;
	private ImageView mDragView = null;

	private Rect mTempRect = new Rect();

	private int dragndropBackgroundColor = R.drawable.tvapp_bg_02;

	private Bitmap mDragBitmap = null;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private Context context = null;

	/**
	 * Movement in pixels on either axis beyond which a press counts as a move and can no longer
	 * become a long press.
	 */
	private final int  TOUCH_SLOP = 20;

	private boolean longPressed = false;

	private int mLastMotionX, mLastMotionY;
	private int yCoordinatesInRange = 300;
	private int onselectedItem = 0;
	private Handler handler;

	private boolean isSelectedDevice = false;
	
	public void setSelectedDevice(boolean isSelectedDevice) {
		this.isSelectedDevice = isSelectedDevice;
	}

	public int getOnselectedItem() {
		return onselectedItem;
	}

	public GridViewInterceptor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public void setyCoordinatesInRange(int yCoordinatesInRange) {
		this.yCoordinatesInRange = yCoordinatesInRange;
	}

	public GridViewInterceptor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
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
			// The cell index is taken with y shifted up by GetYDec(), and is fixed for the whole
			// gesture.
			this.onselectedItem = this.computeSelectedIndex(x, y - GetYDec());
			longPressed = false;
			mLastMotionX = x;
			mLastMotionY = y;

			// Each down raises mCounter and each runnable run lowers it, so only the run that
			// matches the latest down reaches zero. For example, two quick downs make it 2; the
			// first run drops it to 1 and does nothing, and the second drops it to 0 and may start
			// the drag.
			mCounter++;
			isReleased = false;
			isMoved = false;
			mLongPressRunnable.x = x; 
			mLongPressRunnable.y = y;
			
			this.postDelayed(mLongPressRunnable,ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			// Before a long press, small moves are swallowed without reaching the grid. Once the
			// slop is exceeded, isMoved blocks the long press and later moves fall through to
			// super.onTouchEvent.
			if(!longPressed)
			{
				if(!isMoved)
				{
					if(Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP)
					{
						isMoved = true;
					}
					return consumed;
				}
				break;
			}
			
			// While dragging, the overlay is offset 45 px left of and 65 px below the finger, and
			// the event is kept from the grid.
			dragView(x - 45, y + 65);
			return consumed;
		case MotionEvent.ACTION_CANCEL:
			FileFlyImagesListActivity.draw.stop();
			FileFlyImagesListActivity.topNoticeLayout.setVisibility(View.GONE);
			isReleased = true;
			stopDragging();
			break;
		case MotionEvent.ACTION_UP:
			FileFlyImagesListActivity.draw.stop();
			FileFlyImagesListActivity.topNoticeLayout.setVisibility(View.GONE);
			isReleased = true;
			stopDragging();
			// Measured from the down position, so a release 21 px above or below it (yLength -21
			// or 21) sends the message, while 20 px does not.
			float yLength = ev.getY() - mLastMotionY;
			if(longPressed){
				// a long-pressed item dragged vertically is reported to the handler
				if(yLength > 20||yLength<-20){
					Message msg = new Message();
					msg.what = 268435457;
					msg.arg1 = onselectedItem;
					handler.sendMessage(msg);
				}
			}
			break;
		}
		consumed = super.onTouchEvent(ev);
		return consumed;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public interface DropListener {
		void drop(int from, int to);
	}


	/**
	 * The notice and animation start before the range check, so an index of -1 or one at or past
	 * mAllImages.getCount() shows them but starts no drag and leaves longPressed false.
	 */
	private void performLongPress(int x, int y) {
		FileFlyImagesListActivity.draw.start();
		FileFlyImagesListActivity.topNoticeLayout.setVisibility(View.VISIBLE);
		if (this.onselectedItem < mAllImages.getCount()) {
			if (onselectedItem != -1) {
				longPressed = true;
				IImage image = mAllImages.getImageAt(onselectedItem);
				Bitmap bitmap = image.miniThumbBitmap();
				// Falls back to the default picture when the image has no mini thumbnail.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							com.raltenex.haier.tvrc.R.drawable.default_picture);
				}
				Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), null, true);
				startDragging(newbm, x, y);
			}
		}
	}

	private void startDragging(Bitmap bitmap, int x, int y) {
		// Removes any earlier overlay, so at most one drag view is attached.
		stopDragging();

		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.x = x;
		mWindowParams.y = y;

		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches keep reaching this grid while the overlay
		// moves; TOP|LEFT gravity makes x and y offsets from the top-left corner.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		mWindowParams.format = PixelFormat.TRANSLUCENT;

		mWindowParams.windowAnimations = 0;

		ImageView dragImageView = new ImageView(getContext());
		dragImageView.setBackgroundResource(dragndropBackgroundColor);
		dragImageView.setImageBitmap(bitmap);
		// Kept so that stopDragging can recycle it when the drag ends.
		mDragBitmap = bitmap;

		mWindowManager = (WindowManager) getContext().getSystemService(
				"window");

		mWindowManager.addView(dragImageView, mWindowParams);
		mDragView = dragImageView;
	}

	/**
	 * Does nothing when no drag is active; the drawable is cleared before recycling, so the
	 * removed ImageView no longer refers to the bitmap.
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

	private void dragView(int x, int y) {
		float alpha = 1.0f;
		mWindowParams.alpha = alpha;
		mWindowParams.y = y - mDragPointY + mCoordOffsetY;
		mWindowParams.x = x - mDragPointX + mCoordOffsetX;
		mWindowManager.updateViewLayout(mDragView, mWindowParams);
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private LongPressRunnable mLongPressRunnable = new LongPressRunnable();
	/**
	 * Holds the down coordinates so the delayed long press knows where to place the overlay.
	 */
	private class LongPressRunnable implements Runnable 
	{

		private int x;

		private int y;

		public void run()
		{
			mCounter--;
			// Starts the drag only for the latest down, and only while the finger is still pressed
			// and has not moved beyond the slop.
			if(mCounter <= 0 && !isReleased && !isMoved)
			{
				performLongPress(x,y);
			}
		}
	};
	

}
