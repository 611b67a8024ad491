/*
 * Starts an external process with the given arguments and collects everything it writes into one
 * string, with its error output merged in.
 */
package com.raltenex.haier.tvrc.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 执行命令行，返回其输出
 */
public class CMDExecute {

	/**
	 * Runs argv in workDir (if it is a folder) and returns what it printed, error output included.
	 */
	public synchronized String run(String[] argv, String workDir) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(argv);
		if (workDir != null && new File(workDir).isDirectory()) {
			builder.directory(new File(workDir));
		}
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Reading until the end of the stream returns only after the process closes its output;
		// the bytes are turned into text with the platform's default charset.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString();
	}
}
