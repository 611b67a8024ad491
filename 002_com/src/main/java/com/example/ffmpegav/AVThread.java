/*
 * Drives a decode-and-draw loop on its own thread. The constructor opens the native decoder with
 * an RGB_565 bitmap sized by AVParameter. run() then repeatedly decodes a frame, copies it into
 * that bitmap, and draws it scaled into the rectangle last given to setSurfaceSize. Drawing and
 * resizing both lock the SurfaceHolder, so the target rectangle does not change in the middle of a
 * frame. The loop ends when finish() clears mRun, when a canvas cannot be locked, or when an
 * exception is thrown.
 */
package com.example.ffmpegav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

/*
 * 使用一个单独的线程来刷新视频显示
 */
public class AVThread extends Thread {
	private final static String TAG = "FFMpeg::AVThread";

	private SurfaceHolder mSurfaceHolder;
	private Handler mHandler;
	private Bitmap mBackground;
	private boolean mVideoOpened;
	// 用于改变surface的长宽，适应屏幕分辨率
	private Rect mrect;

	private boolean mRun;

	public AVThread(SurfaceHolder aSurfaceHolder, Context aContext,
			Handler aHandler) {
		mSurfaceHolder = aSurfaceHolder;
		mHandler = aHandler;
		int bitmapWidth = Integer.parseInt(AVParameter.getVideoWidth());
		int bitmapHeight = Integer.parseInt(AVParameter.getVideoHeight());

		Log.i(TAG, "bitmap width is " + bitmapWidth + ";height is "
				+ bitmapHeight);
		mBackground = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.RGB_565);
		// The native open returns 0 on success. Any other value closes the decoder and aborts
		// construction, so the caller gets an exception instead of a thread.
		mVideoOpened = nativeOpenVideo(mBackground) == 0;
		if (!mVideoOpened) {
			// 打开失败时关闭解码器
			nativeCloseVideo();
			Log.i(TAG, "unable to open a stream, throwing RuntimeException");
			throw new RuntimeException();
		}
	}

	@Override
	public void run() {
		Log.i(TAG, "entering run()");
		mRun = true;
		try {
			while (mRun) {
				// 解码一帧视频
				nativeDecodeFrameFromFile();
				if (mSurfaceHolder == null) {
					break;
				}
				// 下面这行代码用于保证surface在锁定绘图期间不会被销毁
				synchronized (mSurfaceHolder) {
					// check mRun again
					if (mRun) {
						Canvas canvas = null;
						try {
							// lock the canvas for exclusive drawing,返回一个画布
							canvas = mSurfaceHolder.lockCanvas(null);
							if (canvas == null) {
								Log.e(TAG, "******canvas is null");
								break;
							}
							// 将视频的帧更新到位图mBackground中去
							nativeUpdateBitmap();
							// 将更新的位图显示到surface中去
							canvas.drawBitmap(mBackground, null, mrect, null);
						} finally {
							if (canvas != null) {
								if (mSurfaceHolder == null) {
									break;
								}
								// unlock the canvas, and post the update
								mSurfaceHolder.unlockCanvasAndPost(canvas);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the loop, including the breaks and caught exceptions, so
			// nativeCloseVideo is called once the thread stops decoding.
			nativeCloseVideo();
		}

		Log.i(TAG, "leaving FFMpeg::AVThread run()");
	}

	/**
	 * Halts the thread
	 */
	public void finish() {
		Log.i(TAG, "finish()");
		mRun = false;
	}

	public void setSurfaceSize(int aWidth, int aHeight) {
		synchronized (mSurfaceHolder) {
			Log.i(TAG, "setSurfaceSize() " + "aWidth = " + aWidth + "   "
					+ "aHeight = " + aHeight);
			mrect = new Rect(0, 0, aWidth, aHeight);
		}
	}


	private native int nativeOpenVideo(Object aBitmap);

	private native void nativeCloseVideo();

	private native int nativeDecodeFrameFromFile();

	private native int nativeUpdateBitmap();
}
