/*
 * Turns a TV's text reply into public fields that callers read after parsing. parse reads the line
 * form, split on CRLF with space-separated values, and parseByOldWay reads the key=value form
 * joined by &&. Both write only the fields whose keys appear, so defaults or values from an
 * earlier call remain otherwise. rectifyVideoWidthAndHeight can then put the larger dimension in
 * videoWidth.
 */
package com.raltenex.haier.yiping.ui.activity.yipingmain;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ParseTvResponse {
	
	private static final String TAG = "ParseTvResponse";
	//\r\n
	//pip_status off
	//err_status_list \r\n
	//video_format 1920 1080
	//video_bitrates 3500000\r\n
	//signal_list vga/main/yes yp/signa hdmi/main/yes 
	//auth_number <auth-number>\r\n
	public String pipStatus;
	public int videoWidth;
	public int videoHeight;
	/**
	 * Kept when no video_bitrates line arrives, and parse stores the value as text, not as a
	 * number.
	 */
	public String videoBitrate = "500000";
	public List<Signal> signalList = new ArrayList<Signal>();
	public String autherNumber;
	public String mainSignal;
	public String selectedSignal = "main";
	public String livecapVersion = "0.0";
	public String errorCode;
	public String errStatus;
	/**
	 * Stays -1 until a signal_valid line with a numeric value is parsed.
	 */
	public int signalIsValid = -1;
	

	/**
	 * Keys are found with contains(), so the first matching branch wins; a line containing no key
	 * is skipped. A key line without a value throws ArrayIndexOutOfBoundsException, except
	 * err_status_list, which then gives an empty errStatus. A bad number
	 * in video_format throws; a bad number in signal_valid is ignored and leaves signalIsValid at
	 * -1.
	 */
	public void parse(String response) {
		String[] line = response.split("\r\n");
		for(String temp : line) {
			// Values follow single spaces, so "video_format 1920 1080" gives part[1] "1920" and
			// part[2] "1080"; a colon after the key stays in part[0].
			String[] part = temp.split(" ");
			if (temp.contains("pip_status")) {
				pipStatus = part[1];
			} else if(temp.contains("err_status_list")) {
				errStatus = part.length > 1 ? part[1] : "";
			} else if (temp.contains("video_format")) {
				videoWidth = Integer.parseInt(part[1]);
				videoHeight = Integer.parseInt(part[2]);
			} else if (temp.contains("video_bitrates")) {
				videoBitrate = part[1];
			} else if(temp.contains("signal_list")) {
				// A token whose second slash field contains main becomes mainSignal and is not
				// listed. For "vga/main/yes yp/signa hdmi/main/yes" the list holds one Signal, yp,
				// and mainSignal ends as hdmi/main/yes, because the last main token wins. A token
				// without a slash throws.
				signalList.clear();
				for (int i = 1; i < part.length; i++) {
					String[] sigLine = part[i].split("/");
					if (sigLine[1].contains("main")) {
						mainSignal = part[i];
					} else {
						signalList.add(new Signal(part[i], sigLine[0]));
					}
				}
			} else if(temp.contains("auth_number")) {
				autherNumber = part[1];
			} else if(temp.contains("signal_valid")) {
				try {
					signalIsValid = Integer.parseInt(part[1]);
				} catch (NumberFormatException e) {

				}
			} else if(temp.contains("version")) {
				livecapVersion = part[1];
			}
		}
	}

	public void parseByOldWay(String response) {

		if(response.contains("errorcode=")) {
			String[] part = response.split("errorcode=");
			// Keeps the text after the key up to the next && and trims it, so
			// "errorcode=0&&wigth=1920&&high=1080" gives errorCode "0" and videoWidth 1920.
			errorCode = part[1].split("&&")[0].trim();
		}
		if(response.contains("wigth=")) {
			String[] part = response.split("wigth=");
			videoWidth = Integer.parseInt(part[1].split("&&")[0].trim());
		}
		if(response.contains("high=")) {
			String[] part = response.split("high=");
			videoHeight = Integer.parseInt(part[1].split("&&")[0].trim());
		}
		if(response.contains("authstring=")) {
			String[] part = response.split("authstring=");
			autherNumber = part[1].split("&&")[0].trim();
		}

	}

	public void rectifyVideoWidthAndHeight() {
		// Swaps only when width is smaller, so 1080x1920 becomes 1920x1080 and a square size is
		// left as it is.
		if (videoWidth < videoHeight) {
			int temp = videoWidth;
			videoWidth = videoHeight;
			videoHeight = temp;
			Log.w(TAG, "swap videoWidth and videoHeight.");
		}
	}
	
	@Override
	public String toString() {
		String ret = super.toString() + "\r\n";
		ret += "err:" + errStatus + " pip:" + pipStatus;
		ret += " w:" + videoWidth + " h:" + videoHeight + " b:" + videoBitrate + "\r\n";
		ret += "signal:";
		for(Signal s : signalList) {
			ret += s.toString();
		}
		ret += "\r\nmain signal:[" + mainSignal + "]  auther:" + autherNumber;
		return ret;
	}
	
	/**
	 * original keeps the whole token, such as yp/signa, and name keeps the part before the first
	 * slash, yp.
	 */
	public class Signal {
		public String original;
		public String name;
		
		public Signal(String orign, String n) {
			original = orign;
			name = n;
		}
		
		@Override
		public String toString() {
			return "[" + original + "] ";
		}
	}
	
	
}
