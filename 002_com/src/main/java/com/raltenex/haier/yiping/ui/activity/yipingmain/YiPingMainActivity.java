package com.raltenex.haier.yiping.ui.activity.yipingmain;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.yiping.R;
import com.raltenex.haier.yiping.business.DeviceDisplayHelp;
import com.raltenex.haier.yiping.ui.activity.yiping.YiPingActivity;
import com.example.ffmpegav.AVParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;

public class YiPingMainActivity extends Activity {
	/**
	 * Shared with other classes, and set only when a device arrives in the intent; it stays null
	 * if the activity was started without one.
	 */
	public static DeviceDisplay onSelectedDevice=null;
	private String errorcode ;
	private String high = "";
	private String wigth = "";
	private String port;
	/**
	 * Never changed here, so every launch of YiPingActivity gets "common" as its definition extra.
	 */
	private String definition="common";
	private String upnp_ip;
	private String upnp_port;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		print();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_select);
		Intent in = getIntent();
		DeviceDisplay mDisplay =in.getParcelableExtra("DeviceDisplay");
			
		if(mDisplay!=null){
			System.out.println("<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+mDisplay.getIp());
			
			System.out.println("<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+mDisplay.getPort());
			
			upnp_ip=mDisplay.getIp();
			upnp_port=String.valueOf(mDisplay.getPort());
			// Holds the same number as upnp_port; both are passed on to YiPingActivity under
			// separate extra keys.
			port=String.valueOf(mDisplay.getPort());
			// Must be set before executeScreenFromTv, because that method reads the TV address
			// from DeviceDisplayHelp.mSelectedDevice rather than from mDisplay.
			DeviceDisplayHelp.mSelectedDevice = mDisplay;
			onSelectedDevice=mDisplay;
			System.out.println("onSelectedDevice: "+onSelectedDevice.toString());
			executeScreenFromTv();
		}else{
			Toast.makeText(this, R.string.device_select, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("ff", "DeviceSelectAct.onDestroy()::hashcode:"+hashCode());
		try {
			Thread.sleep(1000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Ends the whole app process after a one-second pause, so every static field, including
		// onSelectedDevice, is lost when this activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Writes a fixed build banner to standard output each time the activity is created.
	 */
	public static void print(){
		String version = "软件名称:haier移屏  "+"版本号:1.1.6 "+" 发布日期：2012.6.7 13:30  发布人：lisi  Rev:036";
		System.out.println(version);
	}

	private void executeScreenFromTv() {
		// This id must match the case in onCreateDialog; every reply path below dismisses it.
		showDialog(YiPingActivity.GET_PROGRESSBAR);
		final String ip = DeviceDisplayHelp.mSelectedDevice.getIp();
		
		new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread, so the video size is fetched before it is put into
				// the request below.
				setWindthAndHeight();
				Socket socket = null;
				try {
					socket = new Socket(ip, 10080);
					// The 5-second limit applies to the read below; a read that times out raises
					// SocketTimeoutException, which is not a SocketException and so lands in the
					// last catch.
					socket.setSoTimeout(5000);
					socket.setTcpNoDelay(true);
					OutputStream os = socket.getOutputStream();
					// For a 1280 by 720 video the line sent is "getresolutionratio
					// wigth=1280&&high=720" followed by CRLF.
					String tvrequest = "getresolutionratio wigth=" + wigth + "&&high="
							+ high + "\r\n";
					byte[] send = tvrequest.getBytes();
					os.write(send);
					os.flush();
					InputStream is = socket.getInputStream();
					byte[] response = new byte[1024];
					// Only one read is made, so the reply must arrive in a single chunk of at most
					// 1024 bytes; anything later is ignored.
					is.read(response);
					os.close(); is.close(); socket.close();
					
					// The unused part of the buffer decodes as NUL characters, which the trim()
					// calls below strip because they are below the space character.
					String responsestr =new String(response);
					
					StringBuilder sb = new StringBuilder("rtsp://");
					// the error code is the character just before the first '&'
					int index=responsestr.indexOf("&")-1;
					// If the reply holds no '&', index is -2, charAt throws, and the generic catch
					// reports a timeout.
					char  e =responsestr.charAt(index);
					errorcode=new StringBuilder().append(e).toString();
					String rtspport=null;
					if (responsestr.contains("rtspport")) {
						rtspport = responsestr.split("rtspport=")[1].trim();
					}
					if (rtspport == null || "null".equals(rtspport)) {
						rtspport = "554";
					}
					/********添加secureCode********/
					String SecureCode = responsestr.split("authstring=")[1]
							.trim().split("&&")[0];
					sb.append(ip).append(":").append(rtspport).append("/liveplay."+new StringBuilder().append(SecureCode));;
					String url = sb.toString().trim();
					Log.i("YiPingMainActivity", "url=rtsp://" + ip + ":" + rtspport + "/liveplay.***");
					// errorcode holds one character, so this tests for the digit 0; only that code
					// opens the player.
					if (errorcode.contains("0")) {
						Intent intent = new Intent(YiPingMainActivity.this,
								YiPingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("screenUrl", url);
						intent.putExtra("definition",definition);
						intent.putExtra("CpuVER",AVParameter.getCpuInfo());
						intent.putExtra("port", port);
						intent.putExtra("ip", ip);
						intent.putExtra("upnp_port", upnp_port);
						intent.putExtra("upnp_ip", upnp_ip);
						startActivity(intent);
						dismissDialog(YiPingActivity.GET_PROGRESSBAR);
						finish();
					} else {
						if (errorcode.contains("1")) {
							// 分辨率太大
							showMsgInUiThread(R.string.resolution_too_big);
							dismissDialog(YiPingActivity.GET_PROGRESSBAR);
							finish();
						} else if (errorcode.contains("2")) {
							// 超出Tv分辨率
							showMsgInUiThread(R.string.beyond_tv_resolution);
							dismissDialog(YiPingActivity.GET_PROGRESSBAR);
							finish();
						} else {
							// 未知错误
							showMsgInUiThread(R.string.delete_device_failure);
							dismissDialog(YiPingActivity.GET_PROGRESSBAR);
							finish();
						}
					}
				}catch (ConnectException e) {
						Log.e("YiPingMainActivity", "executeScreenFromTv Exception: "+e.toString());
						showMsgInUiThread(R.string.request_timeout);
						finish();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog(YiPingActivity.GET_PROGRESSBAR);
							}
						});
						e.printStackTrace();
						}catch (SocketException e) {
							if (socket != null) {
								try {
									socket.close();
								} catch (IOException err) {
									err.printStackTrace();
								}
							}
							showMsgInUiThread(R.string.request_timeout);
							dismissDialog(YiPingActivity.GET_PROGRESSBAR);
							e.printStackTrace();
						}  catch (Exception e) {
							showMsgInUiThread(R.string.request_timeout);
							dismissDialog(YiPingActivity.GET_PROGRESSBAR);
							e.printStackTrace();
						}
			}
		}).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		// Cancelable, so the user can close the wait dialog with back while the worker thread
		// keeps running.
		case YiPingActivity.GET_PROGRESSBAR:
			ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.wait));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			result = pd;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Fills the two fields that executeScreenFromTv puts into the request string.
	 */
	private void setWindthAndHeight() {
		wigth =AVParameter.getVideoWidth();
		high = AVParameter.getVideoHeight();
		Log.d("leiz", "setWindthAndHeight: "+wigth+" x "+high);
	}
	
	/**
	 * Lets the worker thread show a toast by posting it to the UI thread, with the string resource
	 * id captured as a final value.
	 */
	private void showMsgInUiThread(final int show) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(YiPingMainActivity.this, getResources().getString(show), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
