/*
 * Reads /proc/cpuinfo through CMDExecute, caches the text, and picks the decode size from its
 * BogoMIPS value: 320x240 when it lies in [200, 700), 640x480 otherwise. The width and height
 * getters parse lazily on first use, and both read the text through the getCpuInfo cache.
 */
package com.example.ffmpegav;

import android.util.Log;

import com.raltenex.haier.tvrc.utils.CMDExecute;

import java.io.IOException;

/*
 * 获取播放时候的参数配置信息，比如cpu的基本信息、视频的大小等
 */
public class AVParameter {

	static final String minVideoWidth = "320";
	static final String minVideoHeight = "240";
	static final String maxVideoWidth = "640";
	static final String maxVideoHeight = "480";

	/**
	 * Starts at 640x480, so a parse that throws or never runs still yields a usable size.
	 */
	private static String mVideoWidth = maxVideoWidth;
	private static String mVideoHeight = maxVideoHeight;
	private static String mCpuInfo;
	private static boolean mGetParameter = false;

	static public String getVideoWidth() {
		if (!mGetParameter) {
			getVideoParameter();
		}
		return mVideoWidth;
	}

	static public String getVideoHeight() {
		if (!mGetParameter) {
			getVideoParameter();
		}
		return mVideoHeight;
	}

	static public String getCpuInfo() {
		if (mCpuInfo == null) {
			mCpuInfo = fetch_cpu_info();
		}
		return mCpuInfo;
	}

	private static void getVideoParameter() {
		try {
			parseVideoParameter();
		} catch (RuntimeException e) {
			// 解析不了的cpuinfo（没有"("，或没有可读的BogoMIPS）：保持 640x480
			e.printStackTrace();
		}
	}

	private static void parseVideoParameter() {
		String cpuInfo = getCpuInfo();
		if (cpuInfo != null) {
			// Set before parsing, so a parse that throws is not retried. When cpuinfo could not be
			// read this stays false, and the next getter tries again.
			mGetParameter = true;
			//cpu版本，此处还没有用到
			String cpuver = cpuInfo.substring(cpuInfo.indexOf("("),
					cpuInfo.indexOf(")") + 1);
			// Bogo-MIPS：一种测量CPU执行速度的非正式方法。 Bogo是虚构的，Bogo-MIPS是假的MIPS
			System.out.println("cpuver:::::::::::::::::::" + cpuver);
			// Worked example: after the split, text such as "\t: 398.13\n" is cut to indices 2..9.
			// That is trimmed to "398.13" and truncated to 398, which selects 320x240.
			int bogomips = (int) Double.parseDouble(cpuInfo.split("BogoMIPS")[1]
					.substring(2, 10).trim());
			if (bogomips < 700 && bogomips >= 200) {
				mVideoWidth = minVideoWidth;
				mVideoHeight = minVideoHeight;
			} else {
				mVideoWidth = maxVideoWidth;
				mVideoHeight = maxVideoHeight;
			}

		}
	}

	// 获取CPU信息
	private static String fetch_cpu_info() {
		CMDExecute cmdexe = new CMDExecute();
		String[] args = null;
		String str = null;
		try {
			String[] args1 = { "/system/bin/cat", "/proc/cpuinfo" };
			args = args1;
			str = cmdexe.run(args, "/system/bin/");
			Log.i("result", "result=" + str);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return str;
	}
}
