/*
 * Holds app-wide string and int constants: play-order modes, input modes, a file directory name, a
 * timestamp format, image and APK file extensions, and broadcast action names for refreshing and
 * selecting devices.
 */
package com.raltenex.haier.constants;

import com.raltenex.haier.tvrc.ui.activity.logo.LogoActivity;

public class Define {
	public static final String STR_EMPTY = "";
	/**
	 * Play-order modes, ordered 1 to 3; the two model constants below are a separate set numbered
	 * from 0.
	 */
	public final static int ORDER = 1;
	public final static int REPEAT = 2;
	public final static int SINGE_R = 3;
	public static final int MODEL_GRAVITY_INDUCTION = 0;
	public static final int MODEL_TRANSFER_SCREEN = 1;

	public static final String STR_DIR_HAIER_FILE =  "haierfile";
	
	public static final  String FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	
	public static final String FILE_EXT_BMP = ".bmp";
	public static final String FILE_EXT_JPG = ".jpg";
	public static final String FILE_EXT_PNG = ".png";
	public static final String FILE_EXT_APK = ".apk";
	
	public static String REFRESH_VIEW_DEVLIST = "android.listview.updata";
		public  static String SELECT_DEVICE_ACTION = "android.select.uddata";
		public  static String DEVICE_RESEARCH_ACTION = "com.android.device.research";
	/**
	 * Copied from LogoActivity.booleanvriable once, when Define is first loaded; reassigning that
	 * field later does not change this value.
	 */
	public static Boolean isVriable = LogoActivity.booleanvriable;

 


}
