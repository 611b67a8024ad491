/*
 * Loads a page in an off-screen WebView that presents itself as a mobile browser, injects a script
 * that polls once a second for the first video element's source, and posts that URL plus a trimmed
 * page title to the caller's Handler as a Bundle with keys videopath and videoname. init must run
 * before loadurl, which starts a 25-second timer. If the timer fires first, it sends a message
 * with both values null and sets timeoutcheck, so the next reported source is not sent. The static
 * backpath records that a source was already sent, so later reports are ignored until a new parser
 * is constructed.
 */
package com.raltenex.haier.filefly.onlinevideo.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("JavascriptInterface")
public class Html5VideoParser {

	/**
	 * Becomes "1" once a source has been sent; it is static, so all instances share it, and each
	 * constructor resets it.
	 */
	public static String backpath = "";
	/**
	 * Set to 1 by the timer task; showSource skips sending while it is 1 and then resets it to 0.
	 */
	public static int timeoutcheck = 0;
	public String error;
	private Context mContext;
	private WebView mWebView;

	private String mCurURL = "";
	private String mLastURL = "";

	private boolean mStopFlag = false;

	private String mPageUrl;
	private String mVideoTitle = "";

	private boolean pageFinish = false;
	private boolean parseFinish = false;
	private String loadUrl = "";
	private Timer timer;
	/**
	 * Cancels and purges the timeout timer when it receives a message whose what is 1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				timer.cancel();
				timer.purge();
			}
		}
	};
	/**
	 * 25 seconds in milliseconds, the delay Timer() schedules its task with.
	 */
	private long timeout = 25 * 1000;
	Handler mhandler;
	private String ParentUrl;
	/**
	 * Text the injected script passes to prompt(); onJsPrompt intercepts only prompts carrying
	 * exactly this text.
	 */
	private static final String SOURCE_PROMPT = "local_obj.showSource";
	private final InJavaScriptLocalObj mLocalObj = new InJavaScriptLocalObj();

	/**
	 * Constructing needs a thread with a Looper, because the mHandler field is created with new
	 * Handler().
	 */
	public Html5VideoParser(Context c, Handler H) {
		mhandler = H;
		mContext = c;
		backpath = "";
		timeoutcheck = 0;
		this.mWebView = new WebView(this.mContext);
	}

