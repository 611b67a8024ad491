/*
 * Copies a stream into a file, creating parent folders first and closing both streams once done or
 * on failure, including the caller's input.
 */
package cn.gardario.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileTool {

	/**
	 * Copies the stream to the end into the file (its folders are made), then closes the stream.
	 */
	public static void copyFile(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				out.write(chunk, 0, n);
			}
		} finally {
			out.close();
			// The input is closed even when the copy throws, so callers must not reuse it
			// afterwards.
			in.close();
		}
	}
}
