/*
 * Fetches the video-site list from the server and downloads icon and package files. getWebInfo and
 * getVideoHomeInfo both go through request, which posts a fixed JSON body naming the call and
 * unwraps the answer's bd. getImageURI looks in a cache directory first and falls back to
 * downloadFile only for http or https paths. Each call opens its own connection, so nothing is
 * shared between calls. Every failure is logged and turned into null, an empty list or an empty
 * string rather than thrown.
 */
package com.raltenex.haier.filefly.onlinevideo.server;

import android.content.Context;
import android.net.Uri;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.image.util.MD5;
import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.model.WebInfo;
import com.raltenex.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频网站列表服务器的客户端 (FileFlyConstants.URL)：网站列表的版本、网站列表、图标和解析包的下载。
 * Requests are JSON posts like the program's other service.jsp requests:
 * {"ns":"VideoSite","nm":"GetVersion"|"GetSites","op":1,"bd":{}}. The answer is
 * {"err":0,"bd":{"id":..,"version":".."}} for the version and {"err":0,"bd":{"its":[site, ...]}}
 * for the sites, a site holding the VideoWebSites fields by name (id, name, url, imageName,
 * imageDown, imageVersion, imageCode, jarName, jarDown, jarVersion, jarCode, sortNo, comment).
 */
public class VideoService {

	private static final String TAG = "VideoService";

	private final Context context;

	public VideoService(Context context) {
		this.context = context;
	}

	/** The server's version of the site list, or null if it can't be had. */
	public WebInfo getWebInfo() {
		try {
			JSONObject bd = request("GetVersion");
			WebInfo info = new WebInfo();
			// optInt gives 0 when id is missing, but getString throws when version is missing, and
			// that makes the whole result null.
			info.setId(bd.optInt("id"));
			info.setVersion(bd.getString("version"));
			return info;
		} catch (Exception e) {
			LogUtil.w(TAG, "getWebInfo: " + e);
			return null;
		}
	}

	/** The server's sites, in its order; empty if they can't be had. */
	public List<VideoWebSites> getVideoHomeInfo() {
		List<VideoWebSites> sites = new ArrayList<VideoWebSites>();
		try {
			// A missing its array or a site without an integer id stops the loop. Sites parsed
			// before the failing one stay in the returned list, so the result can be partial.
			JSONArray its = request("GetSites").getJSONArray("its");
			for (int i = 0; i < its.length(); i++) {
				JSONObject it = its.getJSONObject(i);
				VideoWebSites site = new VideoWebSites();
				site.setId(it.getInt("id"));
				// The other fields use optString and optInt, so missing ones become empty strings
				// or 0 instead of failing.
				site.setName(it.optString("name"));
				site.setUrl(it.optString("url"));
				site.setImageName(it.optString("imageName"));
				site.setImageDown(it.optString("imageDown"));
				site.setImageVersion(it.optString("imageVersion"));
				site.setImageCode(it.optString("imageCode"));
				site.setJarName(it.optString("jarName"));
				site.setJarDown(it.optString("jarDown"));
				site.setJarVersion(it.optString("jarVersion"));
				site.setJarCode(it.optString("jarCode"));
				site.setSortNo(it.optInt("sortNo"));
				site.setComment(it.optString("comment"));
				sites.add(site);
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "getVideoHomeInfo: " + e);
		}
		return sites;
	}

	/**
	 * Downloads url into dir/name and returns the file's MD5 (hexadecimal); "" if the download
	 * fails, in which case no file is left.
	 */
	public String downloadFile(String url, File dir, String name) {
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			// A missing directory is created. When it cannot be created, for instance because a
			// plain file stands at that path, the download fails before any connection is opened.
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("can't make " + dir);
			}
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// The digest is fed the same bytes that are written to the file, so the MD5 describes
			// exactly what landed on disk without a second read.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md5.update(buf, 0, n);
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			// Cleared after a normal close so the catch block does not close the stream again.
			out = null;
			// Each byte becomes two upper-case hex digits, e.g. 0x0A gives "0A", so the result is
			// always 32 characters long.
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			LogUtil.w(TAG, "downloadFile " + url + ": " + e);
			// On any failure, including a bad status, the stream is closed and the partial file is
			// removed; the result of delete is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
				}
			}
			file.delete();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The icon's file in cacheDir: named name (or, when name is empty, the MD5 of path) with the
	 * suffix of path (.png, .jpg or .bmp). A file not yet there is downloaded from path when path
	 * is an http address. Null when there is none.
	 */
	public Uri getImageURI(String path, String name, File cacheDir) {
		if (path == null) {
			path = "";
		}
		// The suffix is found by substring, checked in the order png, jpg, bmp. A path such as
		// a.bmp?x.png therefore gets .png, and a path with none of the three gets no suffix.
		String suffix = path.contains(".png") ? ".png" : path.contains(".jpg") ? ".jpg" : path.contains(".bmp") ? ".bmp" : "";
		// Without a name, the file name comes from MD5.Md5 of the path plus the suffix, e.g. name
		// null and a path ending in .jpg give MD5.Md5(path) + ".jpg".
		String fileName = (name == null || name.length() == 0 ? MD5.Md5(path) : name) + suffix;
		File file = new File(cacheDir, fileName);
		// A file already in the cache is returned without any network access.
		if (file.isFile()) {
			return Uri.fromFile(file);
		}
		// Other paths, including the empty one a null path becomes, are never downloaded, so they
		// yield null unless the cache already holds the file.
		if ((path.startsWith("http://") || path.startsWith("https://"))
				&& downloadFile(path, cacheDir, fileName).length() > 0) {
			return Uri.fromFile(file);
		}
		return null;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both connecting and reading time out after 10 seconds, so a stalled server ends in an
		// exception that the callers turn into their empty result.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/** Posts the request and returns the answer's "bd"; throws unless "err" is 0. */
	private JSONObject request(String name) throws IOException, JSONException {
		HttpURLConnection conn = open(FileFlyConstants.URL);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "json");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body is built by concatenation; name is only ever one of the two fixed call
			// names passed by this class, so it needs no JSON escaping.
			String body = "{\"ns\":\"VideoSite\",\"nm\":\"" + name + "\",\"op\":1,\"bd\":{}}";
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A status other than 200 throws before any body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				answer.write(buf, 0, n);
			}
			in.close();
			// The whole answer is buffered, then decoded as UTF-8 and parsed.
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			// A missing err counts as -1, so only an explicit 0 is accepted; any other value, e.g.
			// err 3, throws with that value in the message.
			if (json.optInt("err", -1) != 0) {
				throw new IOException("err " + json.opt("err"));
			}
			return json.getJSONObject("bd");
		} finally {
			// disconnect runs whether the request succeeded or threw.
			conn.disconnect();
		}
	}
}
