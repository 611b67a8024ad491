/*
 * Stream-to-file helper used by the speech-tag service.
 */
package com.telteren.speech.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 语音标签服务的文件工具。
 */
public class Common {

	/**
	 * Copies everything in the stream into the file (created or overwritten) and closes both.
	 */
	public static void copyFile(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// Copies in 1 KB chunks, so the file can be larger than memory allows. read() returns
			// -1 only at end of stream, and a short read writes only the bytes actually read.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			// Both streams are closed on success and on failure alike. The output is closed first,
			// so its buffered bytes reach the file.
			out.close();
			in.close();
		}
	}
}
