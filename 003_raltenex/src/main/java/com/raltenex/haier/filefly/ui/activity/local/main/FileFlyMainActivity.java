/*
 * Runs the app's main screen: a tab host with image, music, video and online-video tabs, plus UPnP
 * MediaRenderer discovery, device selection and a local Jetty HTTP server. Startup runs in a fixed
 * order. Binding the UPnP service calls openDatabase, which opens the DAO on a worker thread and
 * posts MES_DB_OPEN. That leads to initDeviceFromDb, whose MES_DEVICE_INIT finally starts
 * searchMediaRender. The handlers, dialogs and worker threads share onSelectedDevice, itemno,
 * ondeletedeviceDisplay, mrDao and listAdapter. Selections and removals are pushed to the
 * DeviceSelectedListeners held by the application object.
 */
package com.raltenex.haier.filefly.ui.activity.local.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.cache.ThumbCacheService;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.dao.MediaRenderDao;
import com.raltenex.haier.filefly.httpServer.JettyService;
import com.raltenex.haier.filefly.listener.DeviceSelectedListener;
import com.raltenex.haier.filefly.tools.Utils;
import com.raltenex.haier.filefly.ui.activity.local.imagesList.FileFlyImagesListActivity;
import com.raltenex.haier.filefly.ui.activity.local.musicList.FileFlyMusicListActivity;
import com.raltenex.haier.filefly.ui.activity.local.videoList.FileFlyVideoListActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolist.OnlineVideoListActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;
import com.raltenex.haier.filefly.upnp.MediaRenderType;
import com.raltenex.haier.filefly.upnp.WifiStatusChangeListener;
import com.raltenex.haier.filefly.upnp.listener.MediaRenderRegistryListener;
import com.raltenex.haier.filefly.upnp.listener.WifiStatusChangeListenerImpl;
import com.raltenex.haier.filefly.upnp.model.DeviceDisplayHelp;
import com.raltenex.haier.filefly.version.Version;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.protocol.async.ReceivingNotification;
import org.teleal.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.teleal.cling.support.model.ProtocolInfos;

/**
 * onSelectedDevice, itemno and ondeletedeviceDisplay are written from UI callbacks and read again
 * from background threads, so their values can change between steps of one operation.
 */
