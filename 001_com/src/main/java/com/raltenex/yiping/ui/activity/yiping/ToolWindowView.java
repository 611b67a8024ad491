/*
 * A draggable floating toolbar that lives in its own WindowManager window: dragging moves it, a
 * short tap shows or hides its buttons, and a five-second timer fades and collapses it. The
 * constructor inflates the layout, wires a YiPingHolder to the buttons, and stores the natural
 * size in static fields that YiPingWindowManager reads for the first window params. setParams must
 * then supply those params before any touch or timer message, because every move and resize edits
 * and resubmits them. Touch handling and the Handler share the finger coordinates and the last
 * drag-end point, so a collapse can place the window where the last drag ended.
 */
package com.raltenex.yiping.ui.activity.yiping;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltenex.haier.tvrc.R;
import com.raltenex.yiping.Model.FloatWindowMetrics;

public class ToolWindowView extends LinearLayout {
	private static final int MOVE_SPEED = 7;

	/**
	 * 小悬浮窗的宽度
	 */
	public static int windowViewWidth;

	/**
	 * 小悬浮窗的高度
	 */
	public static int windowViewHeight;

	/***
	 * 当前view的宽度
	 */
	public static int initialWidth;

	/***
	 * 当前view的高度
	 */
	public static int initialHeight;   

	
	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的布局
	 */
	public LinearLayout smallWindowLayout;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 拖动结束时手指在屏幕上的横坐标的值
	 **/
	private float xOption;
	
	/**
	 * 拖动结束时手指在屏幕上的纵坐标的值
	 **/
	private float yOption;

	/**
	 * 是否已记录过拖动结束的位置
	 **/
	private boolean hasDragEnd;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	/***
	 * 记录touch接触状态
	 */
	private boolean isPressed;

	YiPingListener screenListener;
	/**
	 * Created in the constructor around this view; it owns the button views, their visibility
	 * toggle and the fade timer.
	 */
	YiPingHolder screenTvHolder;
	ImageView optionView;
	private int optionWidth;
	private int optionHeight;

