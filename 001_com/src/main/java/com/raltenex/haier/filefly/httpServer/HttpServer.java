/*
 * Runs a minimal HTTP/1.1 file server on a plain ServerSocket. One accept thread hands each
 * connection to its own thread, which reads the request, resolves the path and writes the status,
 * the headers and, unless the request is HEAD, the bytes. Only one server exists at a time in the
 * static field, and only the synchronized static methods replace or stop it. The mimeTypes map is
 * shared by addFile callers and every request thread and is guarded by locking on itself.
 */
package com.raltenex.haier.filefly.httpServer;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 手机上的文件服务器：电视按 http://<手机地址>:<端口><文件路径> 取推送给它的文件
 * (RaltenexJettyServer.convertLocalUrlToHttpUrl 生成这样的地址)。
 * GET and HEAD, one request per connection. The answer carries Content-Type (the type the file was
 * sent with, else one from its extension) and Content-Length, and a single "Range: bytes=" range is
 * answered with 206, as renderers ask while seeking. Served are the files handed out by
 * convertLocalUrlToHttpUrl (the path names the file) and the files under the root (a path outside
 * it is taken relative to it). The root's "video.jsp" is the online-video play list that
 * PushVideoservice keeps in its static sb.
 */
public class HttpServer {

	private static final String TAG = "HttpServer";

	/**
	 * The one running server, or null.
	 */
	private static HttpServer server;

	/** The files handed out by convertLocalUrlToHttpUrl, by path, with the MIME type they were sent with. */
	private static final Map<String, String> mimeTypes = new HashMap<String, String>();

	private final ServerSocket serverSocket;
	private final int port;
	/**
	 * Volatile because a restart on the same port swaps it while request threads are reading it.
	 */
	private volatile String root;

	private HttpServer(ServerSocket serverSocket, int port, String root) {
		this.serverSocket = serverSocket;
		this.port = port;
		this.root = root;
	}

