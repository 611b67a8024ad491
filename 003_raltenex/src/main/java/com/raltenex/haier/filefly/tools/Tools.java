/*
 * Static helpers format a count of seconds as hh:mm:ss, check input strings, and POST a JSON body
 * over HTTP. recordLoginSeq builds a fixed JSON request, sends it through request, and reads the
 * "err" field of the reply. A "start" call stores the current time in
 * FileFlyConstants.seq_start_time, and a later "end" call subtracts it to get the elapsed seconds,
 * so "start" must come before "end".
 */
package com.raltenex.haier.filefly.tools;

import android.util.Log;

import com.raltenex.haier.filefly.constants.FileFlyConstants;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	/**
	 * Splits seconds into parts, e.g. 3725 gives second 5, temp 62, minute 2, hour 1, so
	 * "01:02:05"; hours are not wrapped at 24, so 90000 gives "25:00:00".
	 */
	public static String formatTime(int diff) {

		int hour;
		int minute;
		int second;
		int temp;
		second = diff % 60;
		temp = diff / 60;
		minute = temp % 60;
		hour = temp / 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	public static boolean isMail(String inputStr) {
		return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(inputStr)
				.matches();
	}

	/**
	 * Whitespace-only input counts as empty; null input throws NullPointerException from trim.
	 */
	public static boolean isInputNotEmpty(String inputStr) {
		return inputStr.trim().length() > 0;
	}
	
	/**
	 * Returns the whole response body with line breaks removed, since readLine strips them before
	 * the lines are joined. A failed body write returns "" instead of throwing, while other I/O
	 * failures propagate as IOException. The body bytes use the platform default charset.
	 */
	public static String request(String userBB, String jsonString, String raltenexServiceUrl) throws IOException {

		StringBuilder sb = new StringBuilder();
		String res = "";

		System.out.println("***userBB req:"+userBB);
		System.out.println("***jsonString req:"+jsonString);
		System.out.println("***raltenexServiceUrl req:"+raltenexServiceUrl);
		
		HttpURLConnection httpUrl = (HttpURLConnection) (new URL(raltenexServiceUrl)).openConnection();
		httpUrl.setDoOutput(true);
		httpUrl.setRequestMethod("POST");
		httpUrl.setRequestProperty("Accept", "json");
		
		System.out.println("***Tcip:"+userBB+"_0_1235456543_0");
				
		httpUrl.setRequestProperty("Tcip", userBB+"_0_1235456543_0");
		String Ttag = "BQ00ADRD0000MB01_0.0.3490.1_1";
		httpUrl.setRequestProperty("Ttag", Ttag);
		try{
			httpUrl.getOutputStream().write(jsonString.getBytes());
			}catch(IOException e){
			Log.e("leiz","httpUrl.getOutputStream().write failed");
			return "";
		}
		httpUrl.getOutputStream().flush();
		httpUrl.getOutputStream().close();

		System.out.println("***httpUrl.getResponseCode():"+httpUrl.getResponseCode());
		
		httpUrl.connect();
		BufferedReader br = new BufferedReader(new InputStreamReader(httpUrl.getInputStream(), "utf-8"));
		while (true) {
			String line = br.readLine();
			if (line == null)
				break;
			sb.append(line);
		}
		br.close();
		httpUrl.disconnect();

		res = sb.toString();
		System.out.println("***res:" + res);
		
		return res;
	}

	/**
	 * Returns true only when the reply's "err" parses to 0. Any failure is caught and gives false,
	 * including a network error, an empty reply that JSONObject rejects, or a missing or
	 * non-numeric err. A flag other than "start" or "end" sends pl 0 and leaves the start time
	 * unchanged.
	 */
	public static boolean recordLoginSeq(String flag) {
		boolean isSuc = false;
		try {
			String userBB = FileFlyConstants.BB_NO+"";
			String raltenexServiceUrl = "http://voip.service.example/interface/raltenexService.jsp";
			int pl = 0;
			if(flag.equals("start"))
			{
				pl = 0;
				FileFlyConstants.seq_start_time = System.currentTimeMillis()/1000;
			}
			else if(flag.equals("end"))
			{
				// Elapsed whole seconds, e.g. a start at 1000 s and an end at 1075 s give pl 75.
				pl = (int) (System.currentTimeMillis()/1000-FileFlyConstants.seq_start_time);
			}
			String temp = "{\"ns\":\"SysFunc\",\"nm\":\"AddPlaySeq\",\"op\":2,\"bd\":[{\"id\":51701,\"tp\":12,\"pl\":"+pl+",\"ps\":0}]}";
			String jsonString = temp;
			String reqeustjson = request(userBB, jsonString, raltenexServiceUrl);
			JSONObject responsejson = new JSONObject(
					reqeustjson);

			String err = responsejson.get("err").toString();

			if (Integer.parseInt(err) == 0) {
				isSuc = true;
			}
			

		} catch (Exception e) {
			Log.e("wp","recordLoginSeq-->error");
			e.printStackTrace();
		}

		return isSuc;
	}
}
