/*
 * A SurfaceView that drives native playback. surfaceCreated stores the holder. start() builds an
 * AVThread sized from AVViewInterface and the view size, then on a background thread calls the
 * native startPlayer with the interface URL. On success it starts the AVThread and sends 0 to the
 * activity handler; on failure it sends 1. stop() ends the AVThread and waits for its threads
 * before calling stopPlayer. A stop during startup is deferred through the stopRequested flag.
 * setAVViewInterface and surfaceCreated must come before start().
 */
package com.example.ffmpegav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltenex.utils.LogUtil;
import com.raltenex.yiping.ui.activity.yiping.YiPingActivity;

/**
 * This class used for view video. It makes decodes thread and
 * watches the surface.
 */
public class AVView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "FFMpeg::AVView";

	private AVViewInterface mAVViewInterface = null;
	private SurfaceHolder surfaceHolder;
	private Thread stopThread = null;
	private boolean isPlayerStarted;
	/**
	 * Volatile because the starter thread clears it while UI callbacks read it.
	 */
	private volatile boolean isPlayerStarting;
	/**
	 * Set when stop() arrives while startup is still in progress. The starter thread checks it
	 * under the same lock once isPlayerStarted is true.
	 */
	private boolean stopRequested;
	private Surface mSurface;
	private AVThread mThread;
	
	public AVView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);

		getHolder().addCallback(this);
		getHolder().setKeepScreenOn(true);

	}

	@Override
	public void surfaceChanged(SurfaceHolder aHolder, int aFormat, int aWidth,
			int aHeight) {
		LogUtil.i(TAG, "surfaceChanged------------");
		if (mThread != null)
			mThread.setSurfaceSize(aWidth, aHeight);
		try {
			mAVViewInterface.AVViewChanged();// 此处报nullPointer异常

		} catch (NullPointerException e) {

		}
		if (isPlayerStarted)
			LogUtil.i(TAG,"AVViewInterface.getURL()" + mAVViewInterface.getURL());

	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		LogUtil.i(TAG, "surfaceCreated");
		surfaceHolder = sh;
	}

	/**
	 * Requires mAVViewInterface and surfaceHolder to be set already. The AVThread constructor
	 * opens the native video and throws if that fails.
	 */
	public void start() {
		synchronized (this) {
			isPlayerStarting = true;
			stopRequested = false;
		}
		mThread = new AVThread(surfaceHolder, getContext(), new Handler(),
				mAVViewInterface.getVideoWidth(),
				mAVViewInterface.getvideoHeight());
		mThread.setName("AVThread");

		mThread.setSurfaceSize(getWidth(), getHeight());

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (startPlayer(mAVViewInterface.getURL()) != 0) {
					LogUtil.e("TAG","******startPlayer error******");
					isPlayerStarting = false;
					YiPingActivity.mHandler.sendEmptyMessage(1);
				} else {
					
					mThread.start();
					YiPingActivity.mHandler.sendEmptyMessage(0);
					try {
						mAVViewInterface.AVViewCreated();
					} catch (NullPointerException e) {
					}

					// This runs under the same lock as the check in stop(), so a stop request is
					// either seen here or sees isPlayerStarted already true; it is not dropped
					// between the two.
					synchronized (AVView.this) {
						isPlayerStarted = true;
						isPlayerStarting = false;
						if (!stopRequested) {
							return;
						}
					}
					stop();
				}
				
			}
		}).start();
		
		
		
	}

	public void stop() {
		synchronized (this) {
			// If startup is still running, the request is only recorded and the starter thread
			// calls stop() itself after setting isPlayerStarted.
			if (!isPlayerStarted && isPlayerStarting) {
				stopRequested = true;
				return;
			}
		}
		if (isPlayerStarted) {
				
				
			mThread.setPause(true);
			mThread.finish();
			
			stopThread = new Thread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					// wait until all playback threads have ended before stopping the player
					while (mThread.isAlive()
							|| mThread.updateThread.isAlive()
							|| mThread.matrixTransformationThread.isAlive()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}

					stopPlayer();
					Log.i("线程全部停止", "线程已经全部停止");
				}
			});
			stopThread.start();
			// Cleared at once rather than after stopThread finishes, so a second stop() does not
			// start another wait thread.
			isPlayerStarted = false;
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder aHolder) {
		LogUtil.i(TAG, "surfaceDestroyed");
		if (isPlayerStarted || isPlayerStarting) {
			stop();
			LogUtil.i("jdoe", "stopPlayer---------");
		}
	}

	public void stopThread() {
		mThread.finish();

	}

	public void setAVViewInterface(AVViewInterface avInterface) {
		mAVViewInterface = avInterface;
	}

	public void setPause(boolean isPause) {
		mThread.setPause(isPause);

	}

	private native int startPlayer(String url);

	private native void stopPlayer();

}
