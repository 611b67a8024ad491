/*
 * Reads /proc/cpuinfo into name and value pairs, split at the first colon, and answers two
 * questions from them: how many processor entries there are, and the first BogoMIPS value as a
 * float. Each call reads the file again.
 */
package com.raltenex.haier.yiping.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机CPU信息：从 /proc/cpuinfo 读取核数和速度
 */
public class CpuInfo {

	private static final String CPU_INFO = "/proc/cpuinfo";

	/**
	 * 核数：/proc/cpuinfo 中 "processor" 的条数；读不到时为0
	 */
	public int getCoreNum() {
		int num = 0;
		try {
			for (String[] entry : read()) {
				// This match is case-sensitive, unlike the BogoMIPS lookup below.
				if (entry[0].equals("processor")) {
					num++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * CPU速度：第一个 BogoMIPS 的值（AVParameter 也用这个量）
	 * 
	 * @throws IOException 读不到 /proc/cpuinfo，或其中没有 BogoMIPS
	 */
	public float getCpuFreq() throws IOException {
		for (String[] entry : read()) {
			if (entry[0].equalsIgnoreCase("BogoMIPS")) {
				try {
					return Float.parseFloat(entry[1]);
				} catch (NumberFormatException e) {
					// A value that is not a number is reported as an IOException too, so callers
					// handle only one exception type.
					throw new IOException("BogoMIPS: " + entry[1]);
				}
			}
		}
		throw new IOException("no BogoMIPS in " + CPU_INFO);
	}

	/** "名称 : 值" 的各行，名称和值都已去掉两端空白 */
	private List<String[]> read() throws IOException {
		List<String[]> entries = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new FileReader(CPU_INFO));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// Skips lines with no colon, or with the colon at the very start.
				if (colon > 0) {
					entries.add(new String[] { line.substring(0, colon).trim(), line.substring(colon + 1).trim() });
				}
			}
		} finally {
			reader.close();
		}
		return entries;
	}
}
