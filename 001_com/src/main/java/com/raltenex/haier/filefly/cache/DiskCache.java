/*
 * Keeps byte arrays on disk keyed by a long id, so a caller can refuse data older than it wants.
 * put writes the stamp and the data to one file, and get compares the stored stamp before reading
 * the rest. Every method goes through dir(), and while that returns null each call does nothing.
 */
package com.raltenex.haier.filefly.cache;

import com.raltenex.haier.filefly.application.FileFlyApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缩略图的磁盘缓存：每个 id 一个文件，放在应用缓存目录下以缓存名命名的子目录中。
 * A file holds the time stamp it was put with (8 bytes) and then the data. The directory is found
 * on first use, once the application has started; until then nothing is stored or found.
 */
public class DiskCache {

	private final String name;
	private File dir;

	public DiskCache(String name) {
		this.name = name;
	}

	private synchronized File dir() {
		// Retried on every call until it succeeds, so a cache used before the application exists
		// starts working later.
		if (dir == null) {
			FileFlyApplication application = FileFlyApplication.getInstance();
			if (application != null) {
				File d = new File(application.getCacheDir(), name);
				if (d.isDirectory() || d.mkdirs()) {
					dir = d;
				}
			}
		}
		return dir;
	}

	/** True once the cache's directory is there. */
	public boolean isIndexLoaded() {
		return dir() != null;
	}

	/** The data put for this id with a time stamp not older than the one given, or null. */
	public byte[] get(long id, long timestamp) {
		File d = dir();
		if (d == null) {
			return null;
		}
		File f = new File(d, String.valueOf(id));
		// A file shorter than the 8-byte stamp can't hold an entry.
		if (!f.isFile() || f.length() < 8) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(f));
			// An entry put with 1000 is returned for a request with 900 or 1000 but refused for
			// 1200.
			if (in.readLong() < timestamp) {
				return null;
			}
			byte[] data = new byte[(int) f.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void put(long id, byte[] data, long timestamp) {
		File d = dir();
		if (d == null || data == null) {
			return;
		}
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(new File(d, String.valueOf(id))));
			out.writeLong(timestamp);
			out.write(data);
		} catch (IOException e) {
			// A failed write removes the partial file so a later get can't return truncated data.
			new File(d, String.valueOf(id)).delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void deleteAll() {
		File d = dir();
		if (d == null) {
			return;
		}
		File[] files = d.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
