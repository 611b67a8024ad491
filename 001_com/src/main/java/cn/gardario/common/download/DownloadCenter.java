/*
 * Runs one HTTP GET per download call on a new thread and streams the body into mFilePath. It then
 * posts one outcome, onDownloadDone or onError, through a handler bound to the main looper. An
 * empty url or path fails at once without starting a thread. A non-200 status is reported as the
 * error code, and any exception as ERROR_DOWNLOAD. The listener is read only when the posted
 * runnable runs, so setting it to null later silences pending outcomes.
 */
package cn.gardario.common.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gardario.common.util.ErrorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (HTTP GET) to the path set, on a thread of its own; the end goes to the
 * listener on the main looper.
 */
public class DownloadCenter {

	/** Error code: no file path or address. */
	public static final int ERROR_NO_FILE = -1;

	/** Error code: the download failed. */
	public static final int ERROR_DOWNLOAD = -2;

	/**
	 * 10000 ms, used for both connecting and each read; exceeding either throws, and fetch reports
	 * that as ERROR_DOWNLOAD.
	 */
	private static final int TIMEOUT = 10000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IDownloadListener mListener;

	private String mFilePath = "";

	public DownloadCenter() {
	}

	public void setListener(IDownloadListener listener) {
		mListener = listener;
	}

	public void setFilePath(String path) {
		mFilePath = path == null ? "" : path;
	}

	/**
	 * Downloads url to the file path: onDownloadDone, or onError (the HTTP status as code, or
	 * ERROR_NO_FILE / ERROR_DOWNLOAD).
	 */
	public void download(final String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mFilePath)) {
			error(ERROR_NO_FILE, "no file to download");
			return;
		}
		new Thread("DownloadCenter") {
			public void run() {
				fetch(url);
			}
		}.start();
	}

	private void fetch(String url) {
		HttpURLConnection connection = null;
		// The path is captured once, so a setFilePath during the download changes neither the
		// target file nor the path reported to the listener.
		final String path = mFilePath;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				error(status, "HTTP " + status);
				return;
			}
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] chunk = new byte[8192];
				int n;
				while ((n = in.read(chunk)) != -1) {
					out.write(chunk, 0, n);
				}
			} finally {
				// Closed before the success post, so the listener only ever sees a fully written
				// file.
				out.close();
				in.close();
			}
			mHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.onDownloadDone(path);
					}
				}
			});
		} catch (Exception e) {
			error(ERROR_DOWNLOAD, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void error(final int code, final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onError(new ErrorUtil(code, message));
				}
			}
		});
	}
}
