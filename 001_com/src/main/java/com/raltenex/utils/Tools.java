/*
 * Static helpers for time and input formatting, network and IP queries, bitmap decoding and
 * thumbnails, cache cleanup, a JSON POST that reports play durations, and reflective calls into
 * APKs bundled as assets. Video page URLs are resolved by copying an asset APK into internal
 * storage, loading it through DexClassLoader and invoking parseVideoPath on a VideoUtil class by
 * reflection. loadDefaultApk builds the name-to-loader map that parseVideoUrlByDefaultPackage and
 * the map-based parseVideoUrl then read. State shared with the rest of the program lives in
 * TVRCConstant: recordLoginSeq keeps a start time there, and setServices and printServices store
 * ServiceIds found on a UPnP device. Many methods catch their failures and return null, false or
 * an empty string instead of throwing.
 */
package com.raltenex.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import org.json.JSONObject;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;

/**
 * Every member is static and the class holds no instance state, but several methods write static
 * fields of TVRCConstant that other code reads.
 */
public class Tools {

	private static final String TAG_NAME = "tools";

	public static final String ISSHOWDIALOG = "com.raltenex.filefly.onlinevideo.dialog";

	public static final String UPDATAINFO = "com.raltenex.filefly.onlinevideo.updatainfo";

	/**
	 * 视频时间转换为字符串00:00:00
	 * */
	public static String formatTime(long time, boolean isCutTime) {
		// time is in whole seconds, so 3725 gives hour 1, minute 2 and second 5, which formats as
		// "01:02:05". Hours are not wrapped at 24, so 90000 gives "25:00:00".
		long hour = (time / 60) / 60;
		long minute = (time / 60) % 60;
		long second = time % 60;
		String timeTmp = String.format("%02d:%02d:%02d", hour, minute, second);
		// With isCutTime, a zero hour field is dropped, so 125 seconds becomes "02:05" instead of
		// "00:02:05". A nonzero hour field is kept.
		if (isCutTime && timeTmp.startsWith("00:")) {
			timeTmp = timeTmp.substring(3);
		}
		return timeTmp;
	}

	/**
	 * 视频时间转换为字符串00:00:00
	 * */
	public static String formatTimeVideo(long time, boolean isCutTime) {
		// Works like formatTime, except the input is in milliseconds. Integer division drops the
		// fraction, so 125999 ms formats as "02:05" when cut.
		time = time / 1000;
		long hour = (time / 60) / 60;
		long minute = (time / 60) % 60;
		long second = time % 60;
		String timeTmp = String.format("%02d:%02d:%02d", hour, minute, second);
		if (isCutTime && timeTmp.startsWith("00:")) {
			timeTmp = timeTmp.substring(3);
		}
		return timeTmp;
	}

