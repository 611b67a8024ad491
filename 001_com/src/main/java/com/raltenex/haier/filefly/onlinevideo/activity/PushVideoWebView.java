/*
 * A WebView that keeps every link inside itself, shows a thin progress bar across its top, and
 * paints a swipe icon under the finger while a drag is active. startDrag turns the drag on.
 * dispatchTouchEvent feeds finger positions to UpdateXY, and onScrollChanged records the page
 * offset so that onDraw places the icon in page coordinates. On release, onPush fires if the
 * finger moved up by more than a seventh of the display height. Release also animates and hides
 * views held statically by VideoOnlineActivity and ends the drag.
 */
package com.raltenex.haier.filefly.onlinevideo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.Tools;

public class PushVideoWebView extends WebView{
	/**
	 * Static and shared by all instances; each constructor reassigns it, and
	 * OnlineVideoLoginActivity.onDestroy reads it.
	 */
	static Bitmap defaultDragBitmap=null;//进入此界面后的默认图标
	private final float IMAGE_WRAP_X = -10;//按下屏幕后的图片标尺
	private final float IMAGE_WRAP_Y = -10;//按下屏幕后的图片标尺
	private final float TEXT_WRAP_X = -10;//按下屏幕后字符标尺
	private final float TEXT_WRAP_Y = 10;//按下屏幕后的字符标尺
	private final String TAG = "ToPushWebView";
	private float image_x = 0;//按下屏幕后的图片位置标尺
	private float image_y = 0;
	private String mText;//按下屏幕后字符显示         
	private Bitmap mBgImage;
	private boolean isDraging = false;
	private OnPushListener mListener = null;
	private Paint mPaint = new Paint();
	private float scroll_x = 0;//X轴滚动
	private float scroll_y = 0;
	private float text_x = 0;
	private float text_y = 0;
	private Context context;
	float currY=0;
	private ProgressBar webProgressBar;
	private Animation animation;

	/**
	 * All three constructors do the same setup. The two-argument one, used for XML inflation,
	 * takes its icon from OnlineVideoLoginActivity.defaultDragBitmapd; the others decode
	 * R.drawable.icon_swipe.
	 */
	public PushVideoWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(20);
		this.context=context;
		defaultDragBitmap = Tools.readBitMap(context, R.drawable.icon_swipe);
		webProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		// Full width and 5 pixels high, pinned at (0,0) of the view's absolute layout.
		LayoutParams m = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0);
		webProgressBar.setLayoutParams(m);
		addView(webProgressBar);
		animation = AnimationUtils.loadAnimation(context, R.anim.animation_gone);
		setWebChromeClient(new MyWebChromeClient());
		// Loading the URL here and returning true keeps navigation in this view instead of handing
		// links to another app.
		setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	public PushVideoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(20);
		animation = AnimationUtils.loadAnimation(context, R.anim.animation_gone);
		defaultDragBitmap=((BitmapDrawable) OnlineVideoLoginActivity.defaultDragBitmapd).getBitmap();
		webProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		LayoutParams m = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0);
		webProgressBar.setLayoutParams(m);
		addView(webProgressBar);
		setWebChromeClient(new MyWebChromeClient());
		setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		if(defaultDragBitmap.isRecycled()){
			defaultDragBitmap.recycle();
			System.gc();
		}
	}

	public PushVideoWebView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(20);
		this.context=context;
		defaultDragBitmap = Tools.readBitMap(context, R.drawable.icon_swipe);
		webProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		LayoutParams m = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0);
		webProgressBar.setLayoutParams(m);
		addView(webProgressBar);
		animation = AnimationUtils.loadAnimation(context, R.anim.animation_gone);
		setWebChromeClient(new MyWebChromeClient());
		setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		if(defaultDragBitmap.isRecycled()){
			defaultDragBitmap.recycle();
			System.gc();
		}
	}
	/**
	 * function作用：按下屏幕后的图片位置和字符位置
	 * @param x
	 * @param y
	 */
	private void UpdateXY(float x,float y){
		// Subtracting the -10 offsets shifts right and down: a touch at (100,200) puts both the
		// image and the text anchor at (110,210).
		image_x = x - IMAGE_WRAP_X;
		image_y = y - IMAGE_WRAP_Y;
		text_x = x - TEXT_WRAP_X;
		text_y = y + TEXT_WRAP_Y;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDraging) {
			// Centres the icon on image_x and lifts it by a share of image_y. With a 40-pixel-high
			// icon, image_y 210 and no scroll, the top is 210 - (40 + 84)/2 = 148.
			canvas.drawBitmap(defaultDragBitmap, image_x + scroll_x - defaultDragBitmap.getWidth()/2, image_y + scroll_y - (defaultDragBitmap.getHeight() + image_y*2/5) /2, mPaint);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Kept so onDraw can turn view-relative touch points into page coordinates.
		scroll_x = l;
		scroll_y = t;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start y is compared at ACTION_UP to measure how far the finger travelled upward.
			currY = ev.getY();
			invalidate();
			UpdateXY(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// While dragging, moves are consumed here and not passed on, so the page does not
			// scroll under the icon.
			if(isDraging){
				UpdateXY(ev.getX(), ev.getY());
				invalidate();
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			VideoOnlineActivity.toptvimg.startAnimation(animation);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The display height is read here; the threshold is a seventh of it.
			int width = wm.getDefaultDisplay().getHeight();
			int imwidth = width/7;
			// With a height of 1280 the threshold is 182. A drag from y 900 to 700 gives -200 <
			// -182, so the listener fires.
			if(((ev.getY() - currY) < -(imwidth)) && isDraging){
				invalidate();
				if (mListener != null) {
					mListener.onPush();
				}
			}

			VideoOnlineActivity.hiddLinearLayout.setVisibility(View.GONE);

			VideoOnlineActivity.toptvimg.setVisibility(View.GONE);
			isDraging = false;
			UpdateXY(ev.getX(), ev.getY());
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setDragText(String text) {
		mText = text;
	}

	public void startDrag() {
		isDraging = true;
	}

	public void setDragBgImage(Bitmap bgImage) {
		mBgImage = bgImage;
	}

	public void setOnPushListener(OnPushListener listener) {
		mListener = listener;
	}

	class MyWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {


			// At 100 the bar hides; any lower value shows it again and sets the progress.
			if(newProgress == 100){
				webProgressBar.setVisibility(View.GONE);
			}else{
				if(webProgressBar.getVisibility() == View.GONE){
					webProgressBar.setVisibility(View.VISIBLE);
				}
				webProgressBar.setProgress(newProgress);
			}


			super.onProgressChanged(view, newProgress);
		}

		// Custom (full-screen) views are not supported
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

	}

	/**
	 * Called once per qualifying upward release while a drag is active.
	 */
	public interface OnPushListener {
		void onPush();
	}
}
