/*
 * Drives the set-top box binding screen. While unbound, it asks the shared Baidu LocationClient
 * for a position and maps province, city and district to numeric ids through Work, or takes ids
 * picked in SearchLoc. It then loads the IR key map for those ids on a BackgroundThread and
 * reports the result code to messageHandler. The bind button saves the bound flag and address in
 * the "TVBOX" preferences once a region is set and the key map is loaded; unbind clears them and
 * restarts location. While bound, four test labels send IR commands through TVBoxIRCommandManager,
 * and a zero reply pops a dialog via buttonHandler.
 */
package com.raltenex.haier.tvrc.ui.activity.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.haier.tvrc.ui.activity.main.TVBoxIRCommandManager;
import com.raltenex.utils.CustomPress;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.galdarix.tvcae.LoadSSCKey;

/**
 * Binds the set-top box to a region and tests its IR keys.
 */
@SuppressLint("HandlerLeak")
public class TvNewBind extends Activity{
	private static final String TAG = "TvBind";

	/**
	 * Rotation loaded in onCreate and set to repeat without end; unbindUI starts it, and it is
	 * cleared when loading ends or fails.
	 */
	private Animation anim;

	private SharedPreferences sp;
	/**
	 * Editor for the "TVBOX" preferences; bindTVBox and unbindTVBox write TVBOX_BINDED and
	 * TVBOX_CITY through it and commit at once.
	 */
	private SharedPreferences.Editor editor;

	private Button bindright;
	/** Cancel / back button **/
	private Button bindwrong;
	private Button unbind_button;
	private TextView findloc;
	private TextView chplus_test;
	private TextView BOXok_test;
	private TextView down_test;
	private TextView volplus_test;
	private TextView title_text;
	private TextView handloc;
	/**
	 * Latest key-map loader thread; a new one is started only while threadrun is true.
	 */
	protected Thread background;
	/**
	 * Set false when a BackgroundThread is started and back to true by that thread when it
	 * finishes, so only one load runs at a time.
	 */
	private boolean threadrun;
	private ImageView loadimage;

	private TVBoxIRCommandManager mBoxIRcmd;
	/**
	 * Static, so the bound state is shared by every instance in the process; onCreate reloads it
	 * from preferences.
	 */
	public static boolean isBinded = false;
	/**
	 * Text shown and stored as TVBOX_CITY: either "province,city,district" from a location fix or
	 * the name returned by SearchLoc.
	 */
	private String address;
	private String city;
	private String town;
	private String pro;
    /**
     * Region ids passed to loadssckeymap; filled from Work.findid or from the SearchLoc result
     * extras.
     */
    private int ipro;
    private int itown;
    private int icity;
    /**
     * Last code from loadssckeymap; messageHandler treats 0 as a loaded key map.
     */
    private int iresult;