	/**
	 * 判断是否是正确的邮箱
	 * */
	public static boolean isMail(String email) {
		String ip = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = null;
		Matcher matcher = null;
		pattern = Pattern.compile(ip);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 判断输入框是否不为空
	 * */
	public static boolean isInputNotEmpty(String inputStr) {
		// inputStr must not be null, because trim() is called on it directly. A string of only
		// whitespace counts as empty, since trim() removes it before the length test.
		if (inputStr.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是Ip格式
	 * */
	public static boolean isboolIp(String ipAddress) {
		String ip = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pattern = null;
		Matcher matcher = null;
		pattern = Pattern.compile(ip);
		matcher = pattern.matcher(ipAddress);
		return matcher.matches();
	}

	/**
	 * Posts jsonString to raltenexServiceUrl and returns the response body with its lines joined
	 * without separators. The Tcip header is userBB followed by fixed fields, and Ttag is a fixed
	 * string; both are sent exactly as built. A failed body write returns an empty string, but
	 * other I/O errors are thrown to the caller.
	 */
	private static String request(String userBB, String jsonString,
			String raltenexServiceUrl) throws IOException {
		StringBuilder sb = new StringBuilder();
		System.out.println("***userBB req:" + userBB);
		System.out.println("***jsonString req:" + jsonString);
		System.out.println("***raltenexServiceUrl req:" + raltenexServiceUrl);

		URL cUrl;
		String res = "";
		cUrl = new URL(raltenexServiceUrl);
		HttpURLConnection httpUrl = (HttpURLConnection) cUrl.openConnection();
		// setDoOutput(true) is needed before a request body can be written to the connection.
		httpUrl.setDoOutput(true);
		httpUrl.setRequestMethod("POST");
		httpUrl.setRequestProperty("Accept", "json");
		System.out.println("***Tcip:" + userBB + "_" + 0 + "_" + 1235456543
				+ "_" + 0);
		httpUrl.setRequestProperty("Tcip", userBB + "_" + 0 + "_" + 1235456543
				+ "_" + 0);
		String Ttag = "BQ00T3000000STB0_0.0.3490.1_1";
		httpUrl.setRequestProperty("Ttag", Ttag);
		try {
			httpUrl.getOutputStream().write(jsonString.getBytes());
		} catch (IOException e) {
			return res;
		}
		httpUrl.getOutputStream().flush();
		httpUrl.getOutputStream().close();
		// getResponseCode() already sends the request and reads the status line, so the connect()
		// call after it is ignored because the connection is already open.
		System.out.println("***httpUrl.getResponseCode():"
				+ httpUrl.getResponseCode());
		httpUrl.connect();
		// The body is decoded as UTF-8 and read line by line. A 4xx or 5xx status makes
		// getInputStream() throw, and that IOException propagates to the caller.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				httpUrl.getInputStream(), "utf-8"));// 字符流
		String string;
		while ((string = br.readLine()) != null) {
			sb.append(string);
		}
		br.close();
		httpUrl.disconnect();
		System.out.println("***res:" + sb.toString());
		res = sb.toString();
		return res;
	}

	/**
	 * Reports a play duration in seconds: "start" records the start time and sends 0, and "end"
	 * sends the seconds elapsed since the last start. Returns true only when the server's JSON
	 * reply has err equal to 0.
	 */
	public static boolean recordLoginSeq(String flag) {
		try {
			String BBNumber = TVRCConstant.BB_NO;
			String raltenexServiceUrl = "http://voip.service.example/interface/service.jsp";
			int pl = 0;
			// A null flag throws here and the catch turns it into false. Any flag other than
			// "start" or "end" sends pl 0 without touching the stored start time.
			if (flag.equals("start")) {
				pl = 0;
				// The time is kept in seconds in the shared TVRCConstant field so that the later
				// "end" call can compute the duration. Calls must therefore come in start-then-end
				// order.
				TVRCConstant.seq_start_time = System.currentTimeMillis() / 1000;
			} else if (flag.equals("end")) {
				// For example, a start at 1000 s and an end at 1090 s give pl = 90. The long
				// difference is narrowed to int.
				pl = (int) (System.currentTimeMillis() / 1000 - TVRCConstant.seq_start_time);
			}

			// The request body is built by string concatenation, and pl is the only field that
			// varies between calls.
			String temp = "{\"ns\":\"SysFunc\",\"nm\":\"AddPlaySeq\",\"op\":2,\"bd\":[{\"id\":51401,\"tp\":12,\"pl\":"
					+ pl + ",\"ps\":0}]}";

			String jsonString = request(BBNumber, temp, raltenexServiceUrl);
			// An empty reply from request (for example after a failed body write) makes JSONObject
			// throw, and the catch turns that into false. A missing "err" key or a non-numeric
			// value is handled the same way.
			JSONObject jsonObject = new JSONObject(jsonString);
			if (Integer.parseInt(jsonObject.get("err").toString()) == 0)
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Toast
	 * 
	 * @param context
	 *            弹出提示对象
	 * @param msg
	 *            提示
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断手机是否安装了指定PackageName的程序
	 * 
	 * @param packageName
	 * @return boolean
	 * */
	public static boolean isInstalled(PackageManager mPackageManager,
			String packageName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, which
		// is the normal negative path. GET_ACTIVITIES only adds activity data to the result; the
		// check only uses whether info came back.
		try {
			PackageInfo info = mPackageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			return info != null ? true : false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
		// A null manager, no active network, or an active network in any state other than
		// CONNECTED all give false.
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断Wifi是否连接
	 * 
	 * @return
	 */
	public static boolean isWifiConnected(ConnectivityManager connectivityManager) {
		if (connectivityManager != null) {
			// getState() is called directly on the Wi-Fi NetworkInfo, so the device is assumed to
			// report one. A CONNECTING state also counts as connected here.
			NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取手机ip地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			// The Wi-Fi service comes from the application singleton rather than from a
			// caller-supplied Context.
			WifiManager wifiManager = (WifiManager) FileFlyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
			// When Wi-Fi is off, the first non-loopback address of any interface is returned, in
			// enumeration order. No address family is checked, so it may be an IPv6 address.
			if (!wifiManager.isWifiEnabled()) {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress();
						}
					}
				}
				return "";
			} else {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				// getIpAddress() packs the first octet into the low byte, so 0x0101A8C0 yields
				// 192.168.1.1. When Wi-Fi is on but has no address, the value is 0 and the result
				// is 0.0.0.0.
				return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		// This line is reached only after a SocketException has been caught.
		return "";
	}

	/**
	 * 解析视频网址
	 * 
	 * @param context
	 * @param fileName
	 *            要加载包名
	 * @param videoUrl
	 *            要解析的视频地址
	 * @return List<Map<String, String>> 解析后的视频连接地址
	 * */
	public static List<Map<String, String>> parseVideoUrl(Context context, String filesPath, String fileName, String videoUrl) {
		// Copies the asset fileName into filesPath and calls parseVideoPath(videoUrl) on a new
		// VideoUtil instance through dynamicCallApkMethod. null means the load or call failed, or
		// the method itself returned null.
		Class<?>[] params = new Class[] { String.class };
		Object object = dynamicCallApkMethod(context, fileName, filesPath, "com.galdarix.video.VideoUtil", "parseVideoPath", params, new String[] { videoUrl });
		List<Map<String, String>> resultUrls = null;
		if (object != null) {
			// The cast only checks that the result is a List. Element types are not checked until
			// the elements are read.
			resultUrls = (List<Map<String, String>>) object;
		} else {
			resultUrls = null;
		}
		return resultUrls;
	}

	
	public static List<Map<String, String>> parseVideoUrl(Context context, String fileName, String videoUrl) {
		Class<?>[] params = new Class[] { String.class };
		
		// Uses the app's internal files directory as the copy target. That is also the directory
		// context.deleteFile cleans at the end of dynamicCallApkMethod.
		String filepath = context.getFilesDir().getAbsolutePath();
		
		Object object = dynamicCallApkMethod(context, fileName, filepath, "com.galdarix.video.VideoUtil", "parseVideoPath", params, new String[] { videoUrl });
		List<Map<String, String>> resultUrls = null;
		if (object != null) {
			resultUrls = (List<Map<String, String>>) object;
		} else {
			resultUrls = null;
		}
		return resultUrls;
	}
	/**
	 * 动态调用apk中的class
	 * 
	 * @param context
	 * @param apkName
	 * @param classFullName
	 *            要调用的class名字，包括包名，如：com.galdarix.club.ClubUtil
	 * @param methodName
	 *            class中调用的method名字，如：setStream
	 * @param params
	 *            method的参数类型
	 * */
	@SuppressLint("NewApi")
	public static Object dynamicCallApkMethod(Context context, String apkName, String filesPath, String classFullName, String methodName, Class<?>[] params, Object[] args) {

		// The asset is copied to a file of the same name in filesPath, overwriting any earlier
		// copy on every call.
		String fileNameString = filesPath + File.separator + apkName;

		BufferedInputStream inputStream = null;
		FileOutputStream fileOutput = null;
		int BUFFER_SIZE = 1024;
		byte[] buf = new byte[BUFFER_SIZE];
		try {
			// Any IOException while opening or copying the asset returns null before a class
			// loader is created.
			inputStream = new BufferedInputStream(context.getAssets().open(apkName));
			fileOutput = new FileOutputStream(fileNameString);
			int size = 0;
			while ((size = inputStream.read(buf)) != -1) {
				fileOutput.write(buf, 0, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// A return inside finally overrides the result of the try block, so a failed close
			// gives null even after a successful copy.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutput != null) {
					fileOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// filesPath also serves as the optimized-dex output directory. The parent is the system
		// class loader, so the loaded code sees platform classes but not this app's own classes.
		DexClassLoader dclsLoader = new DexClassLoader(fileNameString, filesPath, null, ClassLoader.getSystemClassLoader());
		try {
			Class<?> MyClass = dclsLoader.loadClass(classFullName);
			// The class needs a public no-argument constructor. Each call creates a new instance,
			// so no state carries over between calls.
			Object MyJar = MyClass.newInstance();
			Method SendCMDtoJar = MyClass.getMethod(methodName, params);

			// args must match params in count and type. An exception thrown inside the target
			// method arrives as InvocationTargetException and yields null.
			Object resultObject = SendCMDtoJar.invoke(MyJar, args);
			return resultObject;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs after every path through the try, including the successful return, and by
			// then the class is already loaded. deleteFile resolves apkName inside
			// context.getFilesDir(), so it removes the copy only when filesPath is that directory.
			context.deleteFile(apkName);
		}
	}

	/**
	 * 将某个apk包装入DexClassLoader
	 * 
	 * @param context
	 * @param filePath
	 *            内部存储目录
	 * @param apkName
	 * @return 如果加载成功则返回DexClassLoader，否则返回Null
	 * */
	@SuppressLint("NewApi")
	public static DexClassLoader getDexClassLoader(Context context, String filePath, String apkName) {
		// Returns a loader over a copy of the asset APK kept in filePath, or null if copying
		// fails. Unlike dynamicCallApkMethod, the copy is kept so the loader can be reused.
		String fileNameString = filePath + File.separator + apkName;

		BufferedInputStream inputStream = null;
		FileOutputStream fileOutput = null;
		int BUFFER_SIZE = 1024;

		byte[] buf = new byte[BUFFER_SIZE];

		// The copy persists and is never deleted here, so later calls for the same name reuse it.
		// A changed asset with the same name is not recopied while the old file exists.
		File outputFile = new File(fileNameString);
		// 文件不存在时才从assets中复制
		if (!outputFile.exists()) {
			try {
				inputStream = new BufferedInputStream(context.getAssets().open(apkName));
				fileOutput = new FileOutputStream(fileNameString);
				int size = 0;
				while ((size = inputStream.read(buf)) != -1) {
					fileOutput.write(buf, 0, size);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutput != null) {
						fileOutput.close();
					}
				} catch (IOException e) {
					// As in dynamicCallApkMethod, returning from finally replaces the try block's
					// outcome when a close fails.
					e.printStackTrace();
					return null;
				}
			}
		}
		// Uses the same parent and optimized directory setup as dynamicCallApkMethod. Callers are
		// expected to keep the returned loader, as loadDefaultApk does in its map.
		DexClassLoader dexDclsLoader = new DexClassLoader(fileNameString, filePath, null, ClassLoader.getSystemClassLoader());

		return dexDclsLoader;

	}

	/**
	 * Picks a loader from defaultApkMap by matching the video URL against a fixed table, then
	 * calls parseVideoPath on a new VideoUtil instance. The incoming fileName is only reassigned,
	 * never read.
	 */
	@SuppressLint("NewApi")
	public static List<Map<String, String>> parseVideoUrlByDefaultPackage(HashMap<String, DexClassLoader> defaultApkMap, String fileName, String videoUrl) {
		// Each row pairs a substring of the video URL with the asset APK name that parses it. Rows
		// are checked in order and the first key found in the URL wins.
		String[][] urlStrings = { { "youku", "YoukuVideoApk.apk" }, { "tudou", "TudouVideoApk.apk" }, { "letv", "LetvVideoApk.apk" }, { "ku6", "Ku6VideoApk.apk" }, { "sina", "SinaVideoApk.apk" },
				{ "ifeng", "IFengVideoApk.apk" }, { "mjoy", "JoyVideoApk.apk" }, { "sohu", "sohuVideoApk.apk" }, { "qq.com", "TencentVideoApk.apk" }, { "iqiyi", "IqiyiVideoApk.apk" },
				{ "56.com", "56VideoApk.apk" }, { "pptv.com", "PptvVideoApk.apk" } };
		DexClassLoader dexClassLoader = null;
		Class<?>[] params = new Class[] { String.class };
		String classFullName = "com.galdarix.video.VideoUtil";
		String methodName = "parseVideoPath";
		for (int i = 0; i < urlStrings.length; i++) {
			String[] urls = urlStrings[i];
			// contains() is case-sensitive. A null videoUrl throws here, outside the try, so the
			// exception reaches the caller.
			if (videoUrl.contains(urls[0])) {
				fileName = urls[1];
				dexClassLoader = defaultApkMap.get(fileName);
				break;
			}
		}
		// Falls back to the DefaultVideoApk.apk loader both when no key matched and when the
		// matched APK has no loader in the map. If neither exists, the method returns null.
		if (dexClassLoader == null) {
			dexClassLoader = defaultApkMap.get("DefaultVideoApk.apk");
		}
		if (dexClassLoader != null) {
			try {
				Class<?> MyClass = dexClassLoader.loadClass(classFullName);
				Object MyJar = MyClass.newInstance();
				Method SendCMDtoJar = MyClass.getMethod(methodName, params);
				List<Map<String, String>> resultObject = null;
				// The cast only checks that the result is a List, so any List returned by the
				// plugin is accepted.
				resultObject = (List<Map<String, String>>) SendCMDtoJar.invoke(MyJar, new String[] { videoUrl });
				return resultObject;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Looks up the loader by exact asset file name, with no URL matching and no fallback. A name
	 * missing from ApkMap returns null.
	 */
	@SuppressLint("NewApi")
	public static List<Map<String, String>> parseVideoUrl(HashMap<String, DexClassLoader> ApkMap, String fileName, String videoUrl) {
		DexClassLoader dexClassLoader = ApkMap.get(fileName);
		Class<?>[] params = new Class[] { String.class };
		String classFullName = "com.galdarix.video.VideoUtil";
		String methodName = "parseVideoPath";
		if (dexClassLoader != null) {
			try {
				Class<?> MyClass = dexClassLoader.loadClass(classFullName);
				Object MyJar = MyClass.newInstance();
				Method SendCMDtoJar = MyClass.getMethod(methodName, params);
				List<Map<String, String>> resultObject = null;
				resultObject = (List<Map<String, String>>) SendCMDtoJar.invoke(MyJar, new String[] { videoUrl });
				return resultObject;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Builds the map read by parseVideoUrlByDefaultPackage and the map-based parseVideoUrl, keyed
	 * by asset file name. It returns null only when the asset list cannot be read.
	 */
	public static HashMap<String, DexClassLoader> loadDefaultApk(Context context) {
		try {
			HashMap<String, DexClassLoader> map = new HashMap<String, DexClassLoader>();
			String filePath = context.getFilesDir().getAbsolutePath();
			String[] files;
			// list("") returns only the top level of the assets folder, so APKs in subfolders are
			// not loaded.
			files = context.getAssets().list("");
			for (String fileName : files) {
				// endsWith is case-sensitive, so an asset named with ".APK" is skipped.
				if (fileName != null && fileName.endsWith(".apk")) {
					DexClassLoader dexClassLoader = getDexClassLoader(context, filePath, fileName);
					// An asset whose copy fails is left out of the map rather than stopping the
					// whole load.
					if (dexClassLoader != null) {
						map.put(fileName, dexClassLoader);
					}
				}
			}
			return map;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 如果要转换的值为Null则转化为""，不为空则返回字符串形式
	 * 
	 * @param value
	 *            字符串
	 * @return value是null返回""，否则返回value的字符串形式
	 * */
	public static String convertNullToEmptyString(Object value) {
		return (value == null) ? "" : String.valueOf(value);
	}

	/**
	 * 获取当前时间
	 * 
	 * @param format
	 *            格式化字符串
	 * @return String 当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(String format) {
		// A new formatter is built per call, using the default locale and time zone. This avoids
		// sharing a SimpleDateFormat between threads. The long timestamp is accepted because
		// DateFormat.format(Object) takes a Number as milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String currdate = sdf.format(System.currentTimeMillis());
		return currdate;
	}

	/**
	 * 获取当前时间，格式为yyyyMMddHHmmss
	 * 
	 * @return String 当前时间
	 */
	public static String getCurrentTimeForYYYYMMDDHHMMSS() {
		// The result is 14 digits: year first, then month, day and a 24-hour time down to seconds.
		return getCurrentTime("yyyyMMddHHmmss");
	}

	/**
	 * 判断是不是视频地址
	 * 
	 * @param url
	 *            要判断的地址
	 * @return boolean
	 * */
	public static boolean isVideoPath(String url) {
		// Classifies a URL as a video page using substring tests only. Branches are tried in order
		// and the first one that applies decides; a URL matching none of them returns false.
		boolean isVideoUrl = false;
		// A null URL counts as a video path.
		if (url == null) {
			isVideoUrl = true;
		} else if ((url.contains("html") || url.contains("wap/detail") || url.contains("sa=t") || url.contains("user")) && !url.contains("jpg")) {
			// Within this page-like branch, a URL containing the first host key qualifies only if
			// it also contains the longer "v."-prefixed form of that key.
			if (url.contains("youku")) {
				if (url.contains("v.youku")) {
					isVideoUrl = true;
				} else {
					isVideoUrl = false;
				}
			} else if ((url.contains("index") || url.contains("list") || url.contains("sitemap")) && !url.contains("tudou")) {
				isVideoUrl = false;

			} else {
				isVideoUrl = true;
			}
		} else if (url.contains("/show/") || url.contains("videoDetail")) {
			isVideoUrl = true;
		} else if (url.contains("news?")) {
			isVideoUrl = true;
		} else if (url.contains("rd=")) {
			isVideoUrl = true;
		} else if (url.contains("jpg") || url.contains("png") || url.contains("list")) {
			isVideoUrl = false;
		}
		return isVideoUrl;
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, and it drops alpha.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null if the resource is not a decodable image.
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * @param context
	 *            上下文
	 * @param resId
	 *            要解析的图片资源
	 * @param requestWidth
	 *            目标宽度
	 * @param requestHeight
	 *            目标高度
	 * */
	public static Bitmap getBitmap(Context context, int resId, int requestWidth, int requestHeight) {
		// Decodes a resource at reduced size in two passes. The first pass reads only the
		// dimensions, and the second decodes with the computed sample size.
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 只读取图片大小
		BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opts);
		int scale = 0;
		// requestWidth and requestHeight must be nonzero, or the division throws
		// ArithmeticException. For example, 1920x1080 requested as 480x270 gives ratios 4 and 4,
		// so the scale is 4.
		int scalex = opts.outWidth / requestWidth;
		int scaley = opts.outHeight / requestHeight;
		// The larger ratio is used so both decoded dimensions end at or below about the requested
		// size. BitmapFactory treats a sample size below 1 as 1.
		if (scalex > scaley) {
			scale = scalex;
		} else
			scale = scaley;
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		// A fresh stream is opened because the bounds pass already consumed the first one.
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opts);
	}

	/**
	 * @param res
	 *            资源
	 * @param resId
	 *            要解析的图片资源
	 * @param requestWidth
	 *            目标宽度
	 * @param requestHeight
	 *            目标高度
	 * */
	public static Bitmap getBitmap(Resources res, int resId, int requestWidth, int requestHeight) {
		// Same computation as the Context overload. decodeResource opens the resource itself on
		// each pass, so no stream needs reopening.
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 只读取图片大小
		BitmapFactory.decodeResource(res, resId, opts);
		int scale = 0;
		int scalex = opts.outWidth / requestWidth;
		int scaley = opts.outHeight / requestHeight;
		if (scalex > scaley) {
			scale = scalex;
		} else
			scale = scaley;
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	/**
	 * 清除过期的Cache文件
	 * */
	public static int clearCacheFolder(File dir, long numDays) {
		// numDays is compared directly with lastModified(), which is in milliseconds since the
		// epoch, so it acts as a cutoff instant. For seven days, pass the current time minus 7 ×
		// 86400000. Returns how many files and directories were deleted.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles() returns null when the directory cannot be read. The resulting
				// exception is caught below, and the count so far is returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Subdirectories are cleared first, because File.delete() removes a
						// directory only when it is empty.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// 最后修改时间早于numDays的文件被清除
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							// The count includes directories as well as files, once their delete
							// succeeds.
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// An exception ends the scan of this directory, but the deletions already counted
				// are kept.
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 清理软件缓存
	 * */
	public static void clearCache(Context context) {
		// Deletes the two named databases from the app's database directory. deleteDatabase
		// returns false, without throwing, when a file is absent.
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	public static Bitmap readBitMap(Context context, String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// A sample size of 2 halves width and height, so 1000x800 decodes as 500x400, a quarter of
		// the pixels.
		opt.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, opt);
	}

	public static void recyleBitmap(Bitmap bm) {
		// bm must not be null. The check avoids recycling a bitmap twice.
		if (!bm.isRecycled())
			bm.recycle();
	}

	/**
	 * Reads the image dimensions, decodes at a sample size that keeps both sides at least the
	 * target size, then center-crops to exactly width x height.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 只获取图片的宽和高，此时返回的bitmap为空
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		// For example, a 4000x3000 image with a 200x200 target gives ratios 20 and 15.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		// The smaller ratio is used (15 in the example) so the decoded image still covers the
		// target before cropping.
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// An image smaller than the target gives a ratio of 0, which is raised to 1 so the image
		// is decoded at full size.
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;

		try {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			// extractThumbnail scales and center-crops to exactly width x height.
			// OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError er) {
			er.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 小文件类型支持
	 * 
	 * @param suffix
	 *            String
	 * @return boolean
	 */
	public static boolean checkFileFormat(String suffix) {
		// suffix must not be null and is expected without the dot. The comparison ignores case.
		String tmpSuffix = suffix.toLowerCase();

		// Accepts sixteen exact suffixes covering still images, audio and video; a partial or
		// dotted suffix does not match.
		if (tmpSuffix.equals("gif") || tmpSuffix.equals("bmp") || tmpSuffix.equals("jpg") || tmpSuffix.equals("png") || tmpSuffix.equals("tif") || tmpSuffix.equals("tiff") || tmpSuffix.equals("wav")
				|| tmpSuffix.equals("mp3") || tmpSuffix.equals("amr") || tmpSuffix.equals("aac") || tmpSuffix.equals("mp4") || tmpSuffix.equals("avi") || tmpSuffix.equals("mkv") || tmpSuffix.equals("3gp")
				|| tmpSuffix.equals("rmvb") || tmpSuffix.equals("wmv")) {
			return true;
		}
		return false;
	}

	/**
	 * Finds the MediaStore video id for an exact file path, reads the stored mini thumbnail's
	 * size, and fetches it again at a sample size. It then center-crops the result to width x
	 * height.
	 */
	public static Bitmap getVideoScalThumbnail(Context context, String Videopath, int width, int height) {
		Bitmap bitmap = null;

		// 指定获取的列
		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		ContentResolver testcr = context.getContentResolver();

		// 过滤
		String whereClause = MediaStore.Video.Media.DATA + " = ?";

		// 得到游标
		Cursor cursor = testcr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[] { String.valueOf(Videopath) }, null);

		int _id = 0;
		String videoPath = "";

		// A null cursor or no row for the path returns null before any thumbnail is requested.
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}

		if (cursor.moveToFirst()) {

			// 获取指定列的索引
			int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
			int _dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			// Every row is visited and _id is overwritten each time, so if several rows share the
			// path, the last row's id is used.
			do {
				_id = cursor.getInt(_idColumn);
				videoPath = cursor.getString(_dataColumn);
			} while (cursor.moveToNext());
		}
		cursor.close();
		cursor = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 会计算好后放在options里面，同时option记录了图片的高和宽！
		bitmap = MediaStore.Video.Thumbnails.getThumbnail(testcr, _id, MediaStore.Video.Thumbnails.MINI_KIND, options);
		// For example, a 512x384 mini thumbnail with a 128x96 target gives ratios 4 and 4, so the
		// sample size is 4.
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;

		bitmap = MediaStore.Video.Thumbnails.getThumbnail(testcr, _id, MediaStore.Video.Thumbnails.MINI_KIND, options);
		// The scaled thumbnail is center-cropped to exactly width x height, and the intermediate
		// bitmap is recycled.
		Bitmap destBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return destBitmap;

	}

	/**
	 * Looks up the MediaStore id with the context's resolver but fetches the thumbnail through cr,
	 * so both must reach the same provider. Returns the mini thumbnail unscaled, or null when no
	 * row matches the path.
	 */
	public static Bitmap getVideoThumbnail(Context context, ContentResolver cr, String Videopath) {

		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		ContentResolver testcr = context.getContentResolver();

		// 过滤
		String whereClause = MediaStore.Video.Media.DATA + " = ?";

		// 得到游标
		Cursor cursor = testcr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[] { String.valueOf(Videopath) }, null);

		int _id = 0;
		String videoPath = "";

		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}

		Bitmap thumbnailBitmap = null;

		if (cursor.moveToFirst()) {

			// 获取指定列的索引
			int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
			int _dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			do {
				_id = cursor.getInt(_idColumn);
				videoPath = cursor.getString(_dataColumn);
			} while (cursor.moveToNext());
		}
		cursor.close();
		cursor = null;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning dithering off keeps the RGB_565 decode from adding dither noise to the colours.
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		thumbnailBitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, _id, MediaStore.Video.Thumbnails.MINI_KIND, options);
		return thumbnailBitmap;
	}

	/**
	 * Synchronized on the Tools class so that concurrent device scans do not interleave their
	 * writes. Stores the service ids whose string contains "tvcontrol1" or "TvMouseInput" into the
	 * shared TVRCConstant fields.
	 */
	public static synchronized void setServices(RemoteDevice device) {
		RemoteService[] Services = device.getServices();
		for (int i = 0; i < Services.length; i++) {
			ServiceId id = Services[i].getServiceId();
			// If several services match, the last one wins. A field is left unchanged when no
			// service matches, so a value from an earlier device remains.
			if (id.toString().contains("tvcontrol1")) {
				TVRCConstant.ServiceId_tvcontrol = id;
			} else if (id.toString().contains("TvMouseInput")) {
				TVRCConstant.ServiceId_TvMouseInput = id;
			}
		}
	}

	/**
	 * Performs the same assignments as setServices under the same lock, and writes no output.
	 */
	public static synchronized void printServices(RemoteDevice device, String pre) {
		RemoteService[] Services = device.getServices();
		for (int i = 0; i < Services.length; i++) {
			ServiceId id = Services[i].getServiceId();
			if (id.toString().contains("tvcontrol1")) {
				TVRCConstant.ServiceId_tvcontrol = id;
			} else if (id.toString().contains("TvMouseInput")) {
				TVRCConstant.ServiceId_TvMouseInput = id;
			}
		}
	}
}
