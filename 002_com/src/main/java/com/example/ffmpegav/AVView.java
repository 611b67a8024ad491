/*
 * Hosts video playback on a SurfaceView. When the surface is created, it builds an AVThread,
 * starts the native player on the URL from the attached AVViewInterface, starts the thread, and
 * signals YiPingActivity's handler. Size changes go to the thread as a landscape rectangle, and
 * surface destruction stops the native player. setAVViewInterface must be called before the
 * surface is created, because the URL is read from it there.
 */
package com.example.ffmpegav;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltenex.haier.yiping.ui.activity.yiping.YiPingActivity;

public class AVView extends SurfaceView implements SurfaceHolder.Callback {
	private final static String TAG = "FFMpeg::AVView";

	private Surface mSurface;
	public AVThread mThread;

	public AVView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		// add the callback interface methods defined below as the Surface
		// View callbacks
		getHolder().addCallback(this);
		// 通过SurfaceView不停更新屏幕，不让屏幕自动关闭
		getHolder().setKeepScreenOn(true);
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder,
	 *      int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder aHolder, int aFormat, int aWidth,
			int aHeight) {
		Log.i("alex", "surfaceChanged------------");

		// Keeps the longer side as the width: a 720x1280 portrait surface becomes a 1280x720
		// rectangle.
		if (aWidth < aHeight) {
			Log.i("kim", "******width is " + aWidth + ",height is "
					+ aHeight + ";  " + "exchange the width and height");
			mThread.setSurfaceSize(aHeight, aWidth);
		} else {
			mThread.setSurfaceSize(aWidth, aHeight);
		}
		try {
			AVViewInterface.AVViewChanged();
		} catch (NullPointerException e) {
		}
		Log.i("alex", "AVViewInterface.getURL()" + AVViewInterface.getURL());
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder aHolder) {
		Log.i(TAG, "surfaceCreated");
		
		// create the decoding thread
		mThread = new AVThread(aHolder, getContext(), new Handler());

		mThread.setName("AVThread");
		
		startPlayer(AVViewInterface.getURL());
		
		mThread.start();
		YiPingActivity.mHandler.sendEmptyMessage(0);
		try {
			AVViewInterface.AVViewCreated();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder aHolder) {
		Log.i(TAG, "surfaceDestroyed");
		stopPlayer();
		Log.i("alex", "stopPlayer---------");
	}
	
	/**
	 * Shares its type's name, so the AVViewInterface.x() calls in this class go to this field.
	 */
	private AVViewInterface AVViewInterface = null;
	public void setAVViewInterface(AVViewInterface aVViewInterface)
	{
		AVViewInterface = aVViewInterface;
	}
	private native void startPlayer(String url);
	private native void stopPlayer();
}
