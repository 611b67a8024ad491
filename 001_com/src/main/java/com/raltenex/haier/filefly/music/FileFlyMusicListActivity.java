/*
 * Shows the music stored in AudioDBManager in a DragListView and lets the user play a track
 * locally or send it to a UPnP renderer. onCreate loads the list on a worker thread and posts
 * 816006, and the handler then builds the MusicAdapter. A delayed DisplayThread installs the
 * short-click listener that opens FileFlyMusicPlayActivity. Fly requests arrive as
 * ON_MEDIA_FLY_EVENT and go through selectDevice and fileFly to the bound RaltenexUpnpServices,
 * while a wait dialog stays up until AV_PLAY, AV_STOP or a connect failure comes back to the same
 * handler. State is shared through audios, ids and currentPos, the static isDialog flag and
 * FileFlyApplication.infoModel.
 */
package com.raltenex.haier.filefly.music;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.adapter.MusicAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.db.AudioDBManager;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.filefly.model.MusicModel;
import com.raltenex.haier.filefly.screens.views.DragListView;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.SDCardTools;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 音乐文本列表.
 * 
 */
public class FileFlyMusicListActivity extends ListActivity {

    private static final String TAG = "AudioListAct";
    
    private FileFlyApplication application;
    private MusicModel audioMod;
    /**
     * Index of the track last sent to the renderer. The handler sets it before fileFly, and it is
     * reused for the adapter's 816 message and for the player's position extra after AV_PLAY.
     */
    private int currentPos;
    
    private MusicAdapter adapter = null;
    private ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>();

    /** 列表 .*/
    private List<MusicModel> audios = new ArrayList<MusicModel>();
    
    private ConnectivityManager connectivityManager = null;
    
    /** 是否运行.*/
    private boolean isRun = true;
    
    /**
     * Updated on every accepted short click with the tapped row index.
     */
    public static int currentposition;
    
    /** 列表是否初始化.*/
    private boolean isNotInitial = false;
    /**
     * Set by selectDevice when it opens the device chooser. While it is true, a click opens no
     * player, and each click resets it.
     */
    public static boolean isDialog = false; //判断是否在弹出选择机顶盒的对话框
    /** 列表是否初始化完成.*/
    private boolean isInitVedioListOK = false;
    
    /**
     * Every bitmap in this list is recycled and the list is cleared in onDestroy.
     */
    public List<Bitmap> picCashList = new ArrayList<Bitmap>();
    
    private Button music_btn_back;
    /**
     * Music ids of audios in list order, handed to the player as "_ids". An empty list gives a
     * zero-length array.
     */
    private int[] ids;
    
    /**
     * Static so other code can reach the "now playing" strip. fileFly hides it and stops draw.
     */
    public static LinearLayout topNoticeLayout;
    private ImageView jtImageView;
    public static AnimationDrawable draw;
    
    LinearLayout music_btn_back_bg;
    
