/*
 * Shows web pages in an embedded WebView and lets the user long-press a video link to send its
 * address to a TV. onCreate binds a UPnP service, registers a receiver for the push result,
 * configures the main WebView and loads the "url" extra. dispatchTouchEvent detects long presses
 * and checks the pressed URL with Tools.isVideoPath. For a video it arms a push listener that
 * calls selectDevice, starts PushVideoservice and shows the shared progress dialog, which the
 * broadcast receiver later dismisses. The handler either hides the tip image or builds an XML
 * reply in PushVideoservice.sb and opens the local player, while several callbacks keep the back
 * and forward images in step with the WebView history.
 */
package com.raltenex.haier.filefly.onlinevideo.activity;

import java.lang.reflect.Method;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.online.activity.local.videoPlay.FileFlyOnlineVideoLocalPlayActivity;
import com.raltenex.haier.filefly.onlinevideo.server.Html5VideoParser;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class VideoOnlineActivity extends Activity implements View.OnClickListener {

	private static final String IPHONE_USERAGENT = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Mobile/9A334 Safari/7534.48.3";
	/**
	 * Applied in onCreate only when the start URL contains one of two listed substrings; other
	 * pages keep the WebView default agent.
	 */
	private static final String DESKTOP_USERAGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Safari/530.17";
	private OnlineVideoBroadShow show;
	private IntentFilter filter;
	/**
	 * Recomputed on each handled long press; true only when the target is a video path and differs
	 * from the start URL.
	 */
	private boolean isOnlineUrl;
	private ImageView homeButton, refreshButton;
	/**
	 * Static fields point at the views of the latest instance, since init reassigns them on every
	 * onCreate.
	 */
	static ImageView tipsView, toptvimg, backButton, retreatButton;
	/**
	 * pd is created in init, shown by showProgressDialog and dismissed by the result broadcast or
	 * the back key.
	 */
	public static ProgressDialog pd, localpd;
	PushVideoWebView webView;
	private WebView webView2;
	static LinearLayout hiddLinearLayout;
	private Animation animation;
	/**
	 * Start URL from the "url" extra; a long press that resolves to this same URL is never treated
	 * as a video.
	 */
	private String loadUrl;
	public Html5VideoParser html5videoparser;
	/**
	 * Hit-test URL, or the page URL, from the last handled long press; the push listener reads it
	 * later, when it fires.
	 */
	String targetUrl;
	/**
	 * Mirrors the "isFirst" preference, which the first handled video long press sets to false so
	 * the tip stops showing on later launches.
	 */
	public boolean isFirst = true;
	private SharedPreferences preference;

	/**
	 * Updated by shouldOverrideUrlLoading and by JavaScript alerts in the second WebView.
	 */
	public String currentUrl;
	public MediaPlayer mPlayer;
	/**
	 * path and oname come from handler message data and are passed to the player; a missing key
	 * keeps the value from an earlier message.
	 */
	public String path;
	public String oname;
	/**
	 * Message code posted with a 5000 ms delay to hide the tip; any other what value takes the
	 * player branch of the handler.
	 */
	int LAYOUT_GONE_MSG = 291;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_online_activity);
		// Bound through the application context and unbound the same way in onDestroy; upnpService
		// stays null until onServiceConnected runs.
		getApplicationContext().bindService(new Intent(this, RaltenexUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
		show = new OnlineVideoBroadShow();
		// Receives the push-result action sent after PushVideoservice is started; unregistered in
		// onDestroy.
		filter = new IntentFilter("com.raltenex.filefly.onlinevideo.dialog");
		registerReceiver(show, filter);
		init();
		Intent intent = getIntent();
		loadUrl = intent.getStringExtra("url");
		currentUrl = loadUrl;
		// Kept in a static field on the service class, where PushVideoservice can read the site
		// id.
		PushVideoservice.websiteId = intent.getStringExtra("id");

		// The second WebView gets MyWebViewClient, while the main view's client is installed in
		// init.
		webView2.setWebViewClient(new MyWebViewClient());
		// The settings below apply to the main WebView only.
		WebSettings setting = webView.getSettings();
		setWebViewListener();
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached pages even when they are stale, and uses the
		// network only on a cache miss.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// Precondition: the launching intent must carry a "url" extra, because contains is called
		// on it here.
		if (loadUrl.contains("56") || loadUrl.contains("tudou")) {
			setting.setUserAgentString(DESKTOP_USERAGENT);
		}

		webView.loadUrl(loadUrl);
		// Right after loadUrl the history is still empty, so both buttons start disabled;
		// doUpdateVisitedHistory enables them later.
		if (!webView.canGoBack()) {
			backButton.setEnabled(false);
			backButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_back_disable));
		}
		if (!webView.canGoForward()) {
			retreatButton.setEnabled(false);
			retreatButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_next_disable));
		}

		backButton.setOnClickListener(this);
		retreatButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		preference = this.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		isFirst = preference.getBoolean("isFirst", true);

		// The tip shows when the first-run flag is set or the page is scrolled less than 2 pixels
		// from the top.
		if (isFirst || webView.getScrollY() < 2) {
			tipsView.setVisibility(View.VISIBLE);
		}

		handler.sendEmptyMessageDelayed(LAYOUT_GONE_MSG, 5000);
	}

	/**
	 * Built during construction on the main thread, so both message kinds are handled on the UI
	 * thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 重写handleMessage()方法，此方法在UI线程运行

			if (msg.what == LAYOUT_GONE_MSG) {

				tipsView.setVisibility(View.GONE);

			} else {

				if (msg.getData().getString("videopath") != null) {
					path = msg.getData().getString("videopath").toString();
					System.out.println("videopath" + path);
				}
				if (msg.getData().getString("videoname") != null) {
					oname = msg.getData().getString("videoname").toString();
					System.out.println("videoname:" + oname);
				}
				Intent intent = new Intent(VideoOnlineActivity.this, FileFlyOnlineVideoLocalPlayActivity.class);
				intent.putExtra("videoPath", path);
				intent.putExtra("filmName", oname);
				intent.putExtra("isTvShow", false);
				// Rebuilds the shared reply: an XML declaration, a root re with cd="1" and one sg
				// element whose ul attribute holds the escaped video path.
				PushVideoservice.sb = new StringBuffer();
				PushVideoservice.sb.delete(0, PushVideoservice.sb.length());
				PushVideoservice.sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				PushVideoservice.sb.append("<re cd=\"1\">");
				// Ampersands are escaped so the URL stays valid inside the XML attribute. For
				// example, "a?x=1&y=2" becomes "a?x=1&amp;y=2".
				String tempUrl = path.replace("&", "&amp;");
				PushVideoservice.sb.append("<sg ul=\"" + tempUrl + "\"></sg>");
				PushVideoservice.sb.append("</re>");

				// The player starts only after the XML reply is complete.
				startActivity(intent);
			}

		}

	};

	/**
	 * Time of the last handled long press, used for the 3500 ms debounce in dispatchTouchEvent.
	 */
	long currentTime = 0;

	// 长超时提示
	public void outToast() {
		Toast.makeText(VideoOnlineActivity.this, "解析超时", Toast.LENGTH_LONG).show();
	}

	/**
	 * Detects long presses here, because setWebViewListener consumes the WebView's own long click.
	 * Every event still reaches the WebView, so scrolling and taps keep working.
	 */
	@SuppressWarnings("deprecation")
	public boolean dispatchTouchEvent(MotionEvent ev) {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Both must hold: more than 3500 ms since the last handled press, and the touch above the
		// bottom 60 pixels of the display. For example, on a display 1280 pixels high a touch at
		// y=1250 is ignored.
		if ((System.currentTimeMillis() - currentTime) > 3500 && ev.getY() < wm.getDefaultDisplay().getHeight() - 60) {
			// Any event of a gesture whose finger has been down more than 1200 ms qualifies;
			// setting currentTime below stops it repeating for 3.5 s.
			if (ev.getEventTime() - ev.getDownTime() > 1200) {
				WebView.HitTestResult result = webView.getHitTestResult();

				if (null != result) {
					// getExtra holds the link or image URL under the finger, or null, in which
					// case the page URL is used. If the hit test itself is null, targetUrl keeps
					// its value from the previous press.
					targetUrl = result.getExtra();
				}

				if (targetUrl == null) {
					targetUrl = webView.getUrl();
				}

				isOnlineUrl = Tools.isVideoPath(targetUrl);

				// A target equal to the start URL, or having no start URL at all, never counts as
				// a video.
				if (loadUrl != null && targetUrl != null) {
					if (targetUrl.equals(loadUrl))
						isOnlineUrl = false;
				} else if (loadUrl == null) {
					isOnlineUrl = false;
				}

				if (isOnlineUrl == true) {
					webView.startDrag();
					webView.invalidate();
					// Shows the fly-to-TV hint: the animated top image and the hidden layout. It
					// also hides the tip and records that the first-run tip is no longer needed.
					toptvimg.startAnimation(animation);
					hiddLinearLayout.setVisibility(View.VISIBLE);
					toptvimg.setVisibility(View.VISIBLE);
					tipsView.setVisibility(View.GONE);
					SharedPreferences.Editor editor = preference.edit();
					editor.putBoolean("isFirst", false);
					// commit writes the preference synchronously before the push listener is
					// installed.
					editor.commit();
					// The listener is replaced on each qualifying press; when PushVideoWebView
					// calls onPush, it sends whatever targetUrl holds at that moment.
					webView.setOnPushListener(new PushVideoWebView.OnPushListener() {

						@Override
						public void onPush() {
							if (targetUrl == null)
								webView.getUrl();
							// The service starts only if a device is already selected; otherwise
							// selectDevice has opened the chooser and nothing is sent for this
							// press.
							if (selectDevice()) {
								Intent intentMyserve = new Intent(VideoOnlineActivity.this, PushVideoservice.class);
								if (targetUrl != null) {
									intentMyserve.putExtra("url", targetUrl);
								} else {
									intentMyserve.putExtra("url", webView.getUrl());
								}
								startService(intentMyserve);
								// The dialog stays up until the result broadcast dismisses it or
								// the user presses back.
								showProgressDialog(VideoOnlineActivity.this);
							}
						}
					});
				} else {
					// Non-video targets get one of two toasts. Image URLs containing the listed
					// site substring get the "open it first" text, unless the current page URL
					// contains "show". Other images get the "change position" text, and non-images
					// get the "open it first" text.
					if (targetUrl.contains(".jpg") || targetUrl.contains(".png")) {
						if (targetUrl.contains("pplive") && webView.getUrl().contains("show")) {
							Toast.makeText(this, "当前位置不允许执行分享操作，请更换位置！", Toast.LENGTH_LONG).show();
						} else if (targetUrl.contains("pplive")) {
							Toast.makeText(VideoOnlineActivity.this, "请点击进入再进行分享", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, "当前位置不允许执行分享操作，请更换位置！", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(VideoOnlineActivity.this, "请点击进入再进行分享", Toast.LENGTH_LONG).show();
					}

				}
				// Set only after a long press was processed, which starts the next 3500 ms
				// debounce window.
				currentTime = System.currentTimeMillis();
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Binds the views, creates the shared progress dialog and installs the main WebView client.
	 * Must run after setContentView and before onCreate uses any view field.
	 */
	private void init() {
		webView = (PushVideoWebView) findViewById(R.id.myweb);
		webView2 = (WebView) findViewById(R.id.myweb_hd);
		backButton = (ImageView) findViewById(R.id.online_btn_back);
		refreshButton = (ImageView) findViewById(R.id.online_btn_refresh);
		retreatButton = (ImageView) findViewById(R.id.online_btn_retreat);
		animation = AnimationUtils.loadAnimation(this, R.anim.animation);
		homeButton = (ImageView) findViewById(R.id.online_btn_home);
		pd = new ProgressDialog(this);
		hiddLinearLayout = (LinearLayout) findViewById(R.id.hidden_tip_fly);
		tipsView = (ImageView) findViewById(R.id.hidden_img_tips);
		toptvimg = (ImageView) findViewById(R.id.hidden_img_toptv);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				// Each history update re-reads canGoBack and canGoForward and swaps each button
				// between its normal and disabled image.
				if (webView.canGoBack()) {
					backButton.setEnabled(true);
					backButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_back_nor));
				} else {
					backButton.setEnabled(false);
					backButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_back_disable));
				}

				if (webView.canGoForward()) {
					retreatButton.setEnabled(true);
					retreatButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_next_nor));
				} else {
					retreatButton.setEnabled(false);
					retreatButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_next_disable));
				}
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				backButton.setEnabled(view.canGoBack());
				retreatButton.setEnabled(view.canGoForward());

				if (webView.canGoBack()) {
					backButton.setEnabled(true);
					backButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_back_nor));
				} else {
					backButton.setEnabled(false);
					backButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_back_disable));
				}

				if (webView.canGoForward()) {
					retreatButton.setEnabled(true);
					retreatButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_next_nor));
				} else {
					retreatButton.setEnabled(false);
					retreatButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_next_disable));
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Setting null restores the WebView default agent, so the desktop agent chosen in
				// onCreate stops applying after such a link.
				if (url.contains("tudou")) {
					webView.getSettings().setUserAgentString(null);
				}
				// Loading here and returning true keeps every navigation inside this WebView and
				// records it in currentUrl.
				webView.loadUrl(url);
				currentUrl = url;
				return true;
			}

		});

		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog and sets the static isBreak flag on the service; other
				// keys fall through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					PushVideoservice.isBreak = true;
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void setWebViewListener() {
		// Returning true consumes the long click, so the WebView's default long-press behaviour
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Button images are refreshed from the history as it stands before this key is acted on.
		if (webView.canGoBack()) {
			backButton.setEnabled(true);
			backButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_back_nor));
		} else {
			backButton.setEnabled(false);
			backButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_back_disable));
		}

		if (webView.canGoForward()) {
			retreatButton.setEnabled(true);
			retreatButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_next_nor));
		} else {
			retreatButton.setEnabled(false);
			retreatButton.setImageBitmap(BitmapFactory.decodeResource(VideoOnlineActivity.this.getResources(), R.drawable.icon_next_disable));
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack() == true) {
				webView.goBack();
				// When the page reached contains the listed substring, a second step back is taken
				// at once.
				if (webView.getUrl().contains("v.youku")) {
					webView.goBack();
				}
			} else {
				// With no history left, back clears the app cache, requests garbage collection and
				// closes the activity; non-back keys return false.
				Tools.clearCache(getApplicationContext());
				System.gc();
				finish();
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Shows the given text in a dialog titled HTML that only its OK button can close.
	 */
	public void showHTML(String html) {
		new AlertDialog.Builder(VideoOnlineActivity.this).setTitle("HTML").setMessage(html).setPositiveButton(android.R.string.ok, null)
				.setCancelable(false).create().show();
	}

	/**
	 * Asks before sending the given URL, or the current page URL if it is null. Unlike onPush, it
	 * starts the service without calling selectDevice.
	 */
	public void noticeDialog(final String mvideourl) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否发送到电视端？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialoginterface, int i) {
				if (mvideourl == null)
					webView.getUrl();

				Intent intentMyserve = new Intent(VideoOnlineActivity.this, PushVideoservice.class);

				if (mvideourl != null) {
					intentMyserve.putExtra("url", mvideourl);
				} else {
					intentMyserve.putExtra("url", webView.getUrl());
				}
				startService(intentMyserve);
				showProgressDialog(VideoOnlineActivity.this);
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialoginterface, int i) {
			}
		}).show();
	}

	/** 每次离开该activity 调用此方法 */
	protected void onPause() {
		// The WebView's onPause is looked up by reflection, so a lookup or call failure only
		// prints a stack trace and the pause continues.
		try {
			Method pause = webView.getClass().getMethod("onPause");
			pause.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		MobclickAgent.onPageEnd("VideoOnlineActivity");
		MobclickAgent.onPause(this);
		// pauseTimers pauses timers for every WebView in the process; onResume calls resumeTimers
		// to restart them.
		webView.pauseTimers();
	}

	/** 每次进入该activity 调用此方法 */
	protected void onResume() {
		try {
			Method resume = webView.getClass().getMethod("onResume");
			resume.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		// Starts analytics page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("VideoOnlineActivity");
		MobclickAgent.onResume(this);
		webView.resumeTimers();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_btn_home:
			// Home closes the activity without clearing the cache, unlike back on the first page.
			finish();
			break;

		case R.id.online_btn_back:
			if (webView.canGoBack() == true) {
				webView.goBack();
				// Same double step as the back key when the page reached contains the listed
				// substring; forward below does the same.
				if (webView.getUrl().contains("v.youku")) {
					webView.goBack();
				}
			}
			break;

		case R.id.online_btn_retreat:
			if (webView.canGoForward() == true) {
				webView.goForward();
				if (webView.getUrl().contains("v.youku")) {
					webView.goForward();
				}
			}
			break;
		case R.id.online_btn_refresh:
			webView.reload();
			break;
		default:
			break;
		}
	}

	private class OnlineVideoBroadShow extends BroadcastReceiver {
		private static final String TAG_NAME = "OnlineVideoBroad";

		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("timeout");
			intent.getBooleanExtra("isShow", true);
			// Checks the action string before acting, then dismisses the progress dialog whatever
			// the outcome.
			if (intent.getAction().equals("com.raltenex.filefly.onlinevideo.dialog")) {
				pd.dismiss();

				// Both toasts can appear for one broadcast: one when no UPnP device is bound or
				// selected, one when the "isfailed" extra is true.
				if (upnpService == null || upnpService.getSelectedDevice() == null) {
					Toast.makeText(getApplicationContext(), "电视未连接", 0).show();
				}
				boolean isFailed = intent.getBooleanExtra("isfailed", false);
				if (isFailed) {
					Toast.makeText(getApplicationContext(), R.string.send_url_to_tv_browser, 0).show();
				}
			}
		}
	}

	private void showProgressDialog(Context context) {
		pd.setMessage("正在获取视频地址，请稍后！");
		pd.setCancelable(false);
		pd.show();
	}

	/** 跳转到设备选择界面 */
	public boolean selectDevice() {
		// Returns true when either kind of selected device exists, copying the FileFly device's ip
		// and port into FileFlyConstants if it is set. With neither, it opens the chooser and
		// returns false.
		boolean onSelectFileFlyDevice = false;
		// Both selections are read while holding DeviceDisplayHelp.syncObject.
		synchronized (DeviceDisplayHelp.syncObject) {
			if ((DeviceDisplayHelp.getOnFileFlySelectedDevice() == null) && (DeviceDisplayHelp.getOnSelectedDevice() == null)) {
				Intent intent = new Intent();
				intent.setClass(this, DialogDevicesActivity.class);
				startActivity(intent);
			} else {
				if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
					FileFlyConstants.IP_FILTER = DeviceDisplayHelp.getOnFileFlySelectedDevice().getIp();
					FileFlyConstants.PORT_FILTER = DeviceDisplayHelp.getOnFileFlySelectedDevice().getPort();
				}
				onSelectFileFlyDevice = true;
			}
		}
		return onSelectFileFlyDevice;
	}

	/**
	 * Null until the bound service connects; the receiver checks for null before using it.
	 */
	private RaltenexUpnpServices upnpService;

	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Expects the binder returned by RaltenexUpnpServiceImpl to implement
			// RaltenexUpnpServices; disconnection leaves the reference unchanged.
			upnpService = (RaltenexUpnpServices) service;
		}
	};

	class MyWebViewClient extends WebViewClient {

		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			currentUrl = message;
			System.out.println(currentUrl);
			result.confirm();
			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		/**
		 * Every page that finishes in the second WebView starts PushVideoservice; if starting
		 * throws, a short toast is shown.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {

			try {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(VideoOnlineActivity.this, PushVideoservice.class);

				bundle.putString("url", url);

				startService(intent);
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(VideoOnlineActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	protected void onDestroy() {
		// Undoes the registerReceiver and bindService calls from onCreate before the WebView
		// children are removed.
		unregisterReceiver(show);
		getApplicationContext().unbindService(serviceConnection);
		webView.removeAllViewsInLayout();
		System.gc();
		super.onDestroy();
	}
}
