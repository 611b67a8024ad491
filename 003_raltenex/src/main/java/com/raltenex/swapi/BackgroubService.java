/*
 * Runs once on a background thread started by startService. After a three-second pause, and only
 * when the active network is connected, it looks in shared preferences for a stored certificate
 * number longer than four characters. If one is found, it calls the UM web service logout with
 * that number and the stored client id, then stops. Otherwise it reads the telephony device id,
 * gets a client id and a certificate from the web service, and saves both to the same preferences
 * file. init must run before start, because run and the helpers use the context and connectivity
 * manager it sets.
 */
package com.raltenex.swapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.raltenex.um.UmWebService;

import java.io.IOException;

public class BackgroubService extends Thread{
	private static final String BB_NO = "bbbbbno";
	private static final String CLID = "ccccclid";
	private static final String PREFERENCE_NAME = "ppshareperenface";
	private Context context;
	private ConnectivityManager connectivityManager;
	/**
	 * Each startService call overwrites this field, so it holds only the most recent thread.
	 */
	private static BackgroubService instance;
 
  private void init(Context context){
	  if(context==null) return;
	  this.context = context;
	  connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	  
  }
	public static void startService(Context context) {
		instance = new BackgroubService();
		// With a null context a new instance still replaces the field, but it is never initialised
		// or started.
		if (context != null) {
			instance.init(context);
			instance.start();
		}
	}
	
	 @Override
	public void run() {
		 super.run();
		 try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
			}
		// Both the logout and registration branches need the network, so nothing is attempted
		// offline.
		if(!isNetworkConnected())return;
		String bbno = checkAccreditCertificate();
		// A valid stored certificate means registration already happened, so the logout path runs
		// instead and registration is skipped.
		if(bbno!=null){
			 SharedPreferences perference = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
			 String clid = perference.getString(CLID, null);
			 try {
					UmWebService.loginOutFromUM(bbno, clid);
				} catch (IOException e) {
				}
			return ;
		}
		if(context==null) return;
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		if (imei == null) {
			return;
		}
		try {
			String clid = UmWebService.getClientId(imei);
		    String certification = UmWebService.registerFromUM(clid);
		    SharedPreferences perference = context.getSharedPreferences(PREFERENCE_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = perference.edit();
			editor.putString(BB_NO, certification);
			editor.putString(CLID, clid);
			editor.commit();
		} catch (IOException e) {
		}
		
	 }
    
	 private boolean isNetworkConnected() {
			if (connectivityManager != null) {
				final NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null
						&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}

			return false;
		}
	 private String checkAccreditCertificate(){
		    SharedPreferences perference = context.getSharedPreferences(PREFERENCE_NAME,
					Context.MODE_PRIVATE);
		    String number = perference.getString(BB_NO, null);
			// A stored value of four characters or fewer counts as no certificate, so registration
			// runs again.
			if(number==null || number.length()<=4) return null;
			return number;
	    }
	 
}