	/**
	 * Starts the server on this port, listening on the address that RaltenexJettyServer gives out
	 * in its URLs. A server already running there is kept (with this root); one on another port or
	 * address is stopped first. Returns false if the port can't be taken.
	 */
	public static synchronized boolean startHttpServer(int port, String root) {
		InetAddress address = RaltenexJettyServer.getInstance().getLocalAddress();
		// The address is read fresh on each call, so after Wi-Fi hands out a new one the old
		// socket is closed and a new one bound there, matching the URLs convertLocalUrlToHttpUrl
		// now builds.
		if (server != null && server.port == port && !server.serverSocket.isClosed()
				&& address.equals(server.serverSocket.getInetAddress())) {
			server.root = root;
			return true;
		}
		stopHttpServer();
		try {
			ServerSocket socket = new ServerSocket();
			// Set before bind so a port just released by an earlier server can be bound again at
			// once.
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(address, port));
			server = new HttpServer(socket, port, root);
			server.accept();
			Log.i(TAG, "started on " + address.getHostAddress() + ":" + port + ", root " + root);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "can't start on port " + port + ": " + e.getMessage());
			return false;
		}
	}

	/** Stops the running server; true if none runs afterwards. */
	public static synchronized boolean stopHttpServer() {
		if (server == null) {
			return true;
		}
		try {
			// Closing makes the blocked accept() throw, and the accept loop then sees the socket
			// closed and ends; if close fails, the server is kept.
			server.serverSocket.close();
			server = null;
			return true;
		} catch (IOException e) {
			Log.e(TAG, "can't stop: " + e.getMessage());
			return false;
		}
	}

	/** Serves this file (wherever it is) with the MIME type the sender named. */
	static void addFile(String path, String mimeType) {
		synchronized (mimeTypes) {
			mimeTypes.put(path, mimeType);
		}
	}

	private void accept() {
		Thread t = new Thread("HttpServer:" + port) {
			@Override
			public void run() {
				// Exceptions from accept are ignored, because this loop condition alone decides
				// whether to go on.
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread("HttpServer-request") {
							@Override
							public void run() {
								answer(socket);
							}
						}.start();
					} catch (IOException e) {
						// closed by stopHttpServer
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void answer(Socket socket) {
		try {
			// A client that sends nothing for 30 seconds makes a read throw, which ends its thread
			// through the catch below.
			socket.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String requestLine = readLine(in);
			if (requestLine == null) {
				return;
			}
			String range = null;
			String line;
			// Headers are read up to the blank line and only Range is kept, e.g. "Range:
			// bytes=0-1023" leaves "bytes=0-1023".
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
					range = line.substring(colon + 1).trim();
				}
			}
			String[] parts = requestLine.split(" ");
			if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
				status(out, "405 Method Not Allowed");
				return;
			}
			boolean head = parts[0].equals("HEAD");
			String path = parts[1];
			int query = path.indexOf('?');
			if (query >= 0) {
				path = path.substring(0, query);
			}
			try {
				// A literal plus is escaped first because URLDecoder turns plus into a space; URLs
				// built here encode spaces as %20, so "/a%20b+c" decodes to "/a b+c". A malformed
				// escape such as "%zz" throws and gets 400.
				path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			} catch (IllegalArgumentException e) {
				status(out, "400 Bad Request");
				return;
			}
			if (path.contains("..")) {
				status(out, "403 Forbidden");
				return;
			}
			if (path.equals(root + "/video.jsp")) {
				byte[] list = playList();
				if (list == null) {
					status(out, "404 Not Found");
					return;
				}
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + list.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				if (!head) {
					out.write(list);
				}
				out.flush();
				return;
			}
			boolean sent;
			synchronized (mimeTypes) {
				sent = mimeTypes.containsKey(path);
			}
			// Registered files and paths already under the root are used as given, and anything
			// else is joined to the root: with root /sdcard, the path /Music/a.mp3 opens
			// /sdcard/Music/a.mp3.
			File file = sent || path.startsWith(root + "/") ? new File(path) : new File(root, path);
			if (!file.isFile() || !file.canRead()) {
				status(out, "404 Not Found");
				return;
			}
			sendFile(out, file, path, range, head);
		} catch (IOException e) {
			// the renderer went away
		} finally {
			// The socket is closed in every case, so each connection serves exactly one request.
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void sendFile(OutputStream out, File file, String path, String range, boolean head) throws IOException {
		long length = file.length();
		long start = 0;
		long end = length - 1;
		boolean partial = false;
		// Only a single range is honoured; a list with commas, a value without "bytes=" or a
		// number that won't parse falls back to a full 200 answer.
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					// Suffix form: for a 1000-byte file, bytes=-300 gives start 700 and end 999,
					// and a suffix longer than the file starts at 0.
					start = Math.max(0, length - Long.parseLong(spec.substring(1)));
				} else if (dash > 0) {
					start = Long.parseLong(spec.substring(0, dash));
					if (dash < spec.length() - 1) {
						// An open end keeps the last byte, and a given end past it is clamped, so
						// bytes=500-5000 on 1000 bytes serves 500-999.
						end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
					}
				}
				partial = dash >= 0;
			} catch (NumberFormatException e) {
				partial = false;
			}
			// On a 1000-byte file, bytes=1000- or bytes=200-100 get 416; an empty file answers 416
			// to any range.
			if (partial && (start >= length || start > end)) {
				out.write(("HTTP/1.1 416 Requested Range Not Satisfiable\r\nContent-Range: bytes */" + length
						+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.flush();
				return;
			}
		}
		if (!partial) {
			start = 0;
			end = length - 1;
		}
		long count = end - start + 1;
		StringBuilder header = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
		header.append("Content-Type: ").append(contentType(path, file)).append("\r\n");
		header.append("Content-Length: ").append(Math.max(count, 0)).append("\r\n");
		header.append("Accept-Ranges: bytes\r\n");
		if (partial) {
			header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length)
					.append("\r\n");
		}
		header.append("Connection: close\r\n\r\n");
		out.write(header.toString().getBytes("UTF-8"));
		if (!head && count > 0) {
			RandomAccessFile data = new RandomAccessFile(file, "r");
			try {
				data.seek(start);
				byte[] buf = new byte[16384];
				while (count > 0) {
					// The cast is bounded by the 16 KB buffer; a read returning -1 before count is
					// used up ends the body short.
					int n = data.read(buf, 0, (int) Math.min(buf.length, count));
					if (n < 0) {
						break;
					}
					out.write(buf, 0, n);
					count -= n;
				}
			} finally {
				data.close();
			}
		}
		out.flush();
	}

	private static String contentType(String path, File file) {
		String type;
		synchronized (mimeTypes) {
			type = mimeTypes.get(path);
		}
		if (type != null && type.indexOf('/') > 0 && !type.contains("*")) {
			return type;
		}
		String name = file.getName().toLowerCase(Locale.US);
		// Without a dot, lastIndexOf gives -1, and the whole lowercased name is matched as the
		// extension.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		String[][] known = { { "mp3", "audio/mpeg" }, { "m4a", "audio/mp4" }, { "aac", "audio/aac" },
				{ "wav", "audio/x-wav" }, { "wma", "audio/x-ms-wma" }, { "ogg", "audio/ogg" },
				{ "flac", "audio/flac" }, { "mp4", "video/mp4" }, { "3gp", "video/3gpp" },
				{ "mkv", "video/x-matroska" }, { "avi", "video/x-msvideo" }, { "wmv", "video/x-ms-wmv" },
				{ "mov", "video/quicktime" }, { "flv", "video/x-flv" }, { "ts", "video/mp2t" },
				{ "mpg", "video/mpeg" }, { "mpeg", "video/mpeg" }, { "jpg", "image/jpeg" },
				{ "jpeg", "image/jpeg" }, { "png", "image/png" }, { "gif", "image/gif" },
				{ "bmp", "image/x-ms-bmp" }, { "webp", "image/webp" }, { "lrc", "text/plain; charset=UTF-8" } };
		for (String[] k : known) {
			if (k[0].equals(ext)) {
				return k[1];
			}
		}
		type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : "application/octet-stream";
	}

	/** PushVideoservice.sb, read by name: the online-video classes are built after this server. */
	private static byte[] playList() {
		try {
			Object sb = Class.forName("com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice")
					.getField("sb").get(null);
			// The field is static, hence get(null); a missing class or field, or any other
			// failure, yields null, and the caller answers 404.
			return sb == null ? null : sb.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static void status(OutputStream out, String status) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.flush();
	}

	/** One header line without its CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				sb.append((char) c);
			}
			if (sb.length() > 8192) {
				throw new IOException("header line too long");
			}
		}
		// CRs are dropped and LF ends the line. Null comes back only when the stream ends before
		// any character, so a last unterminated line is still returned, and an overlong line
		// throws and ends the request.
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}
}
