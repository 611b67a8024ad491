/*
 * Wraps a single path for whole-file reads and writes. writeToFile creates missing parent folders,
 * then overwrites or appends the bytes. checkFileExist reports whether a regular file is there,
 * and getFileContent reads all of it back as UTF-8. Streams are closed in finally blocks even when
 * the IO fails.
 */
package cn.gardario.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One file, by its path.
 */
public class FileHelper {

	private final File mFile;

	public FileHelper(String path) {
		mFile = new File(path);
	}

	/**
	 * Writes data, after what the file holds when append is true; the folders are made.
	 */
	public void writeToFile(byte[] data, boolean append) throws IOException {
		File parent = mFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(mFile, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public boolean checkFileExist() {
		// A directory at the path counts as absent, because isFile is false for folders.
		return mFile.isFile();
	}

	/**
	 * The file's text (UTF-8).
	 */
	public String getFileContent() throws IOException {
		InputStream in = new FileInputStream(mFile);
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), "utf-8");
		} finally {
			in.close();
		}
	}
}
