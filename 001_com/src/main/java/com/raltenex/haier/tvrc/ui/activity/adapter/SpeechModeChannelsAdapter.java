/*
 * Backs a speech-mode list of channel commands, building one row per CommandObject with its name,
 * a voice icon, a bind button and a selection checkbox. Tapping the voice icon opens a
 * RemoteControlRecordDialog, and tapping the bind button opens a RemoteControlChannelChoseDialog;
 * both get the shared Handler and the row position. Checkbox states live in a parallel flag list,
 * one per position, which callers read through getListChosen.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.constants.TVRCConstant;
import com.raltenex.haier.tvrc.model.CommandObject;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlChannelChoseDialog;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlRecordDialog;

import java.util.ArrayList;
import java.util.List;

public class SpeechModeChannelsAdapter extends BaseAdapter {
	private static final String TAG = "SpeechModeChannelsAdapter";
	private RemoteControlRecordDialog mRemoteControlRecordDialog;
	private List<CommandObject> listChannels;
	private RemoteControlMainActivity mRemoteControlMainActivity;
	private RemoteControlChannelChoseDialog mRemoteControlChannelChoseDialog;
	private Handler mHandler;
	/**
	 * Selection flags indexed like listChannels, one Boolean per position.
	 */
	private ArrayList<Boolean> listChosen = null;

	public SpeechModeChannelsAdapter(
			RemoteControlMainActivity remoteControlMainActivity,
			List<CommandObject> listChannels, Handler handler) {
		this.mRemoteControlMainActivity = remoteControlMainActivity;
		this.listChannels = listChannels;
		this.mHandler = handler;
		// Starts with one false flag per channel, so nothing is selected at first.
		resetListChosen(listChannels.size(), false);
	}

	public int getCount() {
		return listChannels.size();
	}

	/**
	 * Returns the position itself rather than the CommandObject at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated on every call and convertView is ignored, so no listener or
		// checkbox state carries over from another row.
		view = LayoutInflater.from(mRemoteControlMainActivity).inflate(
				R.layout.speech_mode_listitem, null);
		TextView channel_name_txt = (TextView) view
				.findViewById(R.id.operate_name);
		channel_name_txt.setTextSize(15);
		Button channel_bind_btn = (Button) view
				.findViewById(R.id.voice_setting);
		CheckBox channel_select = (CheckBox) view
				.findViewById(R.id.channel_select);
		ImageView voice_img = (ImageView) view.findViewById(R.id.voice);
		// The checkbox shows only while the activity's static delete flag is set.
		if (!RemoteControlMainActivity.isDeletePress) {
			channel_select.setVisibility(View.GONE);
		} else {
			channel_select.setVisibility(View.VISIBLE);
		}
		final CommandObject channel = listChannels.get(position);
		channel_name_txt.setText(channel.getChannelName());
		final int value = channel.getValue();
		int size = channel.getRecordSize();
		// A record size of zero or less gives the plain voice icon; any positive size gives the
		// recorded one.
		if (size <= 0) {
			voice_img.setBackgroundResource(R.drawable.nor_voice);
		} else {
			voice_img.setBackgroundResource(R.drawable.voice);

		}
		// A value of -1 marks a channel with no binding and gets a fixed label in red; any other
		// value is shown after the fixed prefix, so 7 gives that prefix followed by 7.
		if (value == -1) {
			channel_bind_btn.setText("未绑定");
			channel_bind_btn
					.setTextColor(mRemoteControlMainActivity.getResources()
							.getColor(R.color.red));
		} else {
			channel_bind_btn.setText("频道" + value);
		}
		voice_img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The dialog gets the tag of the row's command, the row position and mHandler, and
				// this adapter passes 2 as its mode argument.
				mRemoteControlRecordDialog = new RemoteControlRecordDialog(
						mRemoteControlMainActivity, listChannels.get(position)
								.getTag(), TVRCConstant.SETTING_MENU, position,
						mHandler, 2, R.style.dialog);
				mRemoteControlRecordDialog.show();
			}
		});
		channel_bind_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mRemoteControlChannelChoseDialog = new RemoteControlChannelChoseDialog(
						mRemoteControlMainActivity, mHandler, position,
						channel.getValue(), R.style.dialog);
				mRemoteControlChannelChoseDialog.show();
			}
		});

		// The box is set before its listener is attached, so restoring the stored flag does not
		// trigger the toggle below.
		channel_select.setChecked(listChosen.get(position));
		channel_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.i(TAG, "chose position:" + position);
						Log.i(TAG, "adaper selected channelName:"
								+ listChannels.get(position).getChannelName());
						// Flips the stored flag instead of copying isChecked, so it stays in step
						// with the box only while each change fires once.
						if (listChosen.get(position)) {
							listChosen.set(position, false);
						} else {
							listChosen.set(position, true);
						}
					}
				});
		return view;
	}

	/**
	 * Replaces the flag list with a new list holding size copies of b.
	 */
	private void resetListChosen(int size, boolean b) {
		listChosen = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			listChosen.add(b);
		}
	}

	/**
	 * Returns the live list, so callers see later toggles and their changes affect this adapter.
	 */
	public ArrayList<Boolean> getListChosen() {
		return listChosen;
	}
}