public class FileFlyMainActivity extends TabActivity {
	/**
	 * Same value as the literal 13 that dbHandler passes to showDialog for
	 * NOTIFY_DEVICE_SELECTED_DIALOG.
	 */
	protected static final int DIALOG_DEVICE_SELECTED = 13;
	protected static final int GET_PROGRESSBAR = 1112;
	protected static final int MES_DB_OPEN = 2097156;
	private static final int GET_USER_INFO_OK = 1;
	private static final int GET_USER_INFO_ERROR = 2;
	/**
	 * SUCCESS and FAILED travel in arg1 of the MES_DEVICE_INIT message.
	 */
	private static final int SUCCESS = 888;
	private static final int FAILED = 444;
	/**
	 * MES_DEVICE_INIT, MES_DELETE_DEVICE and MES_DB_OPEN are distinct what codes, and dbHandler is
	 * the only handler that tests for them.
	 */
	private static final int MES_DEVICE_INIT = 2097153;
	private static final int MES_DELETE_DEVICE = 2097155;
	protected RaltenexUpnpServices upnpService;
	private JettyService.JettyServerBinder jettyServerBinder;
	private DeviceDisplay deviceDisplay;
	private AlertDialog mPopup;
	private MediaRenderDao mrDao;	
	/**
	 * -1 means the dialog should look up onSelectedDevice's position when it is created. -2 is set
	 * when the user cancels on a disconnected device, which skips that lookup. Other values are
	 * the index into listAdapter.
	 */
	private int itemno = -1;
	/**
	 * Kept so onDestroy can stop the same service it bound.
	 */
	private Intent upnp_intent_ = null;
	private static final String TAG="FileFlyMainActivity";
	public DeviceDisplay onSelectedDevice;
	FileFlyApplication ffApplication;
	/**
	 * Reads the int under "state" from the message bundle. States 1, 2, 3 and 5 each show a toast;
	 * every other value is ignored.
	 */
	private Handler jettyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int state = bundle.getInt("state");
			switch (state) {
			case 1:
				Toast.makeText(FileFlyMainActivity.this, R.string.jetty_not_started, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(FileFlyMainActivity.this, R.string.jetty_stopped, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(FileFlyMainActivity.this, R.string.jetty_not_stopped, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(FileFlyMainActivity.this, R.string.jetty_stopping, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created on the main thread and handed to the application through setMainActHandler, so other
	 * components and this activity's worker threads can post to it. Every branch below runs on the
	 * main thread.
	 */
	private Handler dbHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MES_DB_OPEN){
				initDeviceFromDb();
			}else if(msg.what==MES_DELETE_DEVICE){
				if(onSelectedDevice!=null){
					ondeletedeviceDisplay.getSerialNumber().equals(onSelectedDevice.getSerialNumber());
				}
				// Any exception in this branch is swallowed, which also skips the selection reset
				// and the list refresh.
				try{
					// Only a device that has a status, is connected and has source type 1 is
					// dropped from the UPnP registry, and only then are listeners told. Other
					// devices are just taken out of the list.
					if(ondeletedeviceDisplay.getStatus()!=null){
						if(ondeletedeviceDisplay.isConnected()){
						    if (ondeletedeviceDisplay.getSourcetype()==1)
						    {
					    	    upnpService.getRegistry().removeDevice(ondeletedeviceDisplay.getDevice().getIdentity().getUdn());
							
							    for(DeviceSelectedListener listener : ffApplication
							            .getDeviceSelectedListeners()){
							   	 listener.notifyDeviceRemove(ondeletedeviceDisplay);
							    };
						    }
						}
					}
					// Clears the service's selected device whichever device was deleted.
					upnpService.selectedDevice(null);
					refershDeviceListUIOnRemove();
				}catch(Exception e){}
			}else if(msg.what==MES_DEVICE_INIT){
				// Runs after the stored devices are loaded, whether loading succeeded or not; arg1
				// only decides whether the failure toast is shown.
				searchMediaRender();
				dismisDialogWithExceptionCatch(GET_PROGRESSBAR);
				if(msg.arg1==FAILED){
					showToast(getResources().getString(R.string.device_load_histroy_failed));
				}
			}else if(msg.what == FileFlyConstants.NOTIFY_DEVICE_SELECTED_DIALOG){
				showDialog(13);
			}else if(msg.what == GET_USER_INFO_OK){

			}else if(msg.what == GET_USER_INFO_ERROR){
				showToast(getResources().getString(R.string.get_user_info_error));
			}
		}
	};	
	/**
	 * Installed on the UPnP service with setHandler. It turns the service's exception codes into
	 * toasts.
	 */
	private Handler exceptionhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==FileFlyConstants.EXCEPTION_UPNP_SERVICE_NOT_FOUND){
				FileFlyMainActivity.this.showToast
				(getResources().getString(R.string.upnp_service_not_found));
			}else if(msg.what==FileFlyConstants.EXCEPTION_UPNP_ACTION_NOT_FOUND){
				FileFlyMainActivity.this.showToast
				(getResources().getString(R.string.upnp_action_not_found));
			}else if(msg.what==FileFlyConstants.EXCEPTION_UPNP_ACTION_CALL_FAILED){
				Toast.makeText(FileFlyMainActivity.this, getResources().
						getString(R.string.upnp_action_call_failed), Toast.LENGTH_SHORT).show();
			}
		}		
	};
	protected MediaRenderRegistryListener registerListener;
	protected ArrayAdapter<DeviceDisplay> listAdapter;
	/**
	 * Added to the UPnP service when it connects and removed in onDestroy.
	 */
	protected WifiStatusChangeListener wifiStatusChangeListener=
			new WifiStatusChangeListenerImpl(this);
	/**
	 * Set by a row's delete button. The delete thread and MES_DELETE_DEVICE read it, and
	 * refershDeviceListUIOnRemove clears it.
	 */
	public DeviceDisplay ondeletedeviceDisplay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		Version.print(this);
		// The launching intent may carry a DeviceDisplay. Its IP and port become the filter that
		// is later handed to MediaRenderRegistryListener.
		this.deviceDisplay = (DeviceDisplay) getIntent().getParcelableExtra(
				"DeviceDisplay");
		// Both filters are static and shared by the whole process.
		if(deviceDisplay!=null){
			FileFlyConstants.IP_FILTER=deviceDisplay.getIp();
			FileFlyConstants.PORT_FILTER=deviceDisplay.getPort();
			Log.e("leiz", "FileFlyMainActivity::onCreate: ip="+FileFlyConstants.IP_FILTER
					+", port="+FileFlyConstants.PORT_FILTER);
		}
		else{
			Log.e("leiz", "FileFlyMainActivity::onCreate: DeviceDisplay==null");
		}
		
		upnp_intent_ = new Intent(this, RaltenexUpnpServiceImpl.class);
		// The static filter in the UPnP library is set before the service is bound.
		ReceivingNotification.DEVICE_TYPE_FOR_FILTER="MediaRenderer";
		// Bound on the application context, so the unbindService and stopService calls in
		// onDestroy use that same context.
		getApplicationContext().bindService(upnp_intent_, serviceConnection,
				Context.BIND_AUTO_CREATE);
		
		setContentView(R.layout.file_fly_main);
		
		// Clears the thumbnail cache each time the activity is created.
		ThumbCacheService.clearCache();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Each tab hosts its own activity, launched from an intent.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("image")
				.setIndicator(
						getResources().getString(R.string.top_icon_photo_play),
						getResources().getDrawable(R.drawable.top_icon_photo))
				.setContent(
						new Intent(FileFlyMainActivity.this,
								FileFlyImagesListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("music")
				.setIndicator(
						getResources().getString(R.string.top_icon_music),
						getResources().getDrawable(R.drawable.top_icon_music))
				.setContent(
						new Intent(FileFlyMainActivity.this,
								FileFlyMusicListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("video")
				.setIndicator(
						getResources().getString(R.string.top_icon_movie),
						getResources().getDrawable(R.drawable.top_icon_movie))
				.setContent(
						new Intent(FileFlyMainActivity.this,
								FileFlyVideoListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("onlineVideo")
				.setIndicator(
						getResources().getString(R.string.top_icon_online),
						getResources().getDrawable(R.drawable.top_icon_online))
				.setContent(
						new Intent(FileFlyMainActivity.this,
								OnlineVideoListActivity.class)));		
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();

		// SHOW_STYLE is a process-wide static that Utils.selectStyle picks from the screen width.
		FileFlyConstants.SHOW_STYLE = Utils.selectStyle(width);
		// Service connection callbacks are delivered on the main thread after onCreate returns, so
		// the adapter exists before the registry listener asks for it.
		this.listAdapter=new DeviceArrayAdapter();

        ffApplication=(FileFlyApplication)this.getApplicationContext();	
        ffApplication.setMainActHandler(dbHandler);

		/* Jetty Server */
		getApplicationContext().bindService(
				new Intent(this, JettyService.class), new ServiceConnection() {
					@Override
					public void onServiceDisconnected(ComponentName name) {
						if (jettyServerBinder != null) {
							jettyServerBinder.stopServer(jettyHandler);
						}
					}
					@Override
					public void onServiceConnected(ComponentName className,
							IBinder service) {
						jettyServerBinder = (JettyService.JettyServerBinder) service;
						jettyServerBinder.startServer(jettyHandler,null);
					}
				}, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Can be called from a worker thread: the toast is posted with runOnUiThread, and dismissing a
	 * progress dialog that was never shown only prints a stack trace.
	 */
	public void stopDevice() {
		Log.e("leiz", "stopDevice");
		  if(upnpService!=null){
			  upnpService.stop();
		  }
		  try{
		      dismissDialog(GET_PROGRESSBAR);}
		  catch(Exception e){
			  e.printStackTrace();
		  }
		  runOnUiThread(new Runnable() {
		    	@Override
				public void run() {
		    		showToast(getResources()
								.getString(R.string.device_can_not_use));				
				}
			});	  
	}
	/**
	 * Stops the current session, then selects onSelectedDevice again if it is still connected.
	 * Otherwise it shows a dialog whose cancel button clears the selection and sets itemno to -2.
	 * Any exception ends in the action-call-failed toast.
	 */
	public void startDevice() {
	    try{
		   if(upnpService!=null){
		      upnpService.stop();
		    }
	      try{  
		      dismissDialog(GET_PROGRESSBAR);}
		  catch(Exception e){
			  e.printStackTrace();
		  }
	      DeviceDisplay dd=onSelectedDevice;
		  if(dd==null||dd.getStatus()==null||!dd.isConnected()){
				AlertDialog.Builder builder2=new AlertDialog.Builder(FileFlyMainActivity.this);				
				builder2.setTitle(R.string.deviec_not_start); 
				builder2.setNegativeButton(R.string.device_operate_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								itemno = -2;
								onSelectedDevice = null;
							}
						});
				builder2.show(); 				
		  }
		  else{
			  // Listeners are told before the service receives the selection.
			  for(DeviceSelectedListener listener : ffApplication
					   .getDeviceSelectedListeners()){
			      listener.notifyDeviceSelected(dd);
		      };
		      Log.e("JHQ", "374:::::::MAin::::::"+onSelectedDevice);
	 		  upnpService.selectedDevice(onSelectedDevice);
		  }
		}catch(Exception e){
			 runOnUiThread(new Runnable() {
				    @Override
					public void run() {
				    Toast.makeText(FileFlyMainActivity.this, getResources().
							getString(R.string.upnp_action_call_failed), Toast.LENGTH_SHORT).show();				
					}
				});
			e.printStackTrace();
		}
	}
	/**
	 * Teardown runs on a new thread in this order: registry listener removed, registry shut down,
	 * Wi-Fi listener removed, service stopped, Jetty stopped, then unbind and stop. That thread is
	 * not joined, and killProcess below ends the whole app process.
	 */
	protected void onDestroy() {
	    super.onDestroy();
		Log.e("leiz", "FileFlyMainActivity::onDestroy begin");
	    if(upnpService!=null){
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
				    upnpService.getRegistry().removeListener(registerListener);
			        upnpService.getRegistry().shutdown();	
			        upnpService.removeWifiStatusListener(wifiStatusChangeListener);
			        upnpService.stop();
			    	if (jettyServerBinder != null){
			           jettyServerBinder.stopServer(jettyHandler);
			    	}
				    try{
				       getApplicationContext().unbindService(serviceConnection);
				       getApplicationContext().stopService(upnp_intent_);
				       }catch(Exception e){
				    	   Log.e("leiz", "FileFlyMainActivity::onDestroy getApplicationContext().stopService failed");
				       }    
				       onSelectedDevice = null;
				   	   DeviceDisplayHelp.clear();
				}
			}).start();
	    	
	     }
		Log.e("leiz", "FileFlyMainActivity::onDestroy end");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    /**
     * Every Back event is consumed, because dispatch stays true. Only the first down press (repeat
     * count 0) opens the exit dialog. All other keys go to the default dispatch.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				Log.e("leiz", "FileFlyMainActivity::dispatchKeyEvent: KEYCODE_BACK");
                exitTip();				
			}
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
    /**
     * OK finishes the activity, which leads to onDestroy and the process kill; the neutral button
     * only closes the dialog.
     */
    private void exitTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_title);
		builder.setMessage(R.string.exit_confirm);
		builder.setPositiveButton(R.string.exit_ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNeutralButton(R.string.exit_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
    /**
     * These are managed dialogs: each id is built once and reused by later showDialog calls. The
     * single-choice list therefore keeps its starting position from first creation, though it
     * still follows listAdapter's contents.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog=null;
		switch(id){
		case GET_PROGRESSBAR:
			ProgressDialog pdialog = new ProgressDialog(FileFlyMainActivity.this);
			pdialog.setMessage(getResources().getString(R.string.wait));
			pdialog.setIndeterminate(true);
	        pdialog.setCancelable(true);
	        dialog=pdialog;
			break;
		case DIALOG_DEVICE_SELECTED:
			// Computed only while itemno is -1. For example, if onSelectedDevice sits at index 2
			// the list opens with row 2 checked. getPosition returns -1 when there is no selected
			// device or it is not in the adapter.
			if(itemno==-1){
			   itemno=listAdapter.getPosition(onSelectedDevice);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(FileFlyMainActivity.this);  
			mPopup = builder
					.setTitle(
							getResources().getString(R.string.dialog_title_select_device))
					.setSingleChoiceItems(listAdapter, itemno,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The running session is stopped before the chosen row is
									// inspected, even when that row turns out to be disconnected.
									if(upnpService!=null){
									   upnpService.stop();
									}
									DeviceDisplay dd=FileFlyMainActivity.this.listAdapter.getItem(which);
									
							   	           // For a connected device: tell the listeners, record it
							   	           // as the selection, close the list, hand it to the
							   	           // service, and then ask for its protocol info in the
							   	           // background.
							   	           if(dd.getStatus()!=null && dd.isConnected()){
									           for(DeviceSelectedListener listener : ffApplication
			    					             .getDeviceSelectedListeners()){
			    					            listener.notifyDeviceSelected(dd);
					    	                   };
 									   onSelectedDevice = FileFlyMainActivity.this.listAdapter
												.getItem(which);
									   itemno = which;
								      if (mPopup != null) {
										     mPopup.dismiss();
									  }
								 	  Log.e("JHQ", "574::::"+onSelectedDevice);
								 	  
								 	  upnpService.selectedDevice(onSelectedDevice);
									   
									// Null means the device has no connection manager service, so
									// the device-unusable toast is shown and no protocol query is
									// made.
									Service service = getConnectionManagerService();
									if (service != null) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												// The callback runs synchronously on this worker
												// thread. On success, sink and source protocol infos
												// are stored on whatever onSelectedDevice is at that
												// moment and every listener is told. A failure is
												// only logged.
												ActionCallback getProtInfo = new GetProtocolInfo(
														getConnectionManagerService(),
														upnpService.getControlPoint()) {
													@Override
													public void received(
															ActionInvocation actionInvocation,
															ProtocolInfos sinkProtocolInfos,
															ProtocolInfos sourceProtocolInfos) 
													{
	                                                     onSelectedDevice.setSinkProtocolInfos(sinkProtocolInfos);
	                                                     onSelectedDevice.setSourceProtocolInfos(sourceProtocolInfos);
	                                                     for(DeviceSelectedListener listener :
	       					                             ffApplication.getDeviceSelectedListeners()){
	       					                    	      listener.notifyGetsupportProtocolSuccess();
	       				                                };										                
													}

													@Override
													public void failure(
															ActionInvocation invocation,
															UpnpResponse operation,
															String defaultMsg) {
														Log.e("FileFlyMainAct",defaultMsg);
													}
												};
												getProtInfo.run();
											}
										}).start();
									} else {
										showToast(getResources().
												getString(R.string.device_can_not_use));
									}
							       }
							      else
						          {
						    		// For a disconnected device the selection list stays open;
						    		// this dialog's cancel button clears the selection and sets
						    		// itemno to -2.
						    		AlertDialog.Builder builder2=new AlertDialog.Builder(FileFlyMainActivity.this);				
									builder2.setTitle(R.string.device_disconnected_enter); 
									builder2.setNegativeButton(R.string.device_operate_cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													itemno = -2;
													onSelectedDevice = null;
												}
											});
									builder2.show();
						          }
								}
					})
					.create();
			dialog=mPopup;
			break;
		}
		return dialog;
	}
	/**
	 * The DAO is created and opened off the main thread. mrDao stays null until then. MES_DB_OPEN
	 * chains into initDeviceFromDb, whose MES_DEVICE_INIT starts the search, so a device found is
	 * stored in the open database after the stored ones are loaded, and dismisses the progress
	 * dialog.
	 */
	protected void openDatabase(){
		showDialog(GET_PROGRESSBAR);
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Both construction and open happen off the main thread; mrDao is assigned before
				// open runs.
				mrDao=new MediaRenderDao(FileFlyMainActivity.this);
				mrDao.open();
				Message msg=new Message();
				msg.what=MES_DB_OPEN;
				dbHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * dismissDialog throws IllegalArgumentException for an id that was never shown; that exception
	 * is ignored here.
	 */
	protected void dismisDialogWithExceptionCatch(int id){
		try{
			dismissDialog(id);}
		      catch(Exception e){}
	}
	/**
	 * Takes a string resource id and can be called from any thread.
	 */
	protected void showMsgInUiThread(final int show) {
       runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(getResources().
						getString(show));	
			}
		});
	}
   /**
    * openDatabase starts the DAO on a worker thread; the search waits for the stored devices to
    * load (MES_DEVICE_INIT), so getDBManager is set by the time a device answers.
    */
   protected ServiceConnection serviceConnection= new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,IBinder service){
			// upnpService is assigned later in this same main-thread callback. MES_DB_OPEN and
			// every message after it can only be handled once this returns, so searchMediaRender
			// sees a non-null service.
			FileFlyMainActivity.this.openDatabase();
			upnpService=(RaltenexUpnpServices)service;
	     	// The filter is the static IP_FILTER as it stands at bind time. getListAdapter and
	     	// getDBManager read the fields on each call, so mrDao is returned as null until the
	     	// database thread has assigned it.
	     	registerListener=new MediaRenderRegistryListener(FileFlyMainActivity.this , upnpService, FileFlyConstants.IP_FILTER) {
				@Override
				protected ArrayAdapter<DeviceDisplay> getListAdapter() {
					return listAdapter;
				}
				@Override
				protected MediaRenderDao getDBManager() {
					return mrDao;
				}				
			};
			upnpService.addWifiStatusListener(wifiStatusChangeListener);
		    upnpService.getRegistry().addListener(registerListener);
		    upnpService.setHandler(exceptionhandler);
		}
		public void onServiceDisconnected(ComponentName className){
		    // Methods that check upnpService for null do nothing with the service after a
		    // disconnect.
		    upnpService=null;
		}
   };	
   /**
    * Builds a fresh, unmanaged dialog on each delete click.
    */
   private Dialog createDeleteDeviceDialog(){
	    Dialog dialog=null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_device_tip);
		builder.setPositiveButton(R.string.device_operate_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {	
						// On a worker thread: if the deleted device is the current selection, the
						// service stops and the application is marked unselected. The row is then
						// deleted from the database by serial number. Only a successful delete
						// removes it from DeviceDisplayHelp and posts MES_DELETE_DEVICE.
						new Thread(new Runnable(){
						    @Override
							public void run() {
						    	if(onSelectedDevice!=null
						    			&&onSelectedDevice.getSerialNumber().
						    			equals(ondeletedeviceDisplay.getSerialNumber())){
						    		upnpService.stop();
									ffApplication.setSelected(false);
								}
						    	if(mrDao!=null){
									boolean isSuccess=mrDao.
									deleteDevice(ondeletedeviceDisplay.getSerialNumber());
									if(isSuccess){
								        DeviceDisplayHelp.deleteDevice(ondeletedeviceDisplay);
									    Message msg=new Message();
									    msg.what=MES_DELETE_DEVICE;
									    dbHandler.sendMessage(msg);
									}
								}
							}}).start();
						// The new search starts at once on the main thread, without waiting for
						// the delete thread.
						searchMediaRender();
					}
				});
		builder.setNegativeButton(R.string.device_operate_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {				
					}
				});
		dialog=builder.create();
		return dialog;
   }
   
	/**
	 * The adapter must be changed on the UI thread. The device field is cleared only after the row
	 * is removed.
	 */
	protected void refershDeviceListUIOnRemove() {
		FileFlyMainActivity.this.runOnUiThread(new Runnable() {
		   @Override
		   public void run() {
		      listAdapter.remove(ondeletedeviceDisplay);
		      ondeletedeviceDisplay=null;
		   }
		});
	}
	/**
	 * A raw ArrayAdapter whose items are DeviceDisplay objects. Rows reuse convertView when one is
	 * offered.
	 */
	private class DeviceArrayAdapter extends ArrayAdapter {
		public DeviceArrayAdapter() {
			super(FileFlyMainActivity.this, R.layout.device_item_view2);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null){ 
				LayoutInflater layoutInflater = LayoutInflater.from(FileFlyMainActivity.this);
				view = layoutInflater.inflate(R.layout.device_item_view2, parent,false);
			} else {
				view = convertView;
			}
			TextView device_name=(TextView) view.findViewById(R.id.device_name);
			ImageView device_status=(ImageView) view.findViewById(R.id.status_imgbtn);
			ImageView delete_imgbtn=(ImageView) view.findViewById(R.id.delete_imgbtn);

			final DeviceDisplay dd=(DeviceDisplay)getItem(position);
			device_name.setText(dd.getNickname());
			// The status icon follows isConnected at the moment the row is drawn.
			if(dd.isConnected()){
				device_status.setImageDrawable(getResources().getDrawable(R.drawable.device_status_ok));
			}
			else{
				device_status.setImageDrawable(getResources().getDrawable(R.drawable.device_status_fail));
			}
			delete_imgbtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The row's device is captured in a final local, so a reused view still
					// deletes the device shown when its listener was last set.
					ondeletedeviceDisplay=dd;
					createDeleteDeviceDialog().show();
				}				
			});
			return view;
		}
	}
	/**
	 * Does nothing without a bound service. Otherwise it drops every remote device from the
	 * registry and searches by MediaRenderer device type, so devices reappear in the list only as
	 * they answer.
	 */
	protected void searchMediaRender() {
		if(upnpService!=null){
		    Toast.makeText(FileFlyMainActivity.this, 
		    		R.string.searching_lan,
		    		Toast.LENGTH_SHORT).show();
	        upnpService.getRegistry().removeAllRemoteDevices();
	        MediaRenderType udaType=new MediaRenderType("MediaRenderer");
	        upnpService.searchDevice(new UDADeviceTypeHeader(udaType));
		    showDialog(GET_PROGRESSBAR);
		  }
	}
	/**
	 * The finally block always posts MES_DEVICE_INIT, so the search runs even if loading fails. If
	 * mrDao is still null, or the query throws, arg1 is FAILED.
	 */
	protected void initDeviceFromDb() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=MES_DEVICE_INIT;
				try{

				    // Each stored device is queued for the list through the UI thread before the
				    // init message is sent.
				    DeviceDisplayHelp.setDeviceList(mrDao.getDevicesFromDb());
					for(final DeviceDisplay d:DeviceDisplayHelp.getDeviceList()){
						 FileFlyMainActivity.this.refershDeviceListUIOnInit(d);
					}
					msg.arg1=SUCCESS;
				}catch(Exception e){
				    msg.arg1=FAILED;
				}finally{
					dbHandler.sendMessage(msg);
				}				
			}}).start();		
	}	
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Marks the device CONNECTED. If an equal device is already in the adapter, it is replaced at
	 * the same index: at position 3, remove then insert at 3 keeps the order and redraws the row.
	 * Otherwise the device is appended.
	 */
	private void refershDeviceListUIOnInit(final DeviceDisplay d){
		this.runOnUiThread(new Runnable(){				           
			@Override
			public void run() {
				d.setStatus(DeviceDisplay.Status.CONNECTED, true);
				int position=listAdapter.getPosition(d);
				if(position>=0){
				   listAdapter.remove(d);
				   listAdapter.insert(d, position);
				}else{
				   Log.e("wp", "deviceAdded:" + d.getDeviceName());
			       listAdapter.add(d);
				}
			}
		});		
	}
	/**
	 * Dereferences onSelectedDevice, so it must be called only while a device is selected. It
	 * looks up the SERVICE_CONNECTIONMANAGER service on that device.
	 */
	private Service getConnectionManagerService() {
		System.out.println("---------连接服务管理");
		System.out.println("---------------onSelectedDevice: "+onSelectedDevice.getDisplayname());
		return onSelectedDevice.getDevice().findService(
				FileFlyConstants.SERVICE_CONNECTIONMANAGER);
	}
	/**
	 * Assigned in onCreate from getTabHost before any tab is added.
	 */
	private TabHost tabHost;
}
