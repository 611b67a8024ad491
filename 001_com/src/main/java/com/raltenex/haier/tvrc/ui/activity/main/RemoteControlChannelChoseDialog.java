/*
 * Shows a bottom-anchored dialog with a grid of channel entries that ChannelChoseAdapter builds
 * from the channelValue passed in. A toggle button hides or shows the channel layout. Tapping a
 * grid cell marks the main activity as bound, posts a message with the bind position and the
 * tapped index to the caller's Handler, and closes the dialog.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.adapter.ChannelChoseAdapter;

public class RemoteControlChannelChoseDialog extends Dialog {
	private static final String TAG = "RemoteControlChannelChoseDialog";
	/**
	 * view
	 */
	private GridView channel_gv;
	private Button expend_btn;
	private RelativeLayout channel_layout;
	/**
	 * adapter
	 */
	private ChannelChoseAdapter channelChoseAdapter;
	/**
	 * Used as the dialog's context and again as the context handed to the adapter.
	 */
	private RemoteControlMainActivity mRemoteControlMainActivity;
	/**
	 * handler
	 */
	private Handler mHandler;
	/**
	 * flag
	 */
	private boolean isOpen = true;
	/**
	 * data
	 */
	private int bindPostition;
	/**
	 * Passed unchanged to ChannelChoseAdapter in registerListener; the dialog reads it nowhere
	 * else.
	 */
	private int channelValue;
	/**
	 * Grid index of the last tapped cell, sent as arg2.
	 */
	private int valuePosition;

	public RemoteControlChannelChoseDialog(
			RemoteControlMainActivity remoteControlMainActivity,
			Handler handler, 
			int bindPosition,
			int channelValue,
			int theme) {
		// theme is the style resource applied to the dialog window.
		super(remoteControlMainActivity, theme);

		this.mRemoteControlMainActivity = remoteControlMainActivity;
		this.mHandler = handler;
		this.bindPostition = bindPosition;
		this.channelValue = channelValue;
		Log.e(TAG, "select position:" + this.bindPostition);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 取得主窗体
		setContentView(R.layout.channel_chose);
		Window w = getWindow();

		// 设置对话框弹出时宽高
		Display display = w.getWindowManager().getDefaultDisplay();
		// The factors give full display width and 89% of its height, truncated by the int cast: a
		// 1920-pixel-tall display gives 1708.8, stored as 1708.
		int width = (int) (display.getWidth() * 1.0);
		int height = (int) (display.getHeight() * 0.89);
		w.setLayout(width, height);
		// BOTTOM gravity pins the shortened window to the lower edge, leaving the top 11% of the
		// screen uncovered.
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setAttributes(wl);

		
		// 取得对象
		
		findViews();
		// findViews must run first, because registerListener uses channel_gv and expend_btn, which
		// are null until then.
		registerListener();
	}

	

	private void findViews() {

		channel_gv = (GridView) findViewById(R.id.channel_list);
		// A color-0 drawable is fully transparent, so pressed grid cells show no selector
		// highlight.
		channel_gv.setSelector(new ColorDrawable(0));
		expend_btn = (Button) findViewById(R.id.operate_btn);
		channel_layout = (RelativeLayout) findViewById(R.id.channel_layout);
	}

	private void registerListener() {

		channelChoseAdapter = new ChannelChoseAdapter(
				mRemoteControlMainActivity, channelValue);

		channel_gv.setAdapter(channelChoseAdapter);
		// expand button toggles the channel layout
		expend_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// isOpen starts true, so the first click hides the layout and each later click
				// flips it back.
				if (isOpen) {
					channel_layout.setVisibility(View.GONE);
					isOpen = false;
					}else {
					channel_layout.setVisibility(View.VISIBLE);
					isOpen = true;
				}
			}
		});

		channel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Static flag on the main activity, set before the message is queued.
				RemoteControlMainActivity.isBind = true;
				valuePosition = position;
				// what 41 tags the message for the handler; arg1 is the bind position from the
				// constructor and arg2 the tapped index, e.g. bind position 2 and the fourth cell
				// give arg1=2, arg2=3.
				Message msg = new Message();
				msg.what = 41;
				msg.arg1 = bindPostition;
				msg.arg2 = valuePosition;
				mHandler.sendMessage(msg);

				// sendMessage only queues the message, so the dialog is dismissed before the
				// handler processes it.
				dismiss();

			}
		});

	}

}
