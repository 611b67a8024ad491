/*
 * Shows a bottom-anchored dialog for managing voice bindings, with a list of bound operations and
 * a list of channels, both read through a TvrcDao that the constructor opens. Both list adapters
 * are given this dialog's handler and post messages back to it; the handler writes a bound value
 * or a record count to the database, then rebuilds both adapters from fresh queries. Add and
 * delete modes are kept in static flags on RemoteControlMainActivity, which the back key checks to
 * leave a mode before closing. Every dismissal calls the activity's vlBinder.grammerCompile().
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.model.CommandObject;
import com.raltenex.haier.tvrc.ui.activity.adapter.SpeechModeChannelsAdapter;
import com.raltenex.haier.tvrc.ui.activity.adapter.SpeechModeOperateAdapter;
import com.raltenex.haier.tvrc.utils.db.TvrcDao;

import java.util.List;

public class RemoteControlSpeechModeDialog extends Dialog {

	private static final String TAG = "RemoteControlRecordDialog";

	private RemoteControlMainActivity mRemoteControlMainActivity;
	
	private Button operate_btn;
	private Button channels_btn;	
	private Button add_channels_btn;
	private Button delete_channels_btn;
	private Button add_btn;
	private Button delete_btn;
	
	private boolean isOperateOpen = true;
	private boolean isChannelsOpen = true;
	
	private ListView operate_lv;
	private ListView channels_lv;
	private SpeechModeOperateAdapter speechModeOperateAdapter;
	private SpeechModeChannelsAdapter speechModeChannelsAdapter;
	
	private EditText channel_et;

	private LinearLayout edit_layout;
	private LinearLayout delete_layout;

	private boolean isExist;
	private int channelID;
	private int valuePosition;
	private int bindPosition = -1;
	private int recordPosition = -1;
	private int recordSize = 0;

	private TvrcDao tvrcDao;
	private List<CommandObject> listChannels;
	private List<CommandObject> listCommands;
	
	/**
	 * Handler() with no looper argument attaches to the thread that builds the dialog, so adapter
	 * messages are handled there and may touch the views directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// For what 41, arg1 indexes listChannels and arg2 is the value to bind; the row's id
			// is read first, so the position must match the list the adapter was built from.
			if(msg.what == 41){
				bindPosition = msg.arg1;
				valuePosition = msg.arg2;
				Log.e(TAG, "选中的绑定位置：" + bindPosition);
				Log.e(TAG, "频道value：" + valuePosition);

				channelID = listChannels.get(bindPosition).getId();
				tvrcDao.bindChannelValue(new CommandObject(channelID, valuePosition, 0, "", ""));
			}
			
			// For what 1, arg1 is the record count and arg2 indexes listChannels; the row's id and
			// stored value are kept so the bindRecordSize call below writes to that channel.
			if(msg.what == 1){
				recordPosition = msg.arg2;
				recordSize = msg.arg1;

				channelID = listChannels.get(recordPosition).getId();
				valuePosition = listChannels.get(recordPosition).getValue();
				Log.e(TAG, "频道录音次数：" + recordSize);
				Log.e(TAG, "频道录音位置：" + recordPosition);
			}
			
			// Same as message 1, but arg2 indexes listCommands, so the count is written to a bound
			// operation rather than a channel.
			if(msg.what == 2){
				recordPosition = msg.arg2;
				recordSize = msg.arg1;

				channelID = listCommands.get(recordPosition).getId();
				valuePosition = listCommands.get(recordPosition).getValue();
				Log.e(TAG, "绑定操作录音次数：" + recordSize);
				Log.e(TAG, "绑定操作录音位置：" + recordPosition);
			}

			// Runs for every message except 41. For 41, recordSize would still hold the count left
			// by the last 1 or 2 message, so the newly bound channel keeps its own stored count.
			if(msg.what != 41){
				tvrcDao.bindRecordSize(new CommandObject(channelID, valuePosition, recordSize, "", ""));
			}
			// Both adapters are rebuilt after every message so the lists show what was just
			// written; if getBindCommands returns null, neither list is refreshed.
			listCommands = tvrcDao.getBindCommands();
			if(listCommands != null){
				speechModeOperateAdapter = new SpeechModeOperateAdapter(mRemoteControlMainActivity, listCommands, handler);
				operate_lv.setAdapter(speechModeOperateAdapter);
				
				listChannels = tvrcDao.getChannelCommands();
				speechModeChannelsAdapter = new SpeechModeChannelsAdapter(mRemoteControlMainActivity, listChannels, handler);
				channels_lv.setAdapter(speechModeChannelsAdapter);
			}
	};
	};

	/**
	 * The DAO is opened and both lists are loaded here, before onCreate, because registerListener
	 * builds its adapters from these lists.
	 */
	public RemoteControlSpeechModeDialog(RemoteControlMainActivity remoteControlMainActivity, int theme) {
		super(remoteControlMainActivity, theme);
		this.mRemoteControlMainActivity = remoteControlMainActivity;
		
		// The DAO is closed only in the last branch of onKeyDown; other ways of dismissing leave
		// it open.
		tvrcDao = new TvrcDao(mRemoteControlMainActivity);
		tvrcDao.open();
		listChannels = tvrcDao.getChannelCommands();
		listCommands = tvrcDao.getBindCommands();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speech_mode_settings);

		Window w = getWindow();
		Display display = w.getWindowManager().getDefaultDisplay();
		// The window takes the full display width and 89% of its height; on a 1280-pixel-tall
		// display this gives (int) 1139.2 = 1139.
		int width = (int) (display.getWidth() * 1.0);
		int height = (int) (display.getHeight() * 0.89);
		w.setLayout(width, height);
		// 显示在正底部
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setAttributes(wl);

		// 获取界面上的控件引用
		findViews();
		// findViews must run first, because registerListener attaches listeners to the fields it
		// fills.
		registerListener();

	}
	
    @Override
    protected void onStop() {
        Log.e(TAG, "-------onStop-------");
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "-------onStart-------");
        super.onStart();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press undoes one step: delete mode is checked first, then add mode, and only
		// when neither flag is set is the dialog dismissed. When both flags are set, the first
		// branch handles the press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (RemoteControlMainActivity.isDeletePress) {
				delete_layout.setVisibility(View.GONE);
				RemoteControlMainActivity.isDeletePress = false;
				
				// A new adapter built from a fresh query replaces the old one, so the selection
				// held by the delete-mode adapter is dropped.
				listChannels = tvrcDao.getChannelCommands();
				speechModeChannelsAdapter = new SpeechModeChannelsAdapter(mRemoteControlMainActivity, listChannels, handler);
				channels_lv.setAdapter(speechModeChannelsAdapter);
				
				// 如果只是删除状态则返回
				return false;
			} else if (RemoteControlMainActivity.isAddPress) {
				edit_layout.setVisibility(View.GONE);
				RemoteControlMainActivity.isAddPress = false;
				// 如果只是添加状态，则返回
				return false;
			} else if (RemoteControlMainActivity.isDeletePress
					&& RemoteControlMainActivity.isAddPress) {
				// 当两种状态都有的时候，不返回dismiss掉
			} else {
				// dismiss() runs grammerCompile before the DAO is closed.
				dismiss();
				tvrcDao.close();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void dismiss() {
		System.out.println("voice setting dismiss...");
        mRemoteControlMainActivity.vlBinder.grammerCompile();
		super.dismiss();
	}

	private void findViews() {
		operate_btn = (Button) findViewById(R.id.operate_btn);
		channels_btn = (Button) findViewById(R.id.channels_btn);
		add_channels_btn = (Button) findViewById(R.id.add_channel);
		delete_channels_btn = (Button) findViewById(R.id.delete_channel);
		
		add_btn = (Button) findViewById(R.id.add_btn);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		
		operate_lv = (ListView) findViewById(R.id.operate_lv);
		channels_lv = (ListView) findViewById(R.id.channels_lv);

		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		delete_layout = (LinearLayout) findViewById(R.id.delete_layout);

		channel_et = (EditText) findViewById(R.id.channel_add_edit);

	}

	/**
	 * Both adapters share this dialog's handler, which is how row actions reach handleMessage.
	 */
	private void registerListener() {
		// 设置适配器
		speechModeOperateAdapter = new SpeechModeOperateAdapter(
				mRemoteControlMainActivity, listCommands, handler);
		operate_lv.setAdapter(speechModeOperateAdapter);
		speechModeChannelsAdapter = new SpeechModeChannelsAdapter(
				mRemoteControlMainActivity, listChannels, handler);
		channels_lv.setAdapter(speechModeChannelsAdapter);
		
		
		operate_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each section button toggles between collapsed and expanded and swaps its
				// background; both lists start expanded.
				if (isOperateOpen) {
					operate_btn.setBackgroundResource(R.drawable.bind_closed);
					operate_lv.setVisibility(View.GONE);
					isOperateOpen = false;
				} else {
					operate_btn.setBackgroundResource(R.drawable.bind_open);
					operate_lv.setVisibility(View.VISIBLE);
					isOperateOpen = true;
				}

			}
		});

		channels_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isChannelsOpen) {
					channels_btn.setBackgroundResource(R.drawable.bind_closed);
					channels_lv.setVisibility(View.GONE);
					isChannelsOpen = false;
				} else {
					channels_btn.setBackgroundResource(R.drawable.bind_open);
					channels_lv.setVisibility(View.VISIBLE);
					isChannelsOpen = true;
				}

			}
		});
		
		add_channels_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// isAddPress is static so onKeyDown and the activity read the same flag.
				edit_layout.setVisibility(View.VISIBLE);
				RemoteControlMainActivity.isAddPress = true;
				channel_et.clearFocus();
			}
		});

		delete_channels_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete_layout.setVisibility(View.VISIBLE);
				RemoteControlMainActivity.isDeletePress = true;
				
				// The adapter is recreated after isDeletePress is set, so it is built while delete
				// mode is on; it reuses the cached listChannels rather than querying again.
				speechModeChannelsAdapter = new SpeechModeChannelsAdapter(mRemoteControlMainActivity, listChannels, handler);
				channels_lv.setAdapter(speechModeChannelsAdapter);
			}
		});

		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is trimmed, so "  News " is checked and stored as "News". A name is
				// rejected if it is empty or equals the edit_alert text.
				String channel_name = channel_et.getText().toString().trim();
				if (channel_name != null 
						&& !channel_name.equals(mRemoteControlMainActivity.getResources().getString(R.string.edit_alert))
						&& !"".equals(channel_name)) {

					isExist = tvrcDao.isChannelExist(new CommandObject(0, 0, 0, channel_name, channel_name));
					Log.e(TAG, "是否存在名称:" + isExist);
					Log.e(TAG, "频道名称：" + channel_name);
					if(!isExist){
						// A new channel is stored with value -1 and a record count of 0; the
						// channel list is then reloaded so the row appears.
						tvrcDao.addChannel(new CommandObject(0, -1, 0, 
								channel_name, channel_name));
						listChannels = tvrcDao.getChannelCommands();
						speechModeChannelsAdapter = new SpeechModeChannelsAdapter(mRemoteControlMainActivity, listChannels, handler);
						channels_lv.setAdapter(speechModeChannelsAdapter);
						edit_layout.setVisibility(View.GONE);
						add_channels_btn.setVisibility(View.VISIBLE);
						// 关闭软键盘
						InputMethodManager imm = (InputMethodManager) mRemoteControlMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Any view in this window supplies a valid token for hiding the keyboard;
						// channels_btn is used here.
						imm.hideSoftInputFromWindow(channels_btn.getWindowToken(), 0);
					}else{
						Toast.makeText(mRemoteControlMainActivity, mRemoteControlMainActivity.getResources().getString(R.string.channel_is_exist), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(mRemoteControlMainActivity, mRemoteControlMainActivity.getResources().getString(R.string.edit_alert), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//删除按钮监听
		delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen flags are indexed by list position and matched against a fresh query
				// by index i, so they line up only if getChannelCommands returns rows in the order
				// the adapter shows. For example, flags [false, true, true] delete rows 1 and 2 of
				// that query.
				List<Boolean> results = speechModeChannelsAdapter.getListChosen();
				Log.e(TAG, "选中的选项：" + results);
				String channelName = "";
				int id = 0;
				// channels is a local snapshot taken before the loop, so deleting rows by id
				// inside the loop does not shift the later indexes.
				List<CommandObject> channels = tvrcDao.getChannelCommands();
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i)) {
						channelName = channels.get(i).getChannelName();
						id = channels.get(i).getId();
						Log.e(TAG, "chosedItem:" + channelName);
						Log.e(TAG, "chosed channelId:" + id);
						tvrcDao.delChannel(new CommandObject(id, 0, 0, channelName, channelName));
						// Delete mode is cleared only when at least one row is chosen; if none is
						// chosen, the delete layout stays visible.
						delete_layout.setVisibility(View.GONE);
						RemoteControlMainActivity.isDeletePress = false;
					}
				}
				listChannels = tvrcDao.getChannelCommands();
				speechModeChannelsAdapter = new SpeechModeChannelsAdapter(mRemoteControlMainActivity, listChannels, handler);
				channels_lv.setAdapter(speechModeChannelsAdapter);
			}
		});
	}
}