	/**
	 * InitLocation applies this mode and the gcj02 coordinate type below.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	/**
	 * Application-wide client, assigned only in autofindloc, so it stays null and onResume and
	 * onPause skip it until location is first requested.
	 */
	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;
	// whether the key map has been loaded
	private boolean hasResult = false;
	// true while no region has been set
	private boolean locResult = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_newbind);

		// The bound state and address survive restarts in this private preferences file.
		sp = this.getSharedPreferences("TVBOX", Activity.MODE_PRIVATE);
		editor = sp.edit();
		bindright = (Button) findViewById(R.id.bind_right);
		bindwrong = (Button) findViewById(R.id.bind_wrong);
		unbind_button = (Button) findViewById(R.id.unbind_button);
		unbind_button.setOnTouchListener(new CustomPress(0.65f));
		findloc = (TextView) findViewById(R.id.bind_loc_view);
		handloc = (TextView) findViewById(R.id.handsearch);
		loadimage = (ImageView) findViewById(R.id.bind_imageView);
		title_text = (TextView) findViewById(R.id.title_text);
		chplus_test = (TextView) findViewById(R.id.chplus_test);
		BOXok_test = (TextView) findViewById(R.id.BOXok_test);
		down_test = (TextView) findViewById(R.id.down_test);
		volplus_test = (TextView) findViewById(R.id.volplus_test);

		// 로드한 images의 회전
		anim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		anim.setRepeatCount(Animation.INFINITE);

		isBinded = sp.getBoolean("TVBOX_BINDED", false);
		address = sp.getString("TVBOX_CITY", "");

		// Built with the static context held by NewRemoteControlMainActivity rather than with this
		// activity.
		mBoxIRcmd = new TVBoxIRCommandManager(NewRemoteControlMainActivity.gContext);
		
		// Restores the screen for the stored state; bindUI shows the stored address.
		if (isBinded) {
			bindUI();
		} else {
			unbindUI();
		}

		bindright.setOnTouchListener(new CustomPress(0.65f));
		bindwrong.setOnTouchListener(new CustomPress(0.65f));
		
		// Opens the gate so the first key-map load can start.
		threadrun = true;
		
		// Each test label passes one command id to ControlListener, but only once bound; otherwise
		// a toast is shown.
		chplus_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBinded) {
					ControlListener( 4 );
				} else {
					Toast.makeText(TvNewBind.this, "绑定后方可测试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//BOX확인 테스트
		BOXok_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBinded) {
					ControlListener( 10 ); // 확인
				} else {
					Toast.makeText(TvNewBind.this, "绑定后方可测试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		down_test.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isBinded) {
					ControlListener( 9 );
				} else {
					Toast.makeText(TvNewBind.this, "绑定后方可测试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		volplus_test.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isBinded) {
					ControlListener( 6 ); // 소리+
				} else {
					Toast.makeText(TvNewBind.this, "绑定后方可测试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The OK button of the confirm dialog clears the binding; its cancel button calls
		// bindTVBox, which changes nothing while still bound.
		unbind_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(TvNewBind.this).create();
				dialog.show();
				dialog.setContentView(R.layout.alertdialog_layout);
				Button ok_button = (Button) dialog.findViewById(R.id.ok_button);
				Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
				ok_button.setOnTouchListener(new CustomPress(0.65f));
				ok_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						unbindTVBox();
					}
				});
				cancel_button.setOnTouchListener(new CustomPress(0.65f));
				cancel_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
						bindTVBox();
					}
				});
			}
		});
		
		bindright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Binding needs a region (locResult false) and a loaded key map (hasResult true);
				// each missing one gets its own toast.
				if (locResult) {
					Toast.makeText(TvNewBind.this, "地区位置未设定", Toast.LENGTH_SHORT).show();
				} else {
					if (hasResult) {
						bindTVBox();
						Toast.makeText(TvNewBind.this, "绑定", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TvNewBind.this, "未下载到键值", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		bindwrong.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both branches close the screen.
				if (isBinded) {
					finish();
				} else {
					// 취소
					finish();
				}
			}
		});

		// pick the region by hand
		handloc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Manual picking is offered only while unbound; SearchLoc replies through
				// onActivityResult with result code 1.
				if (isBinded) {
					Toast.makeText(TvNewBind.this, "已绑定", Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent();
					i.setClass(TvNewBind.this, SearchLoc.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(i, 1);
				}
			}
		});
		
		

		// Runs for each fix from the shared client. locResult is reset to true first, so a failed
		// fix or a missing address part leaves the region unset and keeps binding blocked.
		mLocationListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						locResult = true;
						// A null fix or location type 162 counts as a failure.
						if (location == null
								|| location.getLocType() == 162) {
							Toast.makeText(TvNewBind.this, "定位错误",
									Toast.LENGTH_LONG).show();
						} else {
							pro = location.getProvince();
							city = location.getCity();
							town = location.getDistrict();

							address = pro + "," + city + "," + town;
							// A null province, city or district becomes the text "null" in the
							// concatenation, so any hit means part of the address is missing.
							// Example: "Shandong,Qingdao,null" gives index 17, and the user is
							// asked to pick by hand.
							int index = address.indexOf("null");
							if (index > 0 || index == 0) {
								findloc.setText("请手动选择城市！");
								loadimage.setVisibility(View.GONE);
								loadimage.clearAnimation();
							} else {
								findloc.setText("正在下载键值...");
								// A fresh Work per fix, because each Work can parse its resource
								// stream only once; if findid finds no match, the ids copied below
								// stay 0.
								Work job = new Work(TvNewBind.this);
								job.findid(pro, city, town);
								ipro = job.ipid;
								icity = job.icityid;
								itown = job.itownid;
								locResult = false;
								// Starts the load only if none is running and a network is
								// available; without a network it shows a toast and starts
								// nothing.
								if (threadrun) {
									if (isNetworkConnected(TvNewBind.this)) {
										background = new BackgroundThread();
										background.start();
										threadrun = false;
									} else
										Toast.makeText(TvNewBind.this, "网络未连接",
												Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				};
		((FileFlyApplication) getApplicationContext()).mLocationClient
				.registerLocationListener(mLocationListener);
		
		// Location is started only when online and unbound; offline, the loader is hidden.
		if (isNetworkConnected(TvNewBind.this)) {
			if (!isBinded) {
			    autofindloc();
			}
		} else {
			findloc.setText("网络未连接");
			loadimage.setVisibility(View.GONE);
			loadimage.clearAnimation();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. Code 1 carries the region name and three ids in
		// its extras, and this path starts the load without a network check.
		switch (resultCode) {
		case 1:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					address = extras.getString("name");
					ipro = extras.getInt("stpid");
					icity = extras.getInt("cityid");
					itown = extras.getInt("townid");
					findloc.setText("正在下载键值...");
					locResult = false;
					if (threadrun) {
						background = new BackgroundThread();
						background.start();
						threadrun = false;
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the mode and coordinate type from the fields, a 60000 ms timeout, and address lookup,
	 * which the listener needs for province, city and district. It relies on mLocationClient,
	 * which autofindloc assigns just before calling it.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		int span = 60000;
		option.setTimeOut(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts location only while unbound and still without a region, after onPause stopped
		// it.
		if (!isBinded && locResult && mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		((FileFlyApplication) getApplicationContext()).mLocationClient
				.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	private boolean isNetworkConnected(Context context) {
		// Returns true only when a context is given and the active network reports available;
		// otherwise it returns false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Clears the stored binding and locates the region again.
	 */
	public void unbindTVBox() {
		// Does nothing unless bound; the view is reset before the flag and both preference keys
		// are cleared.
		if (isBinded) {
			unbindUI();
			isBinded = false;
			editor.putBoolean("TVBOX_BINDED", false);
			editor.putString("TVBOX_CITY", "");
			editor.commit();
		
			findloc.setText("重新确定位置...");
			findloc.setTextColor(getResources().getColor(R.color.c_c3c3c3));
            autofindloc();

		}
	}

	private void unbindUI(){
		// Shows the spinning loader, the cancel and confirm icons and the bind title, and hides
		// the unbind button.
		loadimage.setVisibility(View.VISIBLE);
		loadimage.clearAnimation();
		loadimage.startAnimation(anim);
		bindwrong.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ir_icon_cancel));
		bindright
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ir_icon_confirm));

		unbind_button.setVisibility(View.GONE);
		title_text.setText("绑定机顶盒");
	}
	
	/**
	 * Stores the binding with the current address.
	 */
	public void bindTVBox() {
		// Saves whatever address holds at this moment, whether it came from the fix or from
		// SearchLoc.
		if (!isBinded) {
			bindUI();
			isBinded = true;
			editor.putBoolean("TVBOX_BINDED", true);
			editor.putString("TVBOX_CITY", address);
			editor.commit();
		}
	}
	
	private void bindUI(){
		// Hides the loader, removes the confirm icon, shows the unbind button and puts the saved
		// address in the location label.
		loadimage.setVisibility(View.GONE);
		loadimage.clearAnimation();
		bindwrong.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tvapp_back));
		bindright.setBackgroundDrawable(null);
		title_text.setText("机顶盒");
		
		findloc.setText(address);

		unbind_button.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Vibrates, then calls whichWay on a new thread; a result of 0 is posted to buttonHandler so
	 * the dialog is built on the main thread.
	 */
	public void ControlListener(int controlId) {
		DeviceDisplayHelp.vibrate(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mBoxIRcmd.whichWay(controlId) == 0) {
					buttonHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	private void autofindloc(){
	    // Takes the client from the application and hands the application this screen's label and
	    // loader image. It then configures the client and starts it if it is not already running.
	    mLocationClient = ((FileFlyApplication) getApplication()).mLocationClient;
        ((FileFlyApplication) getApplication()).mLocationResult = findloc;
        ((FileFlyApplication) getApplication()).loadimage = loadimage;
        loadimage.setVisibility(View.VISIBLE);
        InitLocation();
        if (mLocationClient != null && !mLocationClient.isStarted()){
            mLocationClient.start();
            Log.i(TAG,"mLocationClient.start");
        }else{
            Log.i(TAG,"mLocationClient is null");
        }
	}

	/**
	 * Receives BackgroundThread's code on the main thread. A 0 marks the key map loaded, shows the
	 * address and stops location; any other code appears in a toast and stops the loader.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iresult = msg.what;
			if (msg.what == 0) {
				hasResult = true;
				findloc.setText(address);
				findloc.setTextColor(getResources().getColor(R.color.c_202020));
				loadimage.setVisibility(View.GONE);
				loadimage.clearAnimation();
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
			} else {
				Toast.makeText(TvNewBind.this, "键值加载出错请重试...(错误码：" + msg.what + ")",
						Toast.LENGTH_LONG).show();
				findloc.setText("键值加载出错");
				loadimage.setVisibility(View.GONE);
				loadimage.clearAnimation();
			}
		}
	};
	
	/**
	 * Only a 0 from ControlListener shows the alert_buttondialog, whose OK button just dismisses
	 * it.
	 */
	Handler buttonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final AlertDialog dialog = new AlertDialog.Builder(TvNewBind.this)
				.create();
				dialog.show();
				dialog.setContentView(R.layout.alert_buttondialog);
				Button ok_button = (Button) dialog.findViewById(R.id.ok_but);
				ok_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		}
	};

	/**
	 * Loads the key map for 86 and the current region ids, posts the code to messageHandler, then
	 * reopens the threadrun gate.
	 */
	class BackgroundThread extends Thread {
		public void run() {
			LoadSSCKey job = new LoadSSCKey();
			iresult = job.loadssckeymap(86, ipro, icity, itown);
			messageHandler.sendEmptyMessage(iresult);
			threadrun = true;   //让Activity也知道该线程的状态，并加以控制
		}
	}

}
