/*
 * Checks an app store server for a newer version of one installed package and, if the user agrees,
 * downloads the APK and hands it to the system installer. onCreate registers two receivers, posts
 * the "checking" tips dialog and builds a worker thread. onStart reads packagename, appID and
 * isMain from the intent extras and starts that thread. The thread pings for connectivity, fetches
 * and parses the app list into netObjArray, compares the first entry's version with the installed
 * versionCode, and posts a message code to handler, which shows toasts, dialogs or notifications
 * on the main thread. A second thread, started from the update dialog, does the download, reports
 * percentages, and stops once the shared cancelled flag is set.
 */
package com.raltenex.haier.tvrc.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {

	/**
	 * Message codes carried in msg.what; each worker outcome posts one of these so all UI work
	 * happens in handleMessage, and most codes end with stopSelf.
	 */
	private final int DOWN_CANCEL = 0;
	private final int DOWN_UPDATE = 1;
	private final int DOWN_COMPLETED = 2;
	private final int FAIL_CONNECT_NETWORK = 3;
	private final int NET_UNAVAIABLE = 4;
	private final int NEWVERION_NO = 5;
	private final int PARSE_ERROR = 6;
	private final int NODOCUMENT_NET = 7;
	private final int DISCONNECTED_WIFI = 8;
	private final int CONNECTED_WIFI = 9;
	private final int LOADERROR = 10;
	private final int UPDATE_CHOOSE =11;
	private final int DIALOG_SHOW_TIPS =12;
	/**
	 * Shared between threads: the download loop polls it after each read, while the binder, the
	 * cancel dialog, cancel() and onDestroy set it.
	 */
	private boolean cancelled = false;
	/**
	 * Last percentage posted by downLoad, exposed to bound clients through
	 * DownloadBinder.getProgress.
	 */
	private int progress = 0;
	private static final int NOTIFY_ID = 0;
	/**
	 * The service itself, used as the context for RemoteViews and PendingIntents.
	 */
	private Context mContext = this;
    private NotificationManager mNotificationManager;
    /**
     * Static, so other classes can see without binding whether a download was accepted; set true
     * when the download thread starts and false on creation or when the update is declined.
     */
    public static boolean isLoading;
    
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Returned from onBind; cancel only raises the flag, so the download notices it after its next
     * read and then posts DOWN_CANCEL itself.
     */
    public class DownloadBinder extends Binder {
		public void start() { }
		public int getProgress() { return progress; }
		public void cancel() { System.out.println("---MMMMMMMMMMMMMMMMMMMMMM-----");cancelled = true; }
		public boolean isCancelled() { return cancelled; }
	}
    private Notification mNotification;
    /**
     * Set by downLoad from the last segment of the URL; setUpApp later needs it to find the saved
     * APK.
     */
    private String filename = "";
    private int fileSize = 0;
    private int downLoadFileSize = 0;
    /**
     * Filled by parseInfo; only element 0 is used for the version check and the install.
     */
    private ArrayList<NetAppObj> netObjArray = new ArrayList<NetAppObj>();
    private String apkName = "";
    private String apkUrl ;
    private int newVersion ;
	/**
	 * Chosen by the check thread before the update dialog appears, then passed to downLoad.
	 */
	private String path;
	private int AppID;
	/**
	 * Written by the request thread inside getResponse and read by the waiting thread after its
	 * sleep.
	 */
	private HttpResponse httpResponse;
	private String packageName = "";
	private WifiReceiver wifiReceiver = null;
	private Thread mythread;
	/**
	 * Guards the unregister calls in onDestroy so they run at most once.
	 */
	private boolean isregesiter = false;
	/**
	 * When false, the failure toasts for network, parsing, server and version and the tips dialog
	 * are suppressed; the wifi-lost, load-error, cancel and completed toasts show regardless.
	 */
	private boolean isMain;
	DownCancelReceiver dCancelReceiver ;
	/**
	 * Static indeterminate dialog shown while checking; UPDATE_CHOOSE and onDestroy dismiss it and
	 * clear the reference.
	 */
	public static ProgressDialog Tipsdialog = null; 
	public static boolean isRunning;

	/**
	 * Created when the service object is built, so it is bound to the main looper and
	 * handleMessage runs there even when worker threads send the messages.
	 */
	private  Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			 case DOWN_CANCEL:
				    	
				 		mNotificationManager.cancel(NOTIFY_ID);
				        Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_cancel), Toast.LENGTH_SHORT).show();
				    	mNotificationManager.cancelAll();
				    	UpdateService.this.stopSelf();
				    	break;
			 case DOWN_UPDATE:   
				 					 // arg1 is the percentage from downLoad; for example 37 sets
				 					 // the text to "37%" and the bar to 37 of 100 on the custom
				 					 // view.
				 					 int rateValue = msg.arg1;
				 					 
				 					 if (rateValue < 100) {
				 						RemoteViews contentView = mNotification.contentView;
				 						contentView.setTextViewText(R.id.rate, rateValue+"%");
				 						contentView.setProgressBar(R.id.progress, 100, rateValue, false);
				 					 }
				 					else {
				 						// At 100 the custom view is dropped and the notification
				 						// becomes auto-cancelling, with standard completed text
				 						// instead of the progress bar.
				 						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				 						mNotification.contentView = null;
				 						Intent intent = new Intent();
				 						intent.setAction("com.updateservice.downcancel");

				 			    		// Request code 0 and the same action as setUpNotification,
				 			    		// so FLAG_UPDATE_CURRENT updates that existing
				 			    		// PendingIntent rather than creating a second one.
				 			    		PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				 					        mNotification.setLatestEventInfo(mContext,
				 					        		getResources().getString(R.string.download_completed), getResources().getString(R.string.document_down_completed),
				 					                contentIntent);
				 					}
				 					
				 					// Id 0 equals NOTIFY_ID, so this replaces the progress
				 					// notification in place.
				 					mNotificationManager.notify(0, mNotification);
				 					break;
				 					
				 case  DOWN_COMPLETED: Toast.makeText(getApplicationContext(),getResources().getString(R.string.document_down_completed), Toast.LENGTH_SHORT).show();
							 		  System.out.println("-----------case-----下载完成---");
							 		  // The installer is launched before notifications are cleared
							 		  // and the service stops.
							 		  setUpApp();
							 		  mNotificationManager.cancelAll();
							 		  UpdateService.this.stopSelf();
							 		  break;
				 case FAIL_CONNECT_NETWORK: if(isMain){
					 							 Toast.makeText(getApplicationContext(),getResources().getString(R.string.fail_connect_network), Toast.LENGTH_SHORT).show();}
								 				System.out.println("-----------case3-----服务器连接失败---");
								 				mNotificationManager.cancelAll();
								 				UpdateService.this.stopSelf();
								 				break;
			     case NET_UNAVAIABLE:  if(isMain){
					 						 Toast.makeText(getApplicationContext(),getResources().getString(R.string.net_unavailable), Toast.LENGTH_SHORT).show();}
					 				   System.out.println("-----------case4-----网络不通---");
				 					   mNotificationManager.cancelAll();
				 					   UpdateService.this.stopSelf();
				 					   break;
                 case NEWVERION_NO :if(isMain){
					 						 Toast.makeText(getApplicationContext(),getResources().getString(R.string.newversion_no), Toast.LENGTH_SHORT).show();}
					 						  mNotificationManager.cancelAll();		 
					 						  UpdateService.this.stopSelf();
					 						  break;
                 case PARSE_ERROR: if(isMain){
					 							 Toast.makeText(getApplicationContext(),getResources().getString(R.string.parse_error), Toast.LENGTH_SHORT).show();}
												 mNotificationManager.cancelAll();
												 UpdateService.this.stopSelf();
												 break;
                 case NODOCUMENT_NET: if(isMain){
                	Toast.makeText(getApplicationContext(),getResources().getString(R.string.nodocument_net), Toast.LENGTH_SHORT).show();}
									  mNotificationManager.cancelAll();
									  UpdateService.this.stopSelf();
									  break;
                case DISCONNECTED_WIFI: Toast.makeText(getApplicationContext(),getResources().getString(R.string.wifi_disconnected_u), Toast.LENGTH_SHORT).show();
                										mNotificationManager.cancelAll();
        				 								UpdateService.this.stopSelf();
        				 								break;
                case CONNECTED_WIFI: Toast.makeText(getApplicationContext(),getResources().getString(R.string.wifi_connected_u), Toast.LENGTH_SHORT).show(); 	
                									 break;
           
                case LOADERROR: 	 Toast.makeText(getApplicationContext(),getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();  
                					 UpdateService.this.stopSelf();
                					 break;
                					 
                // The checking dialog is closed first so the update question replaces it instead
                // of stacking on it.
                case UPDATE_CHOOSE: if(Tipsdialog!= null && Tipsdialog.isShowing())
                						{
                							Tipsdialog.dismiss();
                							Tipsdialog = null;
                						}
									showDialog();
                					break;
                 
                case DIALOG_SHOW_TIPS: if(isMain){
                							showTipsDialog();
									  }break;
			}
			
		}
	};


    /**
     * Re-reads the wifi state on every connectivity change while the service lives.
     */
    public class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			 ConnectivityManager connectivityManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			 
		    // isInitialStickyBroadcast filters out the broadcast delivered at registration, so
		    // starting without wifi does not stop the service at once; only a later change to
		    // DISCONNECTED does.
		    if ( NetworkInfo.State.DISCONNECTED == wifi && !isInitialStickyBroadcast())
		    {
		    		Message msg = handler.obtainMessage();
         			msg.what = DISCONNECTED_WIFI;
         			handler.sendMessage(msg);  
		    }
		    else if(NetworkInfo.State.CONNECTED == wifi)
		    {
		    }
		}
    	
    }
       
    
    
    /**
     * Receives the broadcast fired when the user taps the download notification and asks whether
     * to cancel the download.
     */
    public class DownCancelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.updateservice.downcancel"))
				showDownCancelDialog();
		}
    	
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		isLoading=false;
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
   		wifiReceiver = new WifiReceiver();
   		 
   		// Both receivers stay registered until onDestroy unregisters them.
   		registerReceiver(wifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
   		isregesiter = true;
   		dCancelReceiver = new DownCancelReceiver();
   		registerReceiver(dCancelReceiver, new IntentFilter("com.updateservice.downcancel"));
   		
   		Message msg = handler.obtainMessage();
		msg.what = DIALOG_SHOW_TIPS;
		handler.sendMessage(msg); 
   		
   		mythread = new Thread(){

   			public void run() {
   				
   				// Blocks on an external ping, which is why this runs off the main thread.
   				Boolean isNetAvailable = cheakNet();
   				if(isNetAvailable){
   				System.out.println("----------------available--------available---");
   				
   				HttpResponse httpResponse = null;
   					try {
   						// Blocks about five seconds inside getResponse; a null result means no
   						// reply came within that window.
   						httpResponse = getResponse(String.valueOf(AppID));
   						
   					} catch (IOException e1) {
   						System.out.println("----------------httpResponse--------ioexception---");
   						Message msg = handler.obtainMessage();
   						msg.what = FAIL_CONNECT_NETWORK;            //服务器不存在或者idexception
   						handler.sendMessage(msg); 
   						e1.printStackTrace();
   					}
   					
   				 System.out.println("----------------httpResponse--------httpResponse---");	
   				 
   				// After a parse exception the thread still continues to the version check, so a
   				// second code follows PARSE_ERROR, based on whatever entries were added before the
   				// failure.
   				if(httpResponse!=null){
   					
   					try {
   						
   						System.out.println("----------------try--------parseinfo---");
   						parseInfo(httpResponse);
       					
       				} catch (JSONException e) {
       					
       					System.out.println("----------------catch--------parse---");
       					Message msg = handler.obtainMessage();
     					msg.what = PARSE_ERROR;
     					handler.sendMessage(msg); 			//解析失败
       					e.printStackTrace();
     				} catch (ParseException e) {
     					Message msg = handler.obtainMessage();
     					msg.what = PARSE_ERROR;			
     					handler.sendMessage(msg); 			
     					e.printStackTrace();
     				} catch (IOException e) {
     					Message msg = handler.obtainMessage();
     					msg.what = PARSE_ERROR;
     					handler.sendMessage(msg); 
     					e.printStackTrace();
     				}
   				
   				// The download folder depends on whether external storage reports MEDIA_MOUNTED;
   				// setUpApp repeats the same choice to find the file.
   				Boolean isSDCardAvailable = checkSDCard();
   				if(isSDCardAvailable)
   					path = "/sdcard/tvrc/update/";
				else
					path = "/mnt/sdcard/tvrc/update/";
				
   				// Clears earlier downloads and subfolders but keeps the update folder itself.
   				delAllFile(path);
   				
   				NetAppObj netappobj = new NetAppObj();
   				if(!netObjArray.isEmpty()){
   					
   					netappobj = netObjArray.get(0);
   					apkUrl = netappobj.getDownloadUrl();
   					apkName = netappobj.getName();
   					// The server version is compared as an integer versionCode: installed 11 with
   					// server "12" gives UPDATE_CHOOSE, while server "11" gives NEWVERION_NO. An
   					// uninstalled package reads as 0, so any positive server version offers an
   					// update.
   					newVersion = Integer.valueOf(netappobj.getVersion());
   					int preversion = getAppVersionCode(getApplicationContext());
   					
   					
   					if(preversion < newVersion)
   					{
   						Message msg = handler.obtainMessage();
     					msg.what = UPDATE_CHOOSE;
     					handler.sendMessage(msg); 
   					 
   					}
   					else{
   						Message msg = handler.obtainMessage();
   						msg.what = NEWVERION_NO;	
     					handler.sendMessage(msg); 	
   					}
   				}
   				else{		
   					Message msg = handler.obtainMessage();
   					msg.what = NODOCUMENT_NET;
     				handler.sendMessage(msg); 
   				}
   				
   				 
   				}
   				else{
    					// Reached when getResponse returned null, either from the five-second
    					// timeout or a failed request.
    					Message msg = handler.obtainMessage();
     					msg.what = FAIL_CONNECT_NETWORK;        //服务器不存在
     					handler.sendMessage(msg); 
   					}
   				}
   			
   				else{
   					Message msg = handler.obtainMessage();
  					msg.what = NET_UNAVAIABLE;               //网络不通
  					handler.sendMessage(msg);
   				}
   				}
   				
   			
   		};
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		System.out.println("--------Service-----------onDestroy---------");
		UpdateService.isRunning = false;
		cancelled = true;
		if(Tipsdialog!= null && Tipsdialog.isShowing())
		{
			Tipsdialog.dismiss();
			Tipsdialog = null;
		}
		if(isregesiter)
		{
			unregisterReceiver(wifiReceiver);
			isregesiter = false;
			unregisterReceiver(dCancelReceiver);
		}
		stopSelf();
	}
	
	
	@Override
	public void onStart(Intent intent, int startId){
		
		super.onStart(intent, startId);
		// A service that the system restarts gets no intent, and so no app to check.
		if(intent == null)
		{
			stopSelf();
			return;
		}
		// Static flag for other classes; cleared again in onDestroy.
		UpdateService.isRunning = true;
		Bundle bundle = intent.getExtras();
		packageName = bundle.getString("packagename");
		AppID = bundle.getInt("appID");
		isMain = bundle.getBoolean("isMain");
		System.out.println("-------------packagename---- ="+packageName+"----appid----"+AppID);
		System.out.println("----------------updateservice--------onstart---");
		binder.start();
		// The check runs once per service; a second start while it runs leaves it be.
		if(mythread.getState() == Thread.State.NEW)
			mythread.start();
		System.out.println("----------------updateservice--------onstart--end-");
	}
	/**
	 * Builds an ongoing notification from the custom layout, naming the APK; DOWN_UPDATE later
	 * fills its rate and progress views. Tapping it broadcasts the cancel action handled by
	 * DownCancelReceiver, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request
	 * code 0.
	 */
	public void setUpNotification() {
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = getResources().getString(R.string.start_loading);
        long when = System.currentTimeMillis();

        mNotification = new Notification(icon, tickerText, when);
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.fileName, apkName+".apk");
        mNotification.contentView = contentView;
        
        Intent intent = new Intent();
        intent.setAction("com.updateservice.downcancel");

        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.contentIntent = contentIntent;

        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }
	public boolean checkSDCard(){
		boolean bSDCardExist = false;
		bSDCardExist = Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
		return bSDCardExist;
	}
	
	
	/**
	 * Runs one ping with a one-second wait and treats exit status 0 as reachable. If exec fails it
	 * returns false; if the wait is interrupted, result keeps its initial 0 and the network counts
	 * as reachable.
	 */
	public boolean cheakNet(){
		
		boolean netState;
		Runtime run = Runtime.getRuntime();
		Process proc = null;
		int result = 0;
		String str = "ping -c 1 -i 0.2 -W 1 baidu.com";
		try {
		proc = run.exec(str);
		} catch (IOException e) {
			 e.printStackTrace();
			 return false;
		}
		
		try {
		result = proc.waitFor();
		} catch (InterruptedException e) {
			 e.printStackTrace();
		}
		
		if (result == 0){
			System.out.println("-------网络连通---------------------");
			netState = true;
		}
		else{
			System.out.println("-------网络不连通---------------------");
			netState = false;
		}
		return netState;
	}
	
	
	private void Notify(int rate) {
		mNotificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);
	}

	
	/**
	 * Raises the flag and posts DOWN_CANCEL directly, which clears the notification and stops the
	 * service without waiting for the download loop.
	 */
	private void cancel() {
		cancelled = true;
		Message msg = handler.obtainMessage();
	    msg.what = DOWN_CANCEL;
		handler.sendMessage(msg);
	}

	/**
	 * Streams the URL into path+filename in 128-byte reads and returns true on completion or false
	 * on cancel. A content length of zero or less (for example -1 when unknown) throws before any
	 * file is created, and callers turn that into LOADERROR.
	 */
	public boolean downLoad(String url,String path) throws IOException
	{
		// For ".../files/app.apk" this gives "app.apk"; any query string after the last slash
		// would stay in the name.
		filename = url.substring(url.lastIndexOf("/") + 1);
	       URL myURL = new URL(url);
	       URLConnection conn = myURL.openConnection();
	       conn.connect();
	       InputStream is = conn.getInputStream();
	       fileSize = conn.getContentLength();
	       if(fileSize <= 0) throw new IOException(getResources().getString(R.string.unknown_size));
	       if(is == null) throw new RuntimeException("stream is null");
	       

	       File file=new File(path);
			if(!file.exists()){
				file.mkdirs();
			}

	       FileOutputStream fos = new FileOutputStream(path+filename);
	       
	       byte[] buf = new byte[128];
	       downLoadFileSize = 0;
	       int numread;
	       int rate = 0;
	       int temprate = 0;
	       // The flag is checked only after each chunk, so a cancel takes effect after at most one
	       // more read.
	       do{
	           numread = is.read(buf);
	           System.out.println("numread--"+numread);
	           if(numread == -1) break;
	           fos.write(buf,0,numread);
	           downLoadFileSize += numread;
	           // long arithmetic so large files do not overflow the percentage
	           temprate = (int) (downLoadFileSize*100L/fileSize);
	           if(temprate>rate){
	        	   rate = temprate;
	        	   System.out.println("----------------rate----"+rate+"--cancelled"+cancelled);
	        	   progress = rate;
	        	   Message msg = handler.obtainMessage();
	        	   msg.what = DOWN_UPDATE;
	        	   msg.arg1 = rate;
	        	   handler.sendMessage(msg);
	           }
	       }while(!cancelled);
	       try{
	    	   is.close();
	       }catch(Exception ex){}
	       try{
	    	   fos.close();
	       }catch(Exception ex){}
	       
	       // DOWN_COMPLETED triggers setUpApp through the handler; DOWN_CANCEL only toasts and
	       // stops the service.
	       if (cancelled) {
	    	   Message msg = handler.obtainMessage();
	           msg.what = DOWN_CANCEL;
	           handler.sendMessage(msg);
	           return false;
	       } 
	       else {
	       Message msg = handler.obtainMessage();
           msg.what = DOWN_COMPLETED;
           handler.sendMessage(msg);
	       return true;
	       }

	}
	
	/**
	 * Runs the POST on a helper thread and always waits the full five seconds, even when the reply
	 * comes sooner. If the field is still null after that, it interrupts the helper and returns
	 * null. The URL is built from the AppID field, not from the parameter.
	 */
	private HttpResponse getResponse(String appID) throws IOException{
			
			Thread hth = new Thread(){
			public void run(){
				
				// The app id is sent inside square brackets in the appId query value.
				String url = "http://www.appstore.example/interface/clientServiceGetAppInfoByAppid.jsp?user=电视账号&appId=["+AppID+"]";
				URI urlAddress = null ;
				try{
					urlAddress = new URI(url);
					System.out.println("----------------url--------try---");
				}catch (URISyntaxException e) {
					System.out.println("----------------url--------urladdress---");
					e.printStackTrace();
				}
			
				System.out.println("----------------url--------urladdress---out---");
				HttpClient httpclient = new DefaultHttpClient();
				System.out.println("---------------client--------urladdress---");
				HttpPost post = new HttpPost(urlAddress);
				System.out.println("----------------post--------urladdress---"+urlAddress);	
				
				try {
					// On any exception the field is set to null, which the waiting thread reads as
					// a failed request.
					httpResponse = httpclient.execute(post);
					
				} catch (IllegalArgumentException e) {
					httpResponse = null;
					this.interrupted();
				} catch (ClientProtocolException e) {
					httpResponse = null;
					this.interrupted();
				} catch (IOException e) {
					httpResponse = null;
					this.interrupted();
				}
	 }
		};
		
		hth.start();
		try{
	          Thread.sleep(5000);
	          if(httpResponse == null){
	        	  hth.interrupt();
	        	  return null;
	          }
	    }catch(InterruptedException e){
	          e.printStackTrace();
	    }
		
	    System.out.println("----------------------response-----------------"+httpResponse);
		return httpResponse;
	}

	/**
	 * Expects a JSON object whose "list" value is an array; each element becomes one NetAppObj
	 * appended to netObjArray. A missing key throws JSONException and stops the loop, keeping the
	 * entries already added.
	 */
	private void parseInfo(HttpResponse response) throws JSONException, ParseException, IOException{
		
		String content = "";
		System.out.println("----------------------content-----1------------"+content);
		content = EntityUtils.toString(response.getEntity());
		System.out.println("----------------------content-2----------------"+content);
		JSONObject ObjectWhole = null;
		System.out.println("----------------------wholeObj-1----------------"+ObjectWhole);
		ObjectWhole = new JSONObject(content);
		System.out.println("----------------------wholeObj-2----------------"+ObjectWhole);
		JSONArray jsonarraylist=new JSONArray(ObjectWhole.getString("list"));//获取list值
		for (int i = 0;i<jsonarraylist.length();i++){
			NetAppObj netAppObj = new NetAppObj();
			JSONObject jsonObject =new JSONObject(jsonarraylist.getString(i));
			
			String str = jsonObject.getString("images");
			StringBuffer sbuf = new StringBuffer();
			
			StringTokenizer st =new StringTokenizer(str,"\"",false);
			String t;
			while (st.hasMoreTokens())
			{
				t =st.nextToken();
				if(t.length()>6){
					sbuf = new StringBuffer();
					for(int j = 0; j < t.length(); j++){
						String ch = t.substring(j, j+1);
						
						if(!ch.equals("\\"))
							sbuf.append(ch);
						
					}
					
					netAppObj.addBitmapUrl(sbuf.toString());
				}
			}
			netAppObj.setIconUrl(jsonObject.getString("logo"));
			netAppObj.setGrade(jsonObject.getString("score"));
			netAppObj.setName(jsonObject.getString("name"));
			netAppObj.setDescription(jsonObject.getString("description"));
			netAppObj.setProducter(jsonObject.getString("developer"));
			netAppObj.setVersion(jsonObject.getString("version"));
			netAppObj.setDownloadcount(jsonObject.getString("downloadCount"));
			netAppObj.setSize(jsonObject.getString("size"));
			netAppObj.setPrice(jsonObject.getString("price"));
			netAppObj.setType(jsonObject.getString("type"));
			netAppObj.setDownloadUrl(jsonObject.getString("wigUrl"));
			netAppObj.setAppId(jsonObject.getString("appid"));
			netAppObj.setType2(jsonObject.getString("urlType"));
			// Keeps the raw JSON text of the element alongside the parsed fields.
			netAppObj.setStrjson(jsonarraylist.getString(i));
			
			netObjArray.add(netAppObj);
			System.out.println("----------parseInfo-----------------");
		}
		System.out.println("----------parseInfo--------out---------");
		
	}
	
	/**
	 * Parses the installed versionName of packageName as a double, for example "2.5" gives 2.5; a
	 * null or empty name returns 0.0.
	 */
	public double getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return 0.0;
			}
		} catch (Exception e) {

		}
		return Double.valueOf(versionName);
	}
	/**
	 * Returns the installed versionCode of packageName, or 0 when the lookup throws, for example
	 * when the package is not installed.
	 */
	public int getAppVersionCode(Context context) {
		int  preversion = 0 ;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			
			preversion = pi.versionCode;
			
	
		} catch (Exception e) {

		}
		System.out.println("----preversion");
		return preversion;
	}

	/**
	 * Rebuilds the same folder choice as the check thread, adds filename, and opens the system
	 * installer with ACTION_VIEW and the APK MIME type; FLAG_ACTIVITY_NEW_TASK is needed because a
	 * service has no task of its own.
	 */
	private void setUpApp(){
		
		NetAppObj netappobj = new NetAppObj();
		netappobj = netObjArray.get(0);
		String path ;
		
		
		if(checkSDCard())
			path = new String("/sdcard/tvrc/update/")+ filename;
		else
			path = new String("/mnt/sdcard/tvrc/update/")+ filename;
		
		File file = new File(path);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		
	}
	
	/**
	 * Runs a command and returns its stderr, a newline, then its stdout. stderr is read to its end
	 * before stdout is read. Any exception leaves the result as "" and the process is destroyed in
	 * the finally block.
	 */
	public static String exec(String[] args) {
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = 0;
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}
	
	/**
	 * Empties the folder first because File.delete does not remove a directory that still has
	 * entries; errors are only printed.
	 */
	public void delFolder(String folderPath) {
		   try {
		    delAllFile(folderPath); //删除完里面所有内容
		    String filePath = folderPath;
		    filePath = filePath.toString();
		    java.io.File myFilePath = new java.io.File(filePath);
		    myFilePath.delete(); //删除空文件夹
		   } catch (Exception e) {
		     System.out.println("删除文件夹操作出错");
		     e.printStackTrace(); 
		   }

		} 
	 
	 /**
	  * Deletes every file below path, removing subfolders through delFolder, but keeps path
	  * itself; a missing path or a plain file does nothing.
	  */
	 public void delAllFile(String path) {
			
			
			System.out.println("----------------path--------path---"+path);
			File file = new File(path);
			if(file.exists()){
				if(file.isDirectory()){
					String[] tempList = file.list();
					File temp;
					for(int i = 0; i < tempList.length; i ++){
						// Avoids a doubled separator when the caller's path already ends with one,
						// as the update path does.
						if(path.endsWith(File.separator)){
							temp = new File(path + tempList[i]);
						}
						else{
							temp = new File (path + File.separator + tempList[i]);
						}
						if(temp.isFile()){
							temp.delete();
						}
						if(temp.isDirectory()){
							delAllFile(path+ "/" + tempList[i]);
							delFolder(path+ "/" + tempList[i]);
							
						}
					
					}
				}
			}
				
			}
	 /**
	  * Built on the application context, so the TYPE_SYSTEM_ALERT window type is needed for it to
	  * appear from a service; the user can dismiss it by touching outside.
	  */
	 private void showTipsDialog(){
		
		 
		Tipsdialog =new ProgressDialog(getApplicationContext());
		
		Tipsdialog.setMessage(getResources().getString(R.string.version_checkup));
		
		Tipsdialog.setIndeterminate(true);
		Tipsdialog.setCancelable(true);
		Tipsdialog.setCanceledOnTouchOutside(true);
		Tipsdialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		Tipsdialog.show();
	 }
	 /**
	  * Exit confirmation whose confirm button calls onDestroy directly, which cancels the download
	  * and unregisters the receivers.
	  */
	 protected void dialog() {  
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		    builder.setMessage("确认退出吗？");  

		    builder.setTitle("提示");  

		    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog,int which) {
		        	dialog.dismiss();  
		            UpdateService.this.onDestroy();  
		        }  
		    });  

		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int which) {  
		            dialog.dismiss();  
		        }  
		    });  

		    builder.create().show();  
		} 
	 /**
	  * Asks whether to install the new version, naming the app and newVersion, with the text
	  * converted by ToDBC. Confirm starts the download on a new thread because network I/O cannot
	  * run on the main thread; decline stops the service.
	  */
	 private void showDialog(){
			
			String textString = "<"+apkName+">"+getResources().getString(R.string.newversion_yes)+"V"+newVersion+","+getResources().getString(R.string.is_update);
			String textDBC = UpdateService.ToDBC(textString);
			
			AlertDialog d = new AlertDialog.Builder(getApplicationContext())
							.setTitle(getResources().getString(R.string.tip_update))
							.setMessage(textDBC)
							.setPositiveButton(getResources().getString(R.string.update_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									new Thread(){
						  
										  public void run(){
										   
												// The notification must exist before downLoad posts
												// DOWN_UPDATE, since handleMessage writes into
												// mNotification.contentView.
												setUpNotification();
												isLoading=true;
												try {
													
														downLoad(apkUrl,path);
														
													} catch (IOException e) {
														
														e.printStackTrace();
														Message msg = handler.obtainMessage();
								     				 	msg.what = LOADERROR;
								     				 	handler.sendMessage(msg); 
								     				 	System.out.println("-----downexception------------");		
														mNotificationManager.cancelAll();
													}
										  }
										  
									  }.start();

									  dialog.dismiss();
								}
							})
							.setNegativeButton(getResources().getString(R.string.update_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								 isLoading=false;
								 UpdateService.this.stopSelf();
								dialog.dismiss();
								}
							}).create();//创建对话框 
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
		}
	 /**
	  * Converts full-width characters to half-width: the ideographic space 12288 becomes 32, and
	  * code points 65281 to 65374 move down by 65248, so full-width 'Ａ' (65313) becomes 'A' (65).
	  */
	 public static String ToDBC(String input) {
	     char[] c = input.toCharArray(); 
	     for (int i = 0; i < c.length; i++) { 
	          if (c[i] == 12288) { 
	             c[i] = (char) 32; 
	             continue; 
	         }
	          if (c[i]> 65280&& c[i]< 65375) 
	             c[i] = (char) (c[i] - 65248); 
	        
	     } 
	     return new String(c); 
	 }
	 
		/**
		 * Confirm clears notifications and raises cancelled; the download loop then stops after
		 * its next read and posts DOWN_CANCEL, which toasts and stops the service. Declining
		 * leaves the download running.
		 */
		private void showDownCancelDialog(){
			
			String textString = getResources().getString(R.string.tipcontext_down_cancel);
			String textDBC = UpdateService.ToDBC(textString);
			
			AlertDialog d = new AlertDialog.Builder(getApplicationContext())
							.setTitle(getResources().getString(R.string.tip_down_cancel))
							.setMessage(textString)
							.setPositiveButton(getResources().getString(R.string.down_cancel_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									 mNotificationManager.cancelAll();
									 cancelled = true;
									  
									  dialog.dismiss();
								}
							})
							.setNegativeButton(getResources().getString(R.string.down_cancel_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								}
							}).create();//创建对话框 
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
		}
}
