/*
 * Each checkUpdate posts onUpdateStart. If a domain is set, it then starts a thread that builds
 * the query URL from the set values, performs the GET and posts either the raw body through
 * onResult or an error. All callbacks run on the main looper in the order they were posted, and
 * the listener is looked up only when each one runs. The setters replace null with "", so building
 * the URL never meets null.
 */
package cn.gardario.common.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server (an HTTP GET of the domain, with vendor, type, package, version and udid
 * as query parameters) whether there is a newer version, on a thread of its own; what it finds
 * goes to the listener on the main looper.
 */
public class UpdateCenter {

	private static final String TAG = "UpdateCenter";

	/** Error code: no update server set. */
	public static final int ERROR_NO_DOMAIN = -1;

	/** Error code: the request failed (no answer). */
	public static final int ERROR_REQUEST = -2;

	/**
	 * 10000 ms, used for both the connect and each read.
	 */
	private static final int TIMEOUT = 10000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IUpdateListener mListener;

	private String mDomain = "";

	private String mVendor = "";

	private String mType = "";

	private String mPackage = "";

	private String mVersion = "";

	private String mUdid = "";

	public UpdateCenter() {
	}

	public void setListener(IUpdateListener listener) {
		mListener = listener;
	}

	public void setDomain(String domain) {
		mDomain = domain == null ? "" : domain;
	}

	public void setVendor(String vendor) {
		mVendor = vendor == null ? "" : vendor;
	}

	public void setType(String type) {
		mType = type == null ? "" : type;
	}

	public void setPackage(String packageName) {
		mPackage = packageName == null ? "" : packageName;
	}

	public void setVersion(String version) {
		mVersion = version == null ? "" : version;
	}

	public void setUdid(String udid) {
		mUdid = udid == null ? "" : udid;
	}

	/**
	 * Asks the server: onUpdateStart, then onResult with its answer (HTTP 200) or onError (the
	 * HTTP status as code, or ERROR_NO_DOMAIN / ERROR_REQUEST).
	 */
	public void checkUpdate() {
		// Posted before the domain check, so a missing domain still gives onUpdateStart followed
		// by onError.
		post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onUpdateStart();
				}
			}
		});
		if (TextUtils.isEmpty(mDomain)) {
			error(ERROR_NO_DOMAIN, "no update server");
			return;
		}
		new Thread("UpdateCenter") {
			public void run() {
				request();
			}
		}.start();
	}

	private void request() {
		HttpURLConnection connection = null;
		try {
			String base = mDomain.contains("://") ? mDomain : "http://" + mDomain;
			// The parameters start with & if the domain already carries a query, else with ?. Each
			// value is URL-encoded as UTF-8, so a version "1.0 beta" is sent as version=1.0+beta.
			String url = base + (base.contains("?") ? "&" : "?") + "vendor="
					+ URLEncoder.encode(mVendor, "utf-8") + "&type="
					+ URLEncoder.encode(mType, "utf-8") + "&package="
					+ URLEncoder.encode(mPackage, "utf-8") + "&version="
					+ URLEncoder.encode(mVersion, "utf-8") + "&udid="
					+ URLEncoder.encode(mUdid, "utf-8");
			// Logs the full URL, udid included, whenever LogUtil.DEBUG is on.
			LogUtil.d(TAG, "checkUpdate " + url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			// Any status other than 200 becomes the error code, so a 404 reaches onError as code
			// 404.
			if (status != HttpURLConnection.HTTP_OK) {
				error(status, "HTTP " + status);
				return;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				body.write(chunk, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 and passed on unparsed; reading its JSON is left to the
			// listener.
			final String result = new String(body.toByteArray(), "utf-8");
			post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.onResult(result);
					}
				}
			});
		} catch (Exception e) {
			error(ERROR_REQUEST, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Every failure path ends here, posting onError with a new ErrorUtil on the main looper.
	 */
	private void error(final int code, final String message) {
		post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onError(new ErrorUtil(code, message));
				}
			}
		});
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}
}
