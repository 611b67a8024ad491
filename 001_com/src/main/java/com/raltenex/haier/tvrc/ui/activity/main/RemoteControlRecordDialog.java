/*
 * Shows an untitled, sized dialog whose button starts speech recording or recognition through the
 * main activity's vlBinder, depending on the mode passed in. Both constructors install
 * statusListener on that binder. Recognized command ids and channel numbers are then forwarded as
 * key presses to the activity's CommandManager. Completion clears isRecording and, for the
 * query/store variant, posts a message to the supplied Handler. In setting mode the third release
 * closes the dialog, and presses under 500 ms apart or during a running session are ignored.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.haier.tvrc.constants.TVRCConstant;
import com.telteren.speech.listener.StatusListener;

/**
 * 录音页面
 */
public class RemoteControlRecordDialog extends Dialog {

	private static final String TAG = "RemoteControlRecordDialog";
	private Button record_btn;
	private ImageView voice_img;
	private RemoteControlMainActivity mRemoteControlMainActivity;
	private String voiceTag;
	/**
	 * Counts recordings started in setting mode; the post-increment passes 0, 1, 2 to voiceRecord
	 * while the release handler sees 1, 2, 3.
	 */
	private int recordTimes = 0;
	private int from = 0;
	/**
	 * Set when a recording or recognition starts and cleared only by finished, so presses in
	 * between start nothing.
	 */
	private boolean isRecording = false;
	/** 分辨率确定大小 */
	private DisplayMetrics dm = new DisplayMetrics();
	private int pw;
	private int ph;
	private long lastRecordTime = 0;
	private int recordPosition;
	private Handler mHandler;
	private int typeFrom;
	/**
	 * 语音识别监听
	 */
	private StatusListener statusListener = new StatusListener() {
		@Override
		public void resultCommand(int commandId) {
			sendToast("识别结果:commandId:" + commandId);
			CommandManager cm = mRemoteControlMainActivity.getCommandService();
			if (cm != null) {
				cm.whichWay(commandId);
			} else {
				sendToast("设备未选中.");
			}
		}

		@Override
		public void sendChannel(int channel) {
			sendToast("识别结果:channel:" + channel);
			CommandManager cm = mRemoteControlMainActivity.getCommandService();
			if (cm != null) {
				// Channel 100 is sent as digits 1, 0, 0; two-digit channels split into tens and
				// units, so 42 sends 4 then 2; single digits are sent alone.
				if (channel == 100) {
					cm.numButton(1);
					cm.numButton(0);
					cm.numButton(0);
				} else if (channel >= 10) {
					cm.numButton(channel / 10);
					cm.numButton(channel % 10);
				} else if (channel < 10) {
					cm.numButton(channel);
				}
			} else {
				sendToast("设备未选中.");
			}
		}

		@Override
		public void finished(int tag, int recordid, String taginfo) {
			sendToast("识别结束 " + taginfo);
			isRecording = false;
			// typeFrom 1 posts what 2 and typeFrom 2 posts what 1, both carrying the record id and
			// list position; the first constructor leaves typeFrom at 0, so its null handler is
			// never used.
			if (typeFrom == 1) {
				Message message = new Message();
				message.what = 2;
				message.arg1 = recordid;
				message.arg2 = recordPosition;
				mHandler.sendMessage(message);
			} else if(typeFrom == 2){
				Message message = new Message();
				message.what = 1;
				message.arg1 = recordid;
				message.arg2 = recordPosition;
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 语音识别 Dialog
	 * 
	 * @param context
	 * @param theme
	 */
	public RemoteControlRecordDialog(RemoteControlMainActivity context,
			int theme, String keyType, int status) {
		super(context, theme);
		mRemoteControlMainActivity = context;
		voiceTag = keyType;
		from = status;
		// Registering here routes the binder's recognition callbacks to this dialog from
		// construction on.
		mRemoteControlMainActivity.vlBinder.setListener(statusListener);
	}

	/**
	 * 查询、存储 页面语音识别Dialog
	 * 
	 * @param context
	 * @param keyType
	 * @param pageStatus
	 * @param position
	 * @param theme
	 */
	public RemoteControlRecordDialog(RemoteControlMainActivity context,
			String keyType, int pageStatus, int position, Handler handler, int from, int theme) {
		super(context, theme);
		mRemoteControlMainActivity = context;
		voiceTag = keyType;
		this.from = pageStatus;
		recordPosition = position;
		mHandler = handler;
		typeFrom = from;
		mRemoteControlMainActivity.vlBinder.setListener(statusListener);
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recording);
		Window mWindow = this.getWindow();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Display d = mWindow.getWindowManager().getDefaultDisplay();
		pw = dm.widthPixels;
		ph = dm.heightPixels;
		int w = 0;
		int h = 0;
		// A display exactly 960 pixels tall gets full width by 52% of height; any other gets 90%
		// by 62%, so 1080x1920 yields 972x1190.
		if (ph == 960) {
			w = (int) (d.getWidth() * 1);
			h = (int) (d.getHeight() * 0.52);
		} else {
			w = (int) (d.getWidth() * 0.9);
			h = (int) (d.getHeight() * 0.62);
		}
		mWindow.setLayout(w, h);
		mWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		mWindow.setAttributes(wl);
		findViews();
		registerListener();
	};

	private void findViews() {
		voice_img = (ImageView) findViewById(R.id.voice);
		record_btn = (Button) findViewById(R.id.record);
	}

	private void registerListener() {
		record_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the event when no binder exists keeps the recording calls below from
				// running.
				if (mRemoteControlMainActivity.vlBinder == null)
					return true;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isRecording) {
						System.out.println("正在录音...");
					} else {
						long time = System.currentTimeMillis();
						boolean bTemp = false;
						// 两次按下间隔需超过500毫秒
						if ((time - lastRecordTime) > 500)
							bTemp = true;
						// Updated even for rejected presses, so a tap 300 ms after an accepted one
						// is rejected and a further tap 400 ms later is rejected too, since each
						// gap is measured from the previous tap.
						lastRecordTime = time;
						if (bTemp) {
							isRecording = true;
							if (from == TVRCConstant.SETTING_MENU) {
								mRemoteControlMainActivity.vlBinder
										.voiceRecord(voiceTag, recordTimes++);
							} else if (from == TVRCConstant.FUNCTION_MENU) {
								mRemoteControlMainActivity.vlBinder
										.voiceRecognize();
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.e(TAG, "recordTimes" + recordTimes);
					if (from == TVRCConstant.FUNCTION_MENU) {

					} else if (from == TVRCConstant.SETTING_MENU) {
						// recordTimes was already incremented on press, so 3 here means the third
						// recording started and the dialog closes.
						if (recordTimes == 1) {
							Toast.makeText(mRemoteControlMainActivity,
									"第一次录音....", Toast.LENGTH_SHORT).show();
						} else if (recordTimes == 2) {
							Toast.makeText(mRemoteControlMainActivity,
									"第二次录音....", Toast.LENGTH_SHORT).show();
						} else if (recordTimes == 3) {
							dismiss();
							Toast.makeText(mRemoteControlMainActivity,
									"第三次录音....", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Returning false leaves the event to the button's own handling.
				return false;
			}
		});
	}

	private void sendToast(final String msg) {
		// Posts to the UI thread so listener callbacks can show toasts from whatever thread
		// invokes them.
		mRemoteControlMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mRemoteControlMainActivity, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
