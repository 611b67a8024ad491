/*
 * Resolves a web video page address into playable stream addresses and pushes the result to a UPnP
 * renderer while opening the local player. onStartCommand binds the UPnP service, stores the
 * incoming url, and then either starts package parsing in newThread or lets Html5VideoParser load
 * the page and report back through handler. Both handler and newThread rebuild the static sb XML
 * list of stream addresses, update the shared static flags isOnline, isSeek, isok and isBreak, and
 * broadcast a dialog event. When parsing finds no streams or throws, the raw page address may
 * instead be sent to the renderer tagged [WebSite], followed by a failure broadcast.
 */
package com.raltenex.haier.filefly.onlinevideo.server;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.raltenex.haier.filefly.db.DBManager;
import com.raltenex.haier.filefly.onlinevideo.activity.OnlineVideoLoginActivity;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoPlayActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.HttpResponseUtil;
import com.raltenex.utils.Tools;

import java.util.List;
import java.util.Map;

public class PushVideoservice extends Service {
	private DBManager manager;

	private String url;
	private VideoService service;
	private List<Map<String, String>> videos;
	/**
	 * XML list rebuilt by handler or newThread. It is a re element whose cd attribute holds the
	 * stream count, with one sg element per stream and each & escaped as &amp;.
	 */
	public static StringBuffer sb;
	/**
	 * Set true by handler and newThread when a result or fallback is pushed, and set false in
	 * onDestroy.
	 */
	public static boolean isOnline;
	private RaltenexUpnpServices upnpService;
	/**
	 * Set true after a player launch was attempted for resolved streams, even if the launch threw;
	 * set false after the [WebSite] fallback.
	 */
	public static boolean isok = false;
	public Html5VideoParser html5videoparser;// html5解析

	private HttpResponseUtil httpUtil;
	public int success = 0;