    /** 信息类*/
    private MediaInfoModel infoModel;
    
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list_act);

        // 初始化网络管理.
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        //初始化无线投屏.
        Intent bindIntent = new Intent(this, RaltenexUpnpServiceImpl.class);
        // Both the start and the bind use the application context, so the unbindService in
        // onDestroy must use the same context. BIND_AUTO_CREATE creates the service if it is not
        // yet running.
        this.getApplicationContext().startService(bindIntent);
        this.getApplicationContext().bindService(new Intent(this, RaltenexUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // One MusicManager is shared by the list view, the adapter and onDestroy cleanup.
        musicManager = new MusicManager(this.getApplicationContext()); 
        listView = (DragListView) getListView();
        listView.setMusicManager(musicManager);

        noData = (RelativeLayout) findViewById(R.id.no_data);
        listView.setVerticalScrollBarEnabled(false);
        
        // Reads the database off the UI thread. audios and ids are assigned here and only used by
        // the UI after 816006 arrives.
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				audios = getAudios();
				ids = new int[audios.size()];
				int i = 0;
				for (MusicModel playModal : audios) {
					ids[i] = playModal.getMusId();
					i++;
				}
				// 通知刷新音乐列表
				handler.sendEmptyMessage(816006);
			}
		}).start();
		
        //返回键
        music_btn_back = (Button) findViewById(R.id.music_btn_back);
        music_btn_back_bg = (LinearLayout) findViewById(R.id.music_btn_back_1);
        
        /** 播放界面返回按钮设置点击事件.*/
        music_btn_back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					music_btn_back.getBackground().setAlpha(127); //0~255透明度值 ;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					music_btn_back.getBackground().setAlpha(255);
					finish();
				}
				return true;
			}
		});
        // Touches on the surrounding layout dim and restore the inner button's background, giving
        // a larger hit area with the same behaviour.
        music_btn_back_bg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					music_btn_back.getBackground().setAlpha(127); //0~255透明度值 ;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					music_btn_back.getBackground().setAlpha(255);
					finish();
				}
				return true;
			}
		});
        
        //正在播放图标
        topNoticeLayout = (LinearLayout) findViewById(R.id.music_linearlayout);
        jtImageView = (ImageView) findViewById(R.id.music_jt_iv);
        // The ImageView background must be an AnimationDrawable, or this cast throws.
        draw = (AnimationDrawable) jtImageView.getBackground();
        draw.start();
		
		// Posted to the handler, so DisplayThread runs on the UI thread after 1000 ms, not on a
		// new thread.
		handler.postDelayed(new DisplayThread(), 1000);
        // This dialog is dismissed only when the first 816006 message creates the adapter.
        progressDialog = ProgressDialog.show(FileFlyMusicListActivity.this, "",getResources().getString(R.string.wait));
    }
    
    /**
     * Returns false and opens DialogDevicesActivity with type 1 when neither a fly device nor a
     * selected device exists. Otherwise it returns true, and when getOnSelectedDevice is set it
     * first copies that device's IP and port into the FileFlyConstants filters. The check and the
     * launch happen while holding DeviceDisplayHelp.syncObject.
     */
    public boolean selectDevice() {
        boolean selectedResult = true;
        synchronized (DeviceDisplayHelp.syncObject) {
            if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null && DeviceDisplayHelp.getOnSelectedDevice() == null) {
                Intent tvShowIntent = new Intent();
                tvShowIntent.setClass(this, DialogDevicesActivity.class);
                tvShowIntent.putExtra("type", 1);
                isDialog = true;
                startActivity(tvShowIntent);
                selectedResult = false;
            } else if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
                FileFlyConstants.IP_FILTER = DeviceDisplayHelp.getOnSelectedDevice().getIp();
                FileFlyConstants.PORT_FILTER = DeviceDisplayHelp.getOnSelectedDevice().getPort();
            }
            
            return selectedResult;
        }
    }
    
    /**
     * Needs a device, and then a bound service that already has a selected device. Every path that
     * shows the wait dialog expects the handler to be registered with the service, so a later
     * AV_PLAY, AV_STOP or connect-failure message can close it.
     */
    private void fileFly(final MusicModel audio) {

    	draw.stop();
    	topNoticeLayout.setVisibility(View.GONE);
        if (selectDevice()) {
            // upnpService stays null until onServiceConnected runs, which may be after the first
            // tap.
            if (upnpService != null) {
                upnpService.selectedDevice(DeviceDisplayHelp.onFileFlySelectedDevice);
            }
            //更新连接图标
            new Thread() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 816;
                    msg.arg1 = currentPos;
                    // MusicAdapter.handler receives message 816 with the row index so the adapter
                    // can update that row's connection icon.
                    MusicAdapter.handler.sendMessage(msg);
                }
            }.start();
            if (upnpService != null) {
                upnpService.setHandler(handler);
                if (upnpService.getSelectedDevice() != null) {
                	String begin = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/ \""
                			+ "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                			+ "<item id=\"UNKNOWN\" parentID=\"UNKNOWN\" restricted=\"1\">"
                			+ "<dc:title>";
                	String name = audio.musName;
                	String end = "</dc:title>"
                			+ "<upnp:class>object.item</upnp:class>"
                			+ "</item>"
                			+ "</DIDL-Lite>";
                	String upnpMeta = begin.trim() + name.trim() + end.trim();
                    // Playback starts asynchronously, and its result reaches the handler
                    // registered just above.
                    upnpService.setAVTransportURIAndPlay(audio.musPath, audio.musType);
                    infoModel = new MediaInfoModel();
					infoModel.setName(audio.getMusTitle());
					infoModel.setDuration(audio.getDuration());
					infoModel.setTvShow(true);
					infoModel.setPlaying(false);
					infoModel.setMediaType(1);
					infoModel.setMusicName(audio.getMusPath());
					infoModel.setIds(ids);
					FileFlyApplication.isSideShow = true;
					infoModel.setMimeType(audio.getMusType());
					infoModel.setMediaPath((audio.getMusPath()));
					// audioMod is assigned in the handler just before this call. indexOf returns
					// the first element equal to it.
					infoModel.setCurrentPosition(audios.indexOf(audioMod));
					// Publishing the model lets later clicks and other screens see that this track
					// is shown on the TV with mediaType 1.
					FileFlyApplication.infoModel = infoModel;
                    showDialog(FileFlyConstants.GET_PROGRESSBAR);
                } else {
                    executeWhenDeviceDismiss();
                }
            } else {
                Toast.makeText(this, R.string.service_exception, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void executeWhenDeviceDismiss() {
        dismissProcessBarWithExceotionCatch();
        Toast.makeText(this, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * dismissDialog throws when the dialog was never shown with showDialog. The exception is
	 * swallowed so this can be called whether or not the wait dialog is up.
	 */
	private void dismissProcessBarWithExceotionCatch() {
        try {
            dismissDialog(FileFlyConstants.GET_PROGRESSBAR);
        } catch (Exception e) {

        }
    }
    
	@Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        switch (id) {
            // 投屏等待对话框
            case FileFlyConstants.GET_PROGRESSBAR: {
                dialog = new ProgressDialog(this);
                dialog.setMessage(getResources().getString(R.string.fly_wait));
                dialog.setIndeterminate(true);
                // Cancelable, so the user can leave the wait with Back before any reply arrives.
                dialog.setCancelable(true);
                break;
            }
            default:
                break;
        }
        return dialog;
    }

    /**
     * Builds each row from the "title" entry of the map at that position in array, reusing
     * convertView when Android passes one.
     */
    class MyAdapter extends ArrayAdapter<Map<String, Object>> {

        MyAdapter() {
            super(FileFlyMusicListActivity.this, R.layout.audio_list_single, array);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.audio_list_single, parent, false);
            }
            TextView audioName = (TextView) row.findViewById(R.id.audio_file_name);

            audioName.setText(array.get(position).get("title").toString());

            return row;
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Playback is stopped before the cache is emptied. For each track with an album path, the
        // bitmap is removed from mMemoryCache before it is recycled, so nothing keeps a recycled
        // bitmap.
        musicManager.pause();
        musicManager.stop();
        if(audios != null){
	        for (MusicModel item : audios) {
	        	if(item.getAlbumPath() != null ){
	        		Bitmap bmp = musicManager.mMemoryCache.get(item.getAlbumPath());
	        		musicManager.mMemoryCache.remove(item.getAlbumPath());
	        		if (bmp != null && !bmp.isRecycled()) {
	    				bmp.recycle();
	    			}
	        	}
			}
        }
        musicManager.mMemoryCache = null;
        musicManager = null;
        // With isRun false, a late 816006 from the loader thread is ignored, and all pending
        // messages and callbacks are dropped.
        isRun = false;
        handler.removeCallbacks(updateTh);
        handler.removeCallbacksAndMessages(null);
        
        // unbindService throws if the connection is not bound, and that exception is swallowed.
        try {
            if (serviceConnection != null) {
                getApplicationContext().unbindService(serviceConnection);
            }
        } catch (Exception e) {
        }
        for (Bitmap bmp : picCashList) {
        	if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();				
			}
		}
        picCashList.clear();
    }
    
    @Override
    protected void onStart() {
        // Once DisplayThread has set isNotInitial, the adapter gets a fresh database read done on
        // the UI thread. The audios field is not updated by this.
        if (adapter != null && this.isNotInitial) {
            adapter.changeAdapterDatas(getAudios());
        }
        super.onStart();
    }
    
    @Override
    protected void onResume() {
    	// Reloads the shared model so the click check compares against the latest fly state.
    	infoModel = FileFlyApplication.infoModel;
        SDCardTools.sdCardCheck(this);
        if (adapter != null && this.isNotInitial) {
            // Resets the adapter data to the audios field, which was last set by the loader
            // thread.
            adapter.changeAdapterDatas(audios);
        } 
        super.onResume();
        // 友盟 界面时长 统计 和 事件 统计
        MobclickAgent.onPageStart("FileFlyMusicListActivity");
        MobclickAgent.onResume(this); // 必须参数为 UI上下文
    }
    
    @Override
    public void onPause() {
        
        // Umeng 界面时长 统计和事件 统计
        super.onPause();
        MobclickAgent.onPageEnd("FileFlyMusicListActivity");
        MobclickAgent.onPause(this);
    }
    
    /**
     * 获得Audio列表.
     */
    private List<MusicModel> getAudios() {

        AudioDBManager audioDB = new AudioDBManager();
        return audioDB.getAllMusics(this);

    }
    
    class DisplayThread implements Runnable {

        @Override
        public void run() {
        	// Gives the list this activity's handler, then installs the short-click listener.
        	listView.AddHandlerListener(handler);
			listView.setShortClickListener(new DragListView.ShortClickListener() {
				@Override
				public void click(int number) {
					// If the tapped row is the track last sent to the TV, the shared model is not
					// playing and its type is music (1), the player reopens in TV mode. Any other
					// tap plays locally. For example, after flying row 3, tapping row 3 reopens
					// the TV player, while tapping row 4 starts local playback at 4.
					if (audios.size() > 0 && !isDialog) {
						currentposition = number;
						if (FileFlyApplication.infoModel != null && !FileFlyApplication.infoModel.isPlaying() 
								&& number == infoModel.getCurrentPosition() && FileFlyApplication.infoModel.getMediaType() == 1 ) {
							infoModel = FileFlyApplication.infoModel;
							Intent playerIntent = new Intent(FileFlyMusicListActivity.this, FileFlyMusicPlayActivity.class);
							playerIntent.putExtra("isTvShow", true);
							playerIntent.putExtra("position", infoModel.getCurrentPosition());
							playerIntent.putExtra("filmName", infoModel.getName());
							playerIntent.putExtra("_ids", infoModel.getIds());
							FileFlyConstants.isSiderBar=true;
							playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(playerIntent);
						} else {
							Intent i = new Intent(FileFlyMusicListActivity.this, FileFlyMusicPlayActivity.class);
							i.putExtra("isTvShow", false);
							i.putExtra("position", number);
							i.putExtra("_ids", ids);
							startActivity(i);
						}
					}
					// Runs on every click, so the first tap after the device chooser was opened
					// only clears the flag.
					FileFlyMusicListActivity.isDialog = false;
				}
			});
        	handler.sendEmptyMessage(1);
        	listView.setVisibility(View.VISIBLE);
        	// Lets onStart and onResume refresh the adapter from now on.
        	isNotInitial = true;
        }
    }
    
    /** 判断网络是否连接.*/
    private boolean isNetworkConnected() {
        // Returns true only when an active network exists and its state is CONNECTED.
        if (connectivityManager != null) {

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private DragListView listView;
    private RelativeLayout noData;
    
    private MusicManager musicManager;
    
    /**
     * Created on the thread that builds the activity, so messages are handled on the UI thread.
     * The two if chains are checked independently for every message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final android.os.Message msg) {
        	// 选中音频后投屏
        	if(msg.what == FileFlyConstants.ON_MEDIA_FLY_EVENT) {
        		// arg1 is used directly as an index into audios, so it must lie within the loaded
        		// list.
        		audioMod = audios.get(msg.arg1);
        		currentPos= msg.arg1;
                fileFly(audioMod);
            }else if(msg.what == FileFlyConstants.AV_PLAY){
    			dismissProcessBarWithExceotionCatch();
    			// Only a SUCCESS result opens the player in TV mode. Any other result just closes
    			// the wait dialog.
    			if (msg.arg1 == FileFlyConstants.SUCCESS) {
    				Intent playerIntent = new Intent(FileFlyMusicListActivity.this, FileFlyMusicPlayActivity.class);
    				playerIntent.putExtra("isTvShow", true);
    				playerIntent.putExtra("position", currentPos);
    				playerIntent.putExtra("_ids", ids);
    				startActivity(playerIntent);
    			}
            }else if (msg.what == FileFlyConstants.AV_STOP) {
            	dismissProcessBarWithExceotionCatch();
    		 }
            if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED) {
                Toast.makeText(FileFlyMusicListActivity.this, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
            } else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD) {
                executeWhenDeviceDismiss();
            } else if(msg.what == 816006 && isRun)
            {
            	// Only the first 816006 builds the adapter. An empty list makes noData the list's
            	// empty view.
            	if (adapter == null) {
                    if (audios.size() <= 0) {
                    	noData.setVisibility(View.VISIBLE);
                        listView.setEmptyView(noData);
                    }
                    adapter = new MusicAdapter(audios, getApplicationContext(), musicManager);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    if (isInitVedioListOK) {
                        isInitVedioListOK = false;
                        isInitVedioListOK = true;
                    }
                }
            }
        }
    };
    
    /** 加载进度对话框*/
    private ProgressDialog progressDialog;
    
    private Runnable updateTh;
    //无线投屏.
    protected RaltenexUpnpServices upnpService;
    
    /**
     * Keeps upnpService set while the service is bound and clears it on disconnect. fileFly checks
     * it for null before every use.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (RaltenexUpnpServices) service;
        }
        
        @Override
        public void onServiceDisconnected(ComponentName className) {
            upnpService = null;
        }
    };
}
