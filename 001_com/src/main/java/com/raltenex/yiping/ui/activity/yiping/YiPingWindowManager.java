/*
 * Keeps a single ToolWindowView and its window params in static fields and adds it to or removes
 * it from the WindowManager. createToolWindowView builds the view and params only once, then adds
 * the view if it has no parent. removeWindow detaches the view after saving its layout params, and
 * resumeSmallWindow re-adds it with those saved params; removeSmallWindow only saves them. Every
 * call shares one WindowManager, taken from the first context passed in.
 */
package com.raltenex.yiping.ui.activity.yiping;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class YiPingWindowManager {
	/**
	 * 用于控制在屏幕前显示的悬浮窗口。
	 */
	private static ToolWindowView smallWindow;

	/**
	 * 小悬浮窗的参数
	 */
	private static WindowManager.LayoutParams smallWindowParams;

	/**
	 * Filled by removeWindow or removeSmallWindow; resumeSmallWindow adds the view with it, so one
	 * of those has to have run first.
	 */
	private static WindowManager.LayoutParams resumeParams;

	/**
	 * 用于在屏幕上添加或移除悬浮窗口
	 */
	private static WindowManager mWindowManager;

	


	/**
	 * 创建小悬浮窗的实例。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createToolWindowView(Context context, YiPingListener screenListener) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		//检查smallWindow窗口是否已经创建
		if (smallWindow == null) {
			try {
				// If construction throws OutOfMemoryError, smallWindow stays null and nothing is
				// added.
				smallWindow = new ToolWindowView(context,screenListener);
				if (smallWindowParams == null) {
					smallWindowParams = new WindowManager.LayoutParams();
					// TYPE_PHONE puts the window above application windows. FLAG_NOT_FOCUSABLE
					// leaves key input to the window below, and FLAG_NOT_TOUCH_MODAL lets touches
					// outside this window reach windows behind it.
					smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;	
					smallWindowParams.format = PixelFormat.RGBA_8888;		    
					smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					 smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

					// Uses the natural size the ToolWindowView constructor just stored in the
					// statics. With LEFT|TOP gravity, x and y are offsets from the top-left
					// corner: x starts at the display width and y at 0.
					smallWindowParams.width = ToolWindowView.windowViewWidth;
					smallWindowParams.height = ToolWindowView.windowViewHeight;
					smallWindowParams.x = screenWidth;
					smallWindowParams.y = 0;
				
				}
				// The view keeps this same params object, so its moves and resizes update it.
				smallWindow.setParams(smallWindowParams);
			} catch (OutOfMemoryError er) {
				er.printStackTrace();
			}
		}
		//若smallWindow已创建且尚未添加到窗口中，则将其添加
		if (smallWindow != null&&smallWindow.getParent()==null) {
			windowManager.addView(smallWindow, smallWindowParams);
		}
	}

	
	/**
	 * Only saves the view's current layout params for resumeSmallWindow; the window stays on
	 * screen.
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			getWindowManager(context);
			resumeParams = (WindowManager.LayoutParams) smallWindow.getLayoutParams();
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeWindow(Context context) {
		if (smallWindow != null) {

			WindowManager windowManager = getWindowManager(context);
			// Saved before removal so resumeSmallWindow re-adds the window with the params it last
			// had.
			resumeParams = (WindowManager.LayoutParams) smallWindow.getLayoutParams();
			try {
				if (smallWindow.getParent() != null) {
					windowManager.removeView(smallWindow);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * 将小悬浮窗重新添加到屏幕上。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */

	public static void resumeSmallWindow(Context context) {
		try {
			if (smallWindow != null&& smallWindow.getParent() == null) {
				WindowManager windowManager = getWindowManager(context);
				// Any failure here, including missing saved params, is silently ignored.
				windowManager.addView(smallWindow, resumeParams);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */

	private static WindowManager getWindowManager(Context context) {
		// Caches the first context's service; later contexts are not consulted.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE);
		}
		return mWindowManager;

	}


/**
 * True once a view has been built, whether or not it is currently attached.
 */
protected static boolean getCreated() {
		return smallWindow!=null;
}
}