	/**
	 * 收到消息10时，若按钮正在显示，则自动收起悬浮窗
	 */
public Handler		handler=new Handler(){
		// Message 10 is posted by the YiPingHolder timer five seconds after the last touch ends.
		// Only an expanded bar (isHiden false) is collapsed; a collapsed one is left as it is.
		public void handleMessage(Message msg) {
			
			
			
			switch(msg.what){
			case 10:
				if(!YiPingHolder.isHiden)
				{
					// Shrinks the window to the option icon's measured size with the layout
					// hidden; updateViewStatus below makes the layout visible again at the
					// collapsed size.
					mParams.width = screenTvHolder.getOption().getMeasuredWidth();
					mParams.height = screenTvHolder.getOption().getMeasuredHeight();
					smallWindowLayout.setVisibility(View.INVISIBLE);
					YiPingHolder.isHiden = true;
					try {
						windowManager.updateViewLayout(ToolWindowView.this, mParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The toggle follows btnPgmPlus's visibility, not isHiden, so with the buttons
					// shown it hides them and returns the collapsed size.
					FloatWindowMetrics metrics = screenTvHolder.controlButtonVisible();
					windowViewWidth = metrics.getWidth();
					windowViewHeight = metrics.getHeight();
					if(!metrics.isVisible())
					{
						// Only stores the last drag-end point; the window moves there on the next
						// updateViewPosition call.
						xInScreen=xOption;
						yInScreen=yOption;
					}
					// Skipped while a finger is down, in which case the window keeps the
					// option-icon size until the next ACTION_UP resizes it.
					updateViewStatus(windowViewWidth, windowViewHeight);
				}
				break;
			}
		};
	};
	
	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 小悬浮窗的构造函数
	 * 
	 * @param context
	 * @param screenListener
	 * @throws OutOfMemoryError 
	 */
	public ToolWindowView(Context context,YiPingListener screenListener) throws OutOfMemoryError {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		
		smallWindowLayout = (LinearLayout) findViewById(R.id.small_window_layout);
		windowViewWidth = smallWindowLayout.getLayoutParams().width;
		windowViewHeight = smallWindowLayout.getLayoutParams().height;
		// The holder has to find the float views before listeners are registered on them.
		screenTvHolder = new YiPingHolder(this);
		screenTvHolder.findFloatView();
		// controlButtonVisible measures this layout, so it must be set before the first tap or
		// timer message.
		screenTvHolder.smallWindowLayout = smallWindowLayout;
		screenListener.setScreenTvHolder(screenTvHolder);
		screenTvHolder.registerFloatViewListener(screenListener.buttonTouchListener);
		screenListener.setSmallWindowLayout(smallWindowLayout);		
		optionView=screenTvHolder.getOption();
		optionWidth=optionView.getLayoutParams().width;
		optionHeight=optionView.getLayoutParams().height;
		
		// Measuring with UNSPECIFIED specs gives the layout's natural size with all children as
		// inflated; this replaces the layout-params size read above and becomes the initial window
		// size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
		  smallWindowLayout.measure(w, h);
		  initialHeight = smallWindowLayout.getMeasuredHeight();
		  initialWidth = smallWindowLayout.getMeasuredWidth();
		  windowViewWidth = initialWidth;     			
		  windowViewHeight = initialHeight; 			
		  // Starts the five-second fade and collapse. Message 10 then uses mParams, so setParams
		  // has to run before it fires.
		  screenTvHolder.startTransparenTimer();		  
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event so the whole gesture stays with this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPressed=true;
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// getStatusBarHeight always returns 0, so this is the raw Y.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = xDownInScreen;
			yInScreen = yDownInScreen;
			// The controls stay fully opaque while touched; the fade timer is restarted on
			// ACTION_UP.
			screenTvHolder.setNoTransparen();
			
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			isPressed=false;
			float xOptionTemp=event.getRawX();
			float yOptionTemp=event.getRawY();
			// 如果手指离开屏幕时，与按下位置在两个方向上都相差不到7像素，则视为触发了单击事件
			if (Math.abs(xDownInScreen - xInScreen) < 7 && Math.abs(yDownInScreen - yInScreen) < 7) {
				FloatWindowMetrics metrics = screenTvHolder.controlButtonVisible();
				windowViewWidth = metrics.getWidth();
				windowViewHeight = metrics.getHeight();
				// After a tap that collapses the bar, once a drag end is recorded, the window goes
				// to x = xOption − xInView. For example, a drag released at raw x 500 and a tap 12
				// px into the view give mParams.x 488.
				if(!metrics.isVisible() && hasDragEnd)
				{
					xInScreen=xOption;
					yInScreen=yOption;
				}
				updateViewPosition();
			}
			else{
				    // The raw release point is kept only for drags; later taps that collapse the
				    // bar reuse it.
				    xOption=xOptionTemp;
				    yOption=yOptionTemp;
				    hasDragEnd=true;
			}

			// Runs for taps and drags alike; isPressed was cleared above, so the current
			// windowViewWidth/Height are always applied here.
			updateViewStatus(windowViewWidth, windowViewHeight);
	        screenTvHolder.startTransparenTimer();
			
			break;
		}
		return true;
	}


	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Keeps the touched point under the finger. A finger at raw x 300 touching 20 px into the
		// view gives mParams.x 280.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}
	
	/***
	 * 
	 * 更新布局状态
	 */
	private void updateViewStatus(int width, int height) {
		// The width and height arguments are not read. The static windowViewWidth/Height are
		// applied and the layout is made visible, but only when no finger is down; layout update
		// failures are printed and ignored.
		if (!isPressed) {
			if (!isPressed) {
				mParams.width = windowViewWidth;
				mParams.height = windowViewHeight;
				smallWindowLayout.setVisibility(View.VISIBLE);
			    try {
			    	windowManager.updateViewLayout(ToolWindowView.this, mParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}
	}
	
	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 状态栏高度，当前固定为0。
	 */
	private int getStatusBarHeight() {
		
			statusBarHeight = 0;
		
		return statusBarHeight;
	}

	
	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		// This is the same params object that YiPingWindowManager passes to addView, so moves and
		// resizes here edit and resubmit that object.
		mParams = params;
	}

}