	// 判断是否是实时播放
	public static boolean isSeek = false;
	public static String finalurl;
	/**
	 * While this is null, getUrl returns null, which sends newThread into its catch fallback.
	 */
	public static String websiteId = null;
	// 判断是否点击关闭，需要给其默认值
	public static boolean isBreak = false;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	/**
	 * The UPnP bind is asynchronous: upnpService stays null until onServiceConnected runs, so an
	 * early result can find no device and only broadcast.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {

		getApplicationContext().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		manager = new DBManager(getApplicationContext());
		service = new VideoService(getApplicationContext());
		if (intent != null) {
			url = intent.getExtras().getString("url");
			System.out.println(url + "传入地址：");
		}
		finalurl = url;

		html5videoparser = new Html5VideoParser(this, handler);

		// 点播地址的解析
		if (url != null) {
			// Addresses containing these two host markers skip the HTML5 page parse and go
			// straight to getUrl on a worker thread; all others are loaded by Html5VideoParser,
			// whose result arrives in handler.
			if (url.contains("http://m.ku6.com") || url.contains("letv.com")) {
				newThread();
			} else {
				html5videoparser.init();
				html5videoparser.loadurl(url);
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns null when websiteId is null. Otherwise it first tries the loader registered for
	 * websiteId, and only if that yields null does it choose a default package by the first
	 * matching host substring in url, with DefaultVideoApk.apk as the last choice.
	 */
	public List<Map<String, String>> getUrl(Context mContext, String filename,
			String url) throws Exception {
		System.out.println(url + "有传入：");
		List<Map<String, String>> videos = null;

		if (websiteId != null) {
			videos = Tools.parseVideoUrl(
					OnlineVideoLoginActivity.newPackageLoaderMap, websiteId, url);
			if (videos == null) {
				if (url.contains("youku")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"YoukuVideoApk.apk", url);

				} else if (url.contains("tudou")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"TudouVideoApk.apk", url);
				} else if (url.contains("letv")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"LetvVideoApk.apk", url);
				} else if (url.contains("m1905")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"M1905VideoApk.apk", url);
				} else if (url.contains("ku6")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"Ku6VideoApk.apk", url);
				} else if (url.contains("sina")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"SinaVideoApk.apk", url);
				} else if (url.contains("ifeng")) {
				} else if (url.contains("joy")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"JoyVideoApk.apk", url);
				} else if (url.contains("qq")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"TencentVideoApk.apk", url);
				} else if (url.contains("sohu")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"SohuVideoApk.apk", url);
				} else if (url.contains("iqiyi")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"IqiyiVideoApk.apk", url);
				} else if (url.contains("56.com")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"56VideoApk.apk", url);
				} else if (url.contains("pptv.com")) {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"PptvVideoApk.apk", url);
				} else {
					videos = Tools.parseVideoUrlByDefaultPackage(
							OnlineVideoLoginActivity.defaultPackageLoaderMap,
							"DefaultVideoApk.apk", url);
				}

			} else {
				for (Map<String, String> ve : videos) {
				}
			}

		}

		return videos;
	}

	/**
	 * Both broadcasts share one action; the dialog receiver tells them apart by the isShow or
	 * isfailed extra.
	 */
	private void sendBroadCast() {
		Intent intent = new Intent("com.raltenex.filefly.onlinevideo.dialog");
		intent.putExtra("isShow", true);
		sendBroadcast(intent);
	}

	private void sendBroadCastfaild() {
		Intent intent = new Intent("com.raltenex.filefly.onlinevideo.dialog");
		intent.putExtra("isfailed", true);
		sendBroadcast(intent);
	}

	public void onDestroy() {
		super.onDestroy();
		isOnline = false;
		getApplicationContext().unbindService(serviceConnection);
		System.gc();
	}

	public String path, oname;
	/**
	 * Receives results from Html5VideoParser. A message may carry videopath, videoname or both,
	 * and a missing key keeps the previous value, which is why path and oname are nulled after a
	 * push. A path that is not http or https is handed to newThread with isSeek false.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.getData().getString("videopath") != null) {
				path = msg.getData().getString("videopath").toString();
				System.out.println("videopath:" + path);
			}
			if (msg.getData().getString("videoname") != null) {
				oname = msg.getData().getString("videoname").toString();
				System.out.println("videoname:" + oname);
			}
			System.out.println("这是一个神奇的国度：" + path);
			/**
			 * 此时不需要解析，直接传至电视即可
			 */
			if (path != null
					&& (path.contains("http://") || path.contains("https://"))) {

				sb = new StringBuffer();
				sb.delete(0, sb.length());
				isOnline = true;
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				sb.append("<re cd=\"" + 1 + "\">");

				// Escapes & so the address is valid inside the XML attribute; for example,
				// a?x=1&y=2 becomes a?x=1&amp;y=2.
				String tempUrl = path.replace("&", "&amp;");
				sb.append("<sg ul=\"" + tempUrl + "\"></sg>");
				sb.append("</re>");
				isSeek = true;

				// Without a bound service and a selected device nothing is played, but the dialog
				// broadcast still goes out.
				if (upnpService != null
						&& upnpService.getSelectedDevice() != null) {

					String DIDLXML = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/ \""
							+ "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
							+ "<item id=\"UNKNOWN\" parentID=\"UNKNOWN\" restricted=\"1\"><dc:title>";
					String flieName;
					if (oname != null) {
						flieName = oname;
					} else {
						int startIndex = path.lastIndexOf("/");
						flieName = path.substring(startIndex + 1);
					}

					String DIDLEND = "</dc:title><upnp:class>"
							+ "object.item</upnp:class></item></DIDL-Lite>";
					String localUrl = Tools.getLocalIpAddress();
					if (!isBreak) {
						try {
							// The renderer receives a local address on port 8081 rather than path
							// itself, plus DIDL-Lite metadata whose dc:title is the trimmed file
							// name.
							upnpService
									.setonlineURIAndPlay(
											"[OnlineVideo]"
													+ "http://"
													+ localUrl
													+ ":8081"
													+ "/sdcard/video.jsp",
											new StringBuilder(
													String.valueOf(DIDLXML
															.trim()))
													.append(flieName.trim())
													.append(DIDLEND.trim())
													.toString());
							Intent intent = new Intent(
									getApplicationContext(),
									FileFlyVideoPlayActivity.class);
							intent.putExtra("videoPath", path);
							intent.putExtra("filmName", oname);
							intent.putExtra("isTvShow", true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							getApplicationContext().startActivity(intent);
							// The parser is destroyed only when the calls above succeed; a thrown
							// Error or Exception skips this line, but isok is still set.
							html5videoparser.destroy();
						} catch (Error error) {

						} catch (Exception e) {

						}
						isok = true;
					}
					isBreak = false;
					sendBroadCast();
				} else {
					sendBroadCast();
				}
				path = null;
				oname = null;
			} else {
				isSeek = false;
				newThread();

			}

			super.handleMessage(msg);
		};
	};

	/**
	 * upnpService is assigned only here; onServiceDisconnected leaves the old reference in place.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
		}
	};

	/**
	 * Runs getUrl off the main thread, builds sb from the resolved entries, and launches the
	 * player or falls back.
	 */
	public void newThread() {

		new Thread() {
			@Override
			public void run() {
				try {
					String filePath;
					// Below API 14 the working path is on external storage, otherwise in the app's
					// files directory; it is passed to getUrl as filename.
					if (Build.VERSION.SDK_INT < 14) {
						filePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/" + "haierfile";

					} else {
						filePath = getApplicationContext().getFilesDir()
								+ "/haierfile";

					}

					System.out.println(url + "地址传入：");
					// A null result makes videos.size() throw, which lands in the catch fallback
					// below.
					videos = getUrl(getApplicationContext(), filePath, url);
					System.out.println(videos + "videos:#");
					isOnline = true;
					String[] myurl = null;
					Intent videoIntent = new Intent();
					sb = new StringBuffer();
					sb.delete(0, sb.length());
					if (videos.size() > 0) {

						isOnline = true;
						sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						sb.append("<re cd=\"" + videos.size() + "\">");

						Tools.getLocalIpAddress();
						String name = null;
						for (int i = 0; i < videos.size(); i++) {
							Map<String, String> video = videos.get(i);
							// The title is always read from the first entry. For each entry the
							// normal address is used when present, otherwise the high one.
							name = videos.get(0).get("name");

							if (video.get("normal") != null) {
								myurl = new String[] { video.get("normal") };
							} else {
								myurl = new String[] { video.get("high") };
							}

							// Addresses on this host are resolved through HttpResponseUtil before
							// escaping, while all others are escaped directly.
							if (myurl != null && myurl[0].contains("f.youku.com")) {
								httpUtil = new HttpResponseUtil();
								httpUtil.execute(myurl[0]);
								// Waits for the resolved address; one that can't be resolved
								// (null) throws into the catch fallback below.
								String tempUrl = httpUtil.get().replace("&",
										"&amp;");
								sb.append("<sg ul=\"" + tempUrl
										+ "\"></sg>");
							} else {
								String tempUrl = myurl[0].replace("&",
										"&amp;");
								sb.append("<sg ul=\"" + tempUrl
										+ "\"></sg>");
							}

						}

						sb.append("</re>");
						if (upnpService != null
								&& upnpService.getSelectedDevice() != null) {
							String flieName;
							if (name != null) {
								flieName = name;
								// With several parts the title is trimmed by 7 trailing characters
								// when url contains the checked host marker and name has an
								// underscore, otherwise by 3. For example, a 10-character name
								// keeps 3 or 7 characters, and a name shorter than the cut throws
								// into the catch fallback.
								if (videos.size() > 1) {
									if (url.contains("pptv") && name.indexOf("_") != -1) {
										flieName = flieName.substring(0,
												flieName.length() - 7);
									} else {
										flieName = flieName.substring(0,
												flieName.length() - 3);
									}
								}
							} else {
								// With no name, the last segment of the final entry's address
								// becomes the title.
								int startIndex = myurl[0].lastIndexOf("/");
								flieName = myurl[0].substring(startIndex + 1);
							}
							if (!isBreak) {
								try {
									Intent intent = new Intent(
											getApplicationContext(),
											FileFlyVideoPlayActivity.class);
									intent.putExtra("position", 0);
									intent.putExtra("filmName", flieName);
									intent.putExtra("isTvShow", true);
									intent.putExtra("play", false);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									getApplicationContext()
											.startActivity(intent);
								} catch (Error e) {

								} catch (Exception e) {

								}

								isok = true;
							}

							isBreak = false;
							sendBroadCast();

						} else {
							sendBroadCast();
						}

					} else {
						isOnline = true;

						HttpResponseUtil.url = "[WebSite]" + url;

						if (!isBreak && url != null) {
							upnpService.setAVTransportURIAndPlay(
									HttpResponseUtil.url, "video/*");
							isok = false;
							videoIntent.setClass(getApplicationContext(),
									FileFlyVideoPlayActivity.class);
							videoIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							videoIntent.putExtra("filmName", "");
							videoIntent.putExtra("position", 0);
							videoIntent.putExtra("isTvShow", true);
							videoIntent.putExtra("play", false);
							// Only this fallback sends the failure broadcast; a cancelled run or a
							// null url sends the normal one.
							sendBroadCastfaild();
						}else{
							sendBroadCast();
						}
						isBreak = false;

					}
				} catch (Exception e) {
					// Any exception from parsing, resolving or trimming ends here and gets the
					// same [WebSite] fallback as an empty list, but only when the service is
					// bound.
					isOnline = true;

					if (upnpService != null && !isBreak && url != null) {
						upnpService.setAVTransportURIAndPlay("[WebSite]" + url,
								"video/*");
						isok = false;
						Intent videoIntent = new Intent();
						videoIntent.setClass(getApplicationContext(),
								FileFlyVideoPlayActivity.class);
						videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						videoIntent.putExtra("filmName", "");
						videoIntent.putExtra("position", 0);
						videoIntent.putExtra("isTvShow", true);
						videoIntent.putExtra("play", false);
						sendBroadCastfaild();
					} else {
						sendBroadCast();
					}

					isBreak = false;
					e.printStackTrace();

				}

			};
		}.start();

	}
}
