/*
 * Runs the gesture remote-control screen: it copies the bundled gesture set to external storage
 * once, loads it, and lists known TV devices read from the database on a worker thread. Once the
 * database is open, it starts and binds the UPnP service. Device selection, text entry, progress
 * and delete confirmation are shown as dialogs. Worker threads report back through deviceHandler
 * or runOnUiThread, so adapter and dialog changes happen on the UI thread. The selected device
 * lives in the shared static DeviceDisplayHelp.onSelectedDevice; the device being deleted is held
 * in the static ondeletedeviceDisplay.
 */
package com.raltenex.haier.tvrc.ui.activity.gesture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.TVDeviceActivity;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceArrayAdapter;
import com.raltenex.utils.Tools;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.haier.tvrc.utils.db.TvrcDao;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.protocol.async.ReceivingNotification;

public class RemoteControlGestureActivity extends TVDeviceActivity {


	protected static final int DIALOG_DEVICE_SELECTED = 1048578;
	protected static final int DIALOG_INPUTTOTV = 1048579;
	
	private AutoCompleteTextView remoteInput;
	private AlertDialog mPopup;
	RemoteControlGestureListener remoteControlGestureListener;
	GestureLibrary gestureLibrary;
	Gesture currentgesture;
	/**
	 * A writable copy of the gesture set on external storage; createGesturesFile fills it and
	 * loadGesture prefers it over the raw resource.
	 */
	private final File mStoreFile = new File(Environment
			.getExternalStorageDirectory(), "gestures");
	private static final int RESET = 65553;
	private static final int GET_USER_INFO_OK = 1;
	private static final int GET_USER_INFO_ERROR = 2;
	private static final int MES_DEVICE_INIT = 2097153;
	private static final int MES_ADD_DEVICE = 2097154;
	private static final int MES_DELETE_DEVICE = 2097155;
	 