	/**
	 * Clears the field before destroying the view; loadurl cannot be used afterwards.
	 */
	public void destroy() {
		WebView localWebView = this.mWebView;
		this.mWebView = null;
		localWebView.destroy();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	public void init() {
		System.out.println("##Html5VideoParser##init()##");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// Image fetches are blocked because only the video element's src attribute is read from
		// the page.
		mWebView.getSettings().setBlockNetworkImage(true);
		// An iPhone user agent, so servers that check the agent return their mobile page.
		mWebView.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Mobile/9A334 Safari/7534.48.3");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// The default value is a JSON array [src, title]; for example '["a.mp4","Clip"]'
				// calls showSource("a.mp4", "Clip"), and JSON nulls stay null.
				if (SOURCE_PROMPT.equals(message)) {
					if (defaultValue != null) {
						try {
							JSONArray args = new JSONArray(defaultValue);
							mLocalObj.showSource(
									args.isNull(0) ? null : args.getString(0),
									args.isNull(1) ? null : args.getString(1));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Confirming and returning true consumes the prompt, so no dialog appears;
					// malformed JSON is only logged.
					result.confirm();
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Every finished page, including redirect targets, gets the polling script
				// injected again.
				parseFinish = false;
				pageFinish = true;
				// Polls the page every second for a <video> source and reports it with the page title through a prompt
				mWebView.loadUrl("javascript: var timerid = setInterval(\"__check_video()\", 1000);"
						+ "function __check_video(){"
						+ "var titletext = ''; var titletags = document.getElementsByTagName('title');if (titletags != null && titletags.length >= 1) {"
						+ "titletext = titletags[0].textContent;}"
						+ "var videotags = document.getElementsByTagName('video');if (videotags!= null && videotags.length >= 1) {"
						+ "var srcattr = videotags[0].getAttribute('src');if (srcattr != null) {"
						+ "prompt('local_obj.showSource', JSON.stringify([srcattr, titletext]));window.clearInterval(timerid);} else {"
						+ "var childs = videotags[0].getElementsByTagName('source');if (childs != null && childs.length >= 1) {"
						+ "for (var i=0; i<childs.length; i++) {"
						+ "prompt('local_obj.showSource', JSON.stringify([childs[i].getAttribute('src'), titletext]));window.clearInterval(timerid);}}}} };");

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				parseFinish = false;
			}

			// Every navigation is reloaded inside this same WebView after its cache is cleared, so
			// redirects stay in the hidden view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.clearCache(true);
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * Starts the timeout before loading; ParentUrl is later passed to VideoName to choose a title
	 * rule.
	 */
	public void loadurl(String url) {
		Timer();
		mWebView.loadUrl(url);
		ParentUrl = url;
	}

	public void setStopFlag() {
		this.mStopFlag = true;
	}

	final class InJavaScriptLocalObj {
		/**
		 * Reached from onJsPrompt, possibly several times when the video has several source
		 * children. It cancels the timeout and sends only when the timer has not fired and nothing
		 * was sent yet. timer must already exist, so loadurl has to run first.
		 */
		public void showSource(String videoPath, String title) {
			timer.cancel();
			timer.purge();

			System.out.println(title + "name:");
			System.out.println(videoPath + "#param#l");
			if (timeoutcheck == 0) {
				if (backpath != "") {
					System.out.println("重复返回地址！");

				} else {
					backpath = "1";
					String videoname = VideoName(title, ParentUrl, videoPath);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("videopath", videoPath);
					b.putString("videoname", videoname);
					msg.setData(b);
					mhandler.sendMessage(msg);
				}
			}
			// Reset after every report, so only the first report after a timeout is suppressed.
			timeoutcheck = 0;
		}

		public void showTitle(String title) {
		}
		/**
		 * Chooses a rule by matching host prefixes in the page URL or video URL, then cuts
		 * site-specific suffixes or prefixes from the title. For the first site group, a title
		 * containing none of its three markers yields an empty string.
		 */
		public String VideoName(String videoname, String parurl, String videourl) {
			String finalname = "";
			if (parurl.contains("http://v.youku.com")
					|| parurl.contains("http://www.tudou.com")
					|| videourl.contains("http://vr.tudou.com")
					|| videourl.contains("http://pl.youku.com")) {
				// 优酷、土豆
				if (videoname.contains("—在线播放")) {
					finalname = videoname.substring(0,
							videoname.indexOf("—在线播放"));
				} else if (videoname.contains("—音乐—优酷网，视频高清在线观看")) {
					finalname = videoname.substring(0,
							videoname.indexOf("—音乐—优酷网，视频高清在线观看"));
				} else if (videoname.contains("_在线观看")) {
					finalname = videoname.substring(0,
							videoname.indexOf("_在线观看"));
				}

			} else if (parurl.contains("http://m.letv.com")
					|| videourl.contains("/letv-uts/")) {
				// 乐视
				int cut = 0;
				String cutcheck = "";
				// Looks for '_' at the 9th, 10th or 11th character from the end and cuts from
				// there. For example, "Name_12345678" (13 chars) has '_' at index 4, so cut=8 and
				// the result is "Name". If no '_' is found, only the last character is dropped.
				// Positions beyond the start of a short title are not probed.
				if (videoname.length() >= 9)
					cutcheck = videoname.substring(videoname.length() - 9,
							videoname.length() - 8);
				if (cutcheck.equals("_"))
					cut = 8;
				else {
					if (videoname.length() >= 10)
						cutcheck = videoname.substring(videoname.length() - 10,
								videoname.length() - 9);
					if (cutcheck.equals("_"))
						cut = 9;
					else {
						if (videoname.length() >= 11)
							cutcheck = videoname.substring(videoname.length() - 11,
									videoname.length() - 10);
						if (cutcheck.equals("_"))
							cut = 10;
					}
				}
				// Math.max keeps an empty title from producing a negative end index.
				finalname = videoname
						.substring(0, Math.max(0, videoname.length() - cut - 1));
			} else if (parurl.contains("http://m.tv.sohu.com")
					|| videourl.contains("http://data.vod.itc.cn")) {
				// 搜狐
				finalname = videoname.length() >= 5 ? videoname.substring(0, videoname.length() - 5) : videoname;
			} else if (parurl.contains("http://www.56.com")
					|| videourl.contains("http://vxml.56.com")) {
				// 56
				finalname = videoname.length() >= 6 ? videoname.substring(6) : videoname;
			} else if (parurl.contains("http://m.pptv.com")
					|| videourl.contains("type=mpptv")) {
				// PPTV
				finalname = videoname.length() >= 9 ? videoname.substring(0, videoname.length() - 9) : videoname;
			} else {
				// Titles from unmatched URLs pass through unchanged.
				finalname = videoname;
			}
			return finalname;
		}
		
		/**
		 * Compares two URLs after skipping their first 22 characters. It returns "no" when the
		 * shorter tail occurs in the longer one, for example the tails "dir/x.mp4" and "x.mp4",
		 * and "ok" otherwise or when pathstring is the empty literal. Both strings need at least
		 * 22 characters, or substring throws.
		 */
		public String sbliteString(String pathstring, String parastring) {
			String finalstring = "";
			if (pathstring == "") {
				finalstring = "ok";
			} else {
				String longstring = "";
				String shortstring = "";

				// The longer string supplies the text that is searched; when the lengths are
				// equal, parastring is searched.
				if (pathstring.length() > parastring.length()) {
					longstring = pathstring.substring(22);
					shortstring = parastring.substring(22);
				} else {
					longstring = parastring.substring(22);
					shortstring = pathstring.substring(22);
				}
				System.out.println("long#" + longstring);
				System.out.println("short#" + shortstring);
				finalstring = (longstring.contains(shortstring)) ? "no" : "ok";

			}
			return finalstring;
		}

	}

	/**
	 * Each call creates a new Timer and replaces the field. After timeout milliseconds, the task
	 * sends a Bundle with null videopath and videoname, the same shape as a success message.
	 */
	public void Timer() {

		timer = new Timer();
		TimerTask timetike = new TimerTask() {
			public void run() {

				// Set before sending, so a source that arrives afterwards is not also sent.
				timeoutcheck = 1;
				timer.cancel();
				timer.purge();
				
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("videopath", null);
				b.putString("videoname", null);
				msg.setData(b);
				mhandler.sendMessage(msg);

			}
		};
		timer.schedule(timetike, timeout);
	}
	/**
	 * A Service subclass whose toast method shows a short message using itself as the Context;
	 * onBind returns null, so it cannot be bound.
	 */
	class Timeout extends Service{
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		public void toast(){
			System.out.println("@!########");
			Toast.makeText(Timeout.this, "地址解析超时", Toast.LENGTH_SHORT).show();
			
		}
		
		
	}

}
