/*
 * Plays decoded video through three threads that pass frames along a chain of bitmaps. The decoder
 * thread calls the native decode and update methods and copies mSourceFrame into mTempFrame. The
 * transformation thread draws mTempFrame through the matrix into mWorkingFrame and then into
 * mReadyFrame. The render loop in run() posts mReadyFrame to the surface. The volatile flags mRun
 * and isPause are read by all three loops, and setSurfaceSize must have built the surface-sized
 * bitmaps, canvases and matrix before start(), because the transformation thread and the render
 * loop use them directly.
 */
package com.example.ffmpegav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.raltenex.yiping.ui.activity.yiping.YiPingActivity;

/**
 * This class used for playing video. It decodes video to
 * Bitmap object in native code. This Bitmap then drawn to canvas.
 */
class AVThread extends Thread {
    private static final String TAG = "FFMpeg::AVThread";

    /**
     * Static, so it is shared by every AVThread. It is reset when run() begins and set only after
     * both workers are joined and the native video is closed, so other code can poll it to see
     * that shutdown is complete.
     */
    public static boolean isFinished = false;

    /**
     * width and height are the decoded frame size. They size mSourceFrame and mTempFrame, and the
     * scale factors in setSurfaceSize divide by them. If the native open fails the video is closed
     * and a RuntimeException is thrown, so the caller never receives a half-built thread.
     */
    public AVThread(SurfaceHolder aSurfaceHolder, Context aContext, Handler aHandler, int width, int height) {
        mSurfaceHolder = aSurfaceHolder;
        mHandler = aHandler;

        bitmapWidth = width;
        bitmapHeight = height;
        Log.i(TAG, "bitmap width is "
                + bitmapWidth + ";height is " + bitmapHeight);
        mSourceFrame = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.RGB_565);
        
        
        mTempFrame = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.RGB_565);
        mTempFrameCanvas = new Canvas(mTempFrame);
        

        // nativeOpenVideo is handed mSourceFrame and reports success with 0; any other return
        // counts as failure.
        mVideoOpened = (nativeOpenVideo(mSourceFrame) == 0) ? true : false;

        if (!mVideoOpened) {
            nativeCloseVideo();
            Log.i(TAG, "unable to open a stream, throwing RuntimeException");
            throw new RuntimeException();
        }

    }

    @Override
    public void run() {
        Log.i(TAG, "entering run()");
        // mRun must be true before the workers start, otherwise their while (mRun) loops would
        // exit on the first check.
        mRun = true;
        isFinished = false;
        mFrameCount = 0;

        long timeStart = System.currentTimeMillis();
        updateThread.start();
        matrixTransformationThread.start();
        while (mRun) {
            // While paused the loop keeps checking the flag but locks and posts no canvas.
            if(isPause){
                continue;
            }
            // setSurfaceSize holds syncObject while it replaces paint and the bitmaps, so a frame
            // is never drawn in the middle of that swap.
            synchronized(syncObject){
                final Canvas canvas = mSurfaceHolder.lockCanvas(null);

                if (canvas != null) {
                    // The transformation thread copies into mReadyFrame while holding this same
                    // monitor, so the surface never receives a partly written frame.
                    synchronized (mReadyFrame) {
                        canvas.drawBitmap(mReadyFrame, 0, 0, paint);
                    }
                    YiPingActivity.isLoadOk = true;
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                } else {
                    Log.e(TAG, "******canvas is null");
                    // A null canvas means the surface is gone, so the render loop ends and clears
                    // mRun so that the worker threads stop as well.
                    mRun = false;
                    break;
                }

                ++mFrameCount;
            }
        }

        long timeEnd = System.currentTimeMillis();
        Log.i("UI", "TotelTime: " + (timeEnd - timeStart) / 1000);
        Log.i("UI", "Frames: " + mFrameCount);
        // Frames per millisecond times 1000. For example, 600 frames over 20000 ms gives 30.0. The
        // multiplication is done in long before the conversion to double.
        Log.i("UI", "FPS: " + (double)(mFrameCount * 1000) / (double)(timeEnd - timeStart));

        try {
            // Both workers are joined before nativeCloseVideo, so the decoder never calls into a
            // closed video. An interrupt is re-asserted on this thread rather than lost.
            updateThread.join();
            matrixTransformationThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        nativeCloseVideo();
        isFinished = true;
        // Each bitmap is recycled by the thread that uses it last. This loop frees mReadyFrame,
        // the decoder frees mSourceFrame, and the transformation thread frees mTempFrame and
        // mWorkingFrame.
        mReadyFrame.recycle();
        Log.i(TAG, "leaving FFMpeg::AVThread run()");
    }

    /**
     * Only clears the flag. All three loops end on their next check, and cleanup then runs at the
     * end of run().
     */
    public void finish() {
        Log.i(TAG, "finish()");
        mRun = false;
    }

    /**
     * A zero or negative size is ignored. Otherwise the working and ready bitmaps are rebuilt at
     * surface size and the matrix maps the bitmapWidth by bitmapHeight frame onto them. On
     * OutOfMemoryError it returns before the matrix and canvases are rebuilt.
     */
    public void setSurfaceSize(int aWidth, int aHeight) {
        synchronized (syncObject) {
            if (aWidth > 0 && aHeight > 0) {
                Log.i(TAG, "setSurfaceSize() aWidth = " + aWidth
                        + "   aHeight = " + aHeight);
                mrect = new Rect(0, 0, aHeight, aWidth);
                paint = new Paint();
                try {
                    mWorkingFrame = Bitmap.createBitmap(aWidth, aHeight,
                            Bitmap.Config.RGB_565);
                    mReadyFrame = Bitmap.createBitmap(aWidth, aHeight,
                            Bitmap.Config.RGB_565);
                } catch (Exception e) {
                    e.printStackTrace();
                }catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return;
                }

                matrix = new Matrix();
                if (aWidth < aHeight) {
                    // on a portrait surface: rotate by 90 degrees, then scale the rotated frame to
                    // the surface. For example, a 640×480 frame on a 1080×1920 surface scales by
                    // 1080/480 = 2.25 and 1920/640 = 3.0.
                    matrix.postRotate(90,
                            bitmapHeight / 2,
                            bitmapHeight / 2);
                    matrix.postScale((float) (aWidth)
                                    / (float) (bitmapHeight),
                            (float) (aHeight) / (float) (bitmapWidth));
                } else {
                    // on a landscape surface (the mirroring app's player) the frame is only scaled
                    matrix.postScale((float) aWidth / (float) bitmapWidth, (float) aHeight / (float) bitmapHeight);
                }

                mWorkingFrameCanvas = new Canvas(mWorkingFrame);
                mReadyFrameCanvas = new Canvas(mReadyFrame);
            }
        }
    }
    
    /**
     * The flag is volatile because it is read on every pass of the render and transformation
     * loops, and it is handed to the native decode call each time.
     */
    public void setPause(boolean isPause){
    	this.isPause = isPause;
    }

    private native int       nativeOpenVideo(Object aSurface);

    private native void      nativeCloseVideo();

    /**
     * The decoder loop treats a positive result as a decoded frame, and only then calls
     * nativeUpdateBitmap and copies mSourceFrame.
     */
    private native int       nativeDecodeFrameFromFile(boolean isPause);

    private native int       nativeUpdateBitmap();
    private Bitmap                 mSourceFrame;
    private Bitmap                 mWorkingFrame;
    private Bitmap                 mTempFrame;
    private Bitmap                 mReadyFrame;
    private Matrix          matrix;

    private Canvas                 mWorkingFrameCanvas;
    private Canvas                 mTempFrameCanvas;
    private Canvas                 mReadyFrameCanvas;

    private boolean                mVideoOpened;
    private volatile boolean       isPause = false;
    private Object syncObject = new Object();

    private long                   mFrameCount;

    private volatile boolean       mRun;
    private SurfaceHolder          mSurfaceHolder;
    private Paint                  paint;
    private Handler                mHandler;
    /**
     * Decoder stage. It repeats native decode and, on success, nativeUpdateBitmap, then copies
     * mSourceFrame onto mTempFrame, counting successful frames for the log.
     */
    protected Thread               updateThread           = new Thread(
                                                                  new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                    	  long timeStart = System.currentTimeMillis();
                                                                    	  long iSuccessDecodeFrameAmount = 0;
																			while (mRun) {
																				int video_size = 0;
																				video_size = nativeDecodeFrameFromFile(isPause);
																				if (video_size > 0) {
																					nativeUpdateBitmap();
																					mTempFrameCanvas.drawBitmap(mSourceFrame,
																							0, 0, null);
																							++iSuccessDecodeFrameAmount;
																				}
																			}
																			long timeEnd = System.currentTimeMillis();
																			Log.i("GET", "TotelTime: " + (timeEnd - timeStart) / 1000);

																			Log.i("GET", "Frames: "
																					+ iSuccessDecodeFrameAmount);
																			Log.i("GET","FPS: "+(double) (iSuccessDecodeFrameAmount * 1000)
																							/ (double) (timeEnd - timeStart));
																			// mSourceFrame is recycled here once the loop ends,
																			// so run() and the transformation thread must not
																			// touch it afterwards.
																			mSourceFrame.recycle();
																		}
                                                                  });

    /**
     * Scaling stage. Whenever not paused, it renders mTempFrame through the matrix into
     * mWorkingFrame, then copies that into mReadyFrame under the mReadyFrame lock so that the
     * render loop sees only whole frames.
     */
    protected Thread               matrixTransformationThread = new Thread(
                                                                       new Runnable() {

                                                                           @Override
                                                                           public void run() {
                                                                        	   long timeStart = System.currentTimeMillis();
                                                                        	   long iSuccessDecodeFrameAmount = 0;
																				while (mRun) {
																					if(!isPause){
																						// Uses the matrix, paint and mWorkingFrameCanvas
																						// built by setSurfaceSize. A surface size must have
																						// been set before start() or these are null.
																						mWorkingFrameCanvas.drawBitmap(mTempFrame, matrix, paint);
																						synchronized (mReadyFrame) {
																							mReadyFrameCanvas.drawBitmap(mWorkingFrame, 0, 0,
																									paint);
																							++iSuccessDecodeFrameAmount;
																						}
																					}
																				}
																				long timeEnd = System.currentTimeMillis();
																				Log.i("Transformation", "TotelTime: "
																						+ (timeEnd - timeStart) / 1000);
																				Log.i("Transformation", "Frames: "
																						+ iSuccessDecodeFrameAmount);
																				Log.i("Transformation", "FPS: "
																						+ (double) (iSuccessDecodeFrameAmount * 1000)
																								/ (double) (timeEnd - timeStart));
																				// This thread owns mTempFrame and mWorkingFrame and
																				// recycles them once the loop ends and the decoder
																				// thread has stopped.
																				try {
																					updateThread.join();
																				} catch (InterruptedException e) {
																					Thread.currentThread().interrupt();
																				}
																				mTempFrame.recycle();
																				mWorkingFrame.recycle();
																			}
                                                                       });
    private Rect                   mrect;
    private int                    bitmapWidth;
    private int                    bitmapHeight;
    private int						cursor = 0;
}
