/*
 * Builds the http URLs under which HttpServer serves local files and supplies the address that
 * server binds to, so the two agree. Turning a path into a URL also registers it with HttpServer
 * together with its MIME type, which lets that file be served even outside the root.
 */
package com.raltenex.haier.filefly.httpServer;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.raltenex.haier.filefly.application.FileFlyApplication;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * 手机文件服务器的地址：把本地文件路径换成电视能取的 http 地址。
 * The server (HttpServer) listens on port 8081 at the phone's Wi-Fi address, or at 127.0.0.1 while
 * Wi-Fi gives none.
 */
public class RaltenexJettyServer {

	/** The port the file server runs on (RaltenexUpnpServiceImpl and JettyService start it there). */
	public static final int PORT = 8081;

	/** The folder the file server serves beside the files it is handed. */
	public static final String ROOT = "/sdcard";

	private static final RaltenexJettyServer instance = new RaltenexJettyServer();

	private RaltenexJettyServer() {
	}

	public static RaltenexJettyServer getInstance() {
		return instance;
	}

	/**
	 * A local file path becomes http://<phone's address>:8081<path> (each part of the path URL
	 * encoded), and the server then serves that file with this MIME type. Anything else (an http
	 * address, a "[WebSite]" or "[OnlineVideo]" address for the TV) is returned as it is.
	 */
	public String convertLocalUrlToHttpUrl(String localPath, String mimeType) {
		// Only absolute paths are rewritten; null, and anything not starting with "/", comes back
		// unchanged.
		if (localPath == null || !localPath.startsWith("/")) {
			return localPath;
		}
		HttpServer.addFile(localPath, mimeType);
		StringBuilder url = new StringBuilder("http://").append(getLocalAddress().getHostAddress()).append(':')
				.append(PORT);
		try {
			// The -1 limit keeps empty parts, so a trailing slash survives. Each part is encoded
			// on its own so slashes stay separators, and URLEncoder's plus for a space becomes
			// %20: "/sdcard/My Music/a+b.mp3" ends in "/sdcard/My%20Music/a%2Bb.mp3".
			for (String part : localPath.substring(1).split("/", -1)) {
				url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	/** The phone's Wi-Fi address, or 127.0.0.1 while Wi-Fi has none. */
	InetAddress getLocalAddress() {
		int ip = 0;
		FileFlyApplication application = FileFlyApplication.getInstance();
		if (application != null) {
			WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null) {
				ip = wifiManager.getConnectionInfo().getIpAddress();
			}
		}
		try {
			if (ip == 0) {
				return InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
			}
			// The first octet sits in the int's low byte, so 0x6401A8C0 becomes 192.168.1.100.
			return InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16),
					(byte) (ip >> 24) });
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}
}