	//当前被选择的设备，在设备选择窗口中需要这个信息
    private int itemno = -1;
    /**
     * Opened in onCreate; used from worker threads to read the device list and to delete devices.
     */
    private TvrcDao tvrcDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate);
		// The copy must exist before loadGesture runs, so that loadGesture reads the file rather
		// than falling back to the raw resource.
		createGesturesFile();
		//数据库初始化
		tvrcDao = new TvrcDao(this).open();
		openDatabase();
		
		RemoteControlGestureHolder tvrcGestureHolder = new RemoteControlGestureHolder(this);
		tvrcGestureHolder.findView();
		remoteControlGestureListener = new RemoteControlGestureListener(this);
		remoteControlGestureListener.setListener();
		listAdapter = new DeviceArrayAdapter(this);

		// Must come after the listener is built, because a successful load calls divideGestures on
		// it.
		loadGesture();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// upnpService stays null until the service is bound. The contains check keeps a resume
		// from adding the shared listener a second time.
		if (upnpService != null && !upnpService.getRegistry().getListeners().contains(RaltenexUpnpServiceImpl.service.registerListener)){
      	  upnpService.getRegistry().addListener(RaltenexUpnpServiceImpl.service.registerListener); 
		}
	}
    /**
     * 使用自定义的设备搜索类型，只搜索tvdevice类型的设备
     */
    protected void searchTVDevice() {
    	// Removing all remote devices first means only devices that answer this search reappear in
    	// the registry.
    	if (upnpService != null) {
            //清空当前的注册设备列表
    		upnpService.getRegistry().removeAllRemoteDevices();
            //按自定义的设备类型搜索
            RaltenexDeviceType umt = new RaltenexDeviceType("tvdevice");
      	  	upnpService.getControlPoint().search(new UDADeviceTypeHeader(umt));
        } 
    }
    
    /*
	 * callback function that create menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, RESET, 0, getString(R.string.replay));
		return true;
	}

	/*
	 * callback function that handle menu selection
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case RESET:
			if (currentgesture != null) {
				LayoutInflater inflater = getLayoutInflater();
				View showView = inflater.inflate(R.layout.reset, null);
				ImageView imageview = (ImageView) showView
						.findViewById(R.id.reset_imageview);
				// Draws the last gesture as a 150 by 150 pixel bitmap with no inset.
				Bitmap bitmap = currentgesture.toBitmap(150, 150, 0, -256);
				imageview.setImageBitmap(bitmap);
				new AlertDialog.Builder(this).setView(showView).setNegativeButton(
						getString(R.string.device_operate_ok), null).show();

			} else
				Toast.makeText(this, getString(R.string.no_gesture),
						Toast.LENGTH_LONG).show();
			break;

		}

		// Returns true for every item, including ids this switch does not handle.
		return true;
	}

	@Override
	protected void executeAfterDbOpen() {
		//从数据库中获得设备初始化到界面
		initDeviceFromDb();
		//启动并绑定UPnP Service
		Intent intent = new Intent(this, RaltenexUpnpServiceImpl.class);
		ReceivingNotification.DEVICE_TYPE_FOR_FILTER = "raltenex-com:device";
		// Starting the service through the application context keeps it running apart from the
		// binding; BIND_AUTO_CREATE creates it if needed and hands it to serviceConnection.
		getApplicationContext().startService(intent);
		getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	    initDeviceDisplayText();
	    
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only on the first showDialog for each id and reuses the dialog
		// afterwards, so values read here, such as itemno, are taken once per created dialog.
		Dialog dialog = null;
		//LayoutInflater的作用就是提前载入XXX.xml
		LayoutInflater factory = LayoutInflater.from(this);
		
		switch (id) {
		case  GET_PROGRESSBAR:
	        ProgressDialog progressDialog = new ProgressDialog(this);  
	        progressDialog.setMessage(getResources().getString(R.string.wait));  
	        progressDialog.setIndeterminate(true);  
	        progressDialog.setCancelable(true);
	        dialog = progressDialog;
	        break;
			
	    case DIALOG_DEVICE_SELECTED:
	    	//初始化选择的变量
	    	if(itemno == -1){
	    		// itemno is -1 only before any choice. getPosition gives -1 when the selected
	    		// device is absent from the adapter, and a negative index leaves no row checked.
	    		itemno = listAdapter.getPosition(DeviceDisplayHelp.onSelectedDevice);
	    	}
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	mPopup = builder.setTitle(getResources().getString(R.string.dialog_title_select_device)).setSingleChoiceItems(listAdapter, 
	    							itemno,
	    		new DialogInterface.OnClickListener() {

		            public void onClick(DialogInterface dialog, int which) {
		            		//选择后未连接或未断开的不能作为当前的控制设备
		            		DeviceDisplay dd = listAdapter.getItem(which);
	            			// A row is accepted only if its status is set and it is connected, or
	            			// if its source type is 2. For example, a connected device with status
	            			// set is taken, while one whose status is null is refused.
	            			if(dd.getStatus() != null && (dd.isConnected() || dd.getSourcetype() == 2)){
			            		DeviceDisplayHelp.onSelectedDevice = listAdapter.getItem(which);
			            		itemno = which;
			            		// Dismissing closes the list only after a valid pick; an invalid
			            		// pick leaves it open under the warning.
			            		if(mPopup != null){
			            			mPopup.dismiss();
			            		}
	            			}else{
	            				//点中下拉列表后，如果这个设备未被初始化，则不能设置为当前选中设备，如果选中一个则提示重新选择
		            	            AlertDialog.Builder builder = new AlertDialog.Builder(RemoteControlGestureActivity.this);
		            	            builder.setTitle(R.string.device_disconnected_enter);
		            	            builder.setNegativeButton(R.string.device_operate_cancel, 
		            	            				new DialogInterface.OnClickListener() {
		            	            			//该遮罩层取消按钮的点击事件  
		                                		            	            public void onClick(DialogInterface dialog, int which) {  
		                                		            	               // Using -2 rather than -1 stops a later creation of
		                                		            	               // the list from re-reading a selection; the current
		                                		            	               // device is cleared as well.
		                                		            	               itemno = -2;
		            	            			   DeviceDisplayHelp.onSelectedDevice = null;
		                               	            }  
		            	            				}  
		            	            			);
		            	            builder.show();
	            			}
		            }
				 			}).create();
	    	
	        dialog = mPopup;
	        break;
	        
	    case DIALOG_INPUTTOTV:
			View personPreferencesView = factory.inflate(
					R.layout.remote_control_text_entry, null);
			remoteInput = (AutoCompleteTextView) personPreferencesView
					.findViewById(R.id.remote_input);
			
			dialog = new AlertDialog.Builder(this)
			// 用于设置对话框名称
			.setTitle(R.string.tvrc_dialog_title)
			// 设置自定义View布局
			.setView(personPreferencesView)
			// 设置“确认”事件响应
			.setPositiveButton(R.string.device_operate_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 当按下确认按钮时,得到EditText输入的内容,并通知远程遥控设备
							String str = remoteInput.getText().toString();
							// Without a usable device the typed text is dropped and the device
							// list opens instead.
							if (isDeviceOk())
							{
								// Empty input is never sent to the TV.
								if (str != null&&str.length()>0)
								     getCommandService().sendStringToTV(str);
							}
							else
								//打开设备列表
								showDialog(DIALOG_DEVICE_SELECTED);
						}
					})
			// 设置“取消”事件响应
			.setNegativeButton(R.string.device_operate_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 当按下取消按钮时,记录日志
							Log.i("wp",
									"cancel...");
						}
					}).create();
			break;
		}
	    
		return dialog;

	}
	
	/**
	 * The database read runs off the UI thread while dialog GET_PROGRESSBAR is shown.
	 */
	protected void initDeviceFromDb() {
		// The progress dialog is shown on the UI thread before the worker starts; the
		// MES_DEVICE_INIT message dismisses it.
		showDialog(GET_PROGRESSBAR);
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MES_DEVICE_INIT;
				try{
					// The database read runs on the worker thread. Each device is then pushed to
					// the adapter through runOnUiThread.
					DeviceDisplayHelp.setDeviceList(tvrcDao.getDevicesFromDb());
					for(DeviceDisplay d : 
						DeviceDisplayHelp.getDeviceList()){
						refershDeviceListUIOnInit(d);
					}
					msg.arg1 = SUCCESS;
				}catch(Exception e){
					msg.arg1 = FAILED;
				}
				finally {
					// Sending from finally means the progress dialog is dismissed on both success
					// and failure. The adapter updates were queued on the same main looper
					// earlier, so they run before this message is handled.
					deviceHandler.sendMessage(msg);
				}
				
			}
		});
		th.start();
	}
	
	/**
	 * Created while the activity is being constructed on the UI thread, so it handles messages on
	 * the main looper.
	 */
	private Handler deviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MES_ADD_DEVICE){
				// For add results, arg1 2 means the device already exists and 3 means a database
				// error. Any other value shows nothing.
				if(msg.arg1 == 2){
					showToast(getResources().getString(R.string.exception_device_exist));
				}else if(msg.arg1 == 3){
					showToast(getResources().getString(R.string.exception_device_DBERROR));
				}
			}else if(msg.what == MES_DEVICE_INIT){
				dismissDialog(GET_PROGRESSBAR);
				if(msg.arg1 == FAILED){
					showToast(getResources().getString(R.string.device_load_histroy_failed));
				}
			}else if(msg.what == GET_USER_INFO_OK){
				
				// The login record is sent on its own thread so handleMessage returns without
				// waiting.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//上传登录成功的结果
						 Tools.recordLoginSeq("start");
					}
				}).start();
				
			}else if(msg.what == GET_USER_INFO_ERROR){
				 Toast.makeText(RemoteControlGestureActivity.this, 
						 R.string.get_user_info_error, 
						 Toast.LENGTH_LONG).show();
			}
			
		}
    };
	    
	private void loadGesture() {
		// Uses the external copy when it exists and falls back to the bundled raw resource
		// otherwise.
		if (mStoreFile.exists()) {
			gestureLibrary = GestureLibraries.fromFile(mStoreFile);
		} else {
			gestureLibrary = GestureLibraries.fromRawResource(this,
					R.raw.gestures);
		}
        System.out.println("mStoreFile::::::::"+mStoreFile);
		// load returns false when the library cannot be read; gestures are then not divided and an
		// error toast is shown.
		if (gestureLibrary.load()) {
			remoteControlGestureListener.divideGestures();
		} else {
			Toast.makeText(this, getString(R.string.fail_to_read),
					Toast.LENGTH_LONG).show();
		}
		
		Tools.showToast(this, getString(R.string.long_press));
	}
	
	private void createGesturesFile() {
        // Copies only when the file is missing, so gestures already on external storage are kept.
        if (!mStoreFile.exists()) {
        
               InputStream  rawIn = getResources().openRawResource(R.raw.gestures); 

        OutputStream out= null;
        try {
            out= new FileOutputStream(mStoreFile);
            byte[] buf=new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the resource.
            while ((length = rawIn.read(buf)) != -1) {
            	out.write(buf, 0, length);
            }
        }  catch (FileNotFoundException e) {
        	e.printStackTrace();
        }  catch (IOException e) {
        	e.printStackTrace();
        } finally {
            if (out != null && rawIn != null) {
                try {
                	out.flush();
                	out.close();
                    rawIn.close();
                }  catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
        Toast.makeText(this, getString(R.string.loading_success),
				Toast.LENGTH_LONG).show();
        }
	}

	private void initDeviceDisplayText() {
		  listAdapter.getCount();
		  DeviceDisplay onSelectedDevice = DeviceDisplayHelp.onSelectedDevice;
	}
	
	public static DeviceDisplay ondeletedeviceDisplay;

	private static final int FAILED = 1092;
	private static final int SUCCESS = 2184;
	// 删除设备的确认对话框
    public Dialog createDeleteDeviceDialog() {
        // The device list's delete button sets onDeleteDeviceDisplay before it asks for this dialog.
        ondeletedeviceDisplay = onDeleteDeviceDisplay;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_device_tip);
        builder.setPositiveButton(R.string.device_operate_ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // 通过线程删除数据
                        new Thread(new Runnable() {
                            public void run() {
                                // The row is deleted by serial number on a worker thread so the
                                // database call does not block the UI.
                                boolean isSuccess = tvrcDao.deleteDevice(ondeletedeviceDisplay
                                        .getSerialNumber());
                                // Only a successful database delete removes the device from the
                                // in-memory list and the screen.
                                if (isSuccess) {
                                	DeviceDisplayHelp.deleteDevice(ondeletedeviceDisplay, RemoteControlGestureActivity.this);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if(DeviceDisplayHelp.onSelectedDevice != null){
                                            	ondeletedeviceDisplay.getSerialNumber().equals(DeviceDisplayHelp.onSelectedDevice.getSerialNumber());
                                            }
                                          //删除对应的UPnP registry
                                            try {
                                            	// Only connected devices of source type 1 have a
                                            	// UPnP registry entry removed; any exception here
                                            	// also skips the list refresh.
                                            	if(ondeletedeviceDisplay.getStatus() != null && ondeletedeviceDisplay.isConnected() && ondeletedeviceDisplay.getSourcetype() == 1)
                                            		upnpService.getRegistry().removeDevice(ondeletedeviceDisplay.getDevice().getIdentity().getUdn());
                                                //从列表删除
                                                refershDeviceListUIOnRemove();
                                            } catch (Exception ex) {
                                            }

                                        }
                                    });
                                }
                                Message mes = new Message();
                                mes.what = MES_DELETE_DEVICE;
                                // The result message is sent whether or not the delete succeeded,
                                // with arg1 set to 1 or 0.
                                mes.arg1 = isSuccess ? 1 : 0;
                                deviceHandler.sendMessage(mes);
                            }
                        }).start();
                    }
                });
        builder.setNegativeButton(R.string.device_operate_cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Dialog dialog = builder.create();
        return dialog;
    }
    
    protected void refershDeviceListUIOnInit(final DeviceDisplay d) {
		runOnUiThread(new Runnable() {
			public void run() {
    	        //更新状态信息为未知，等待更新
    	        d.setStatus(DeviceDisplay.Status.UNKNOWN, false);
    	        // When an equal entry exists, for example at p = 3, it is removed and d is
    	        // inserted back at 3. The row keeps its place but now holds this object. A
    	        // negative p appends d to the end.
    	        int p = listAdapter.getPosition(d); //取得listAdapter中与需要顺序相等的元素
                if(p >= 0){
                	listAdapter.remove(d);
                	listAdapter.insert(d, p);
                }else{
                	listAdapter.add(d);
                }
			}
		});
	}
    
    //从后台收到一个删除设备的消息后，这个事件可以被外部发出
    //(1)在删除设备时：当有一个设备被删除后，列表需要更新，列表的内部数据也要删除
    protected void refershDeviceListUIOnRemove() {
		runOnUiThread(new Runnable() {
			public void run() {
				// This is posted from within another UI runnable, so it runs after that runnable
				// finishes. The static field is then cleared for the next delete.
				listAdapter.remove(ondeletedeviceDisplay);
				ondeletedeviceDisplay = null;
			}
		});
	}
}
