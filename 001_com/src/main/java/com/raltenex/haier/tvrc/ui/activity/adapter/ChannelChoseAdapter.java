/*
 * Lists 100 channel buttons, each labelled with the localized channel string followed by its row
 * index, and shows in light blue the row that matches the channel value given at construction.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;

public class ChannelChoseAdapter extends BaseAdapter {
	private static final String TAG = "ChannelChoseAdapter";
	private RemoteControlMainActivity mRemoteControlMainActivity;

	/**
	 * The row count is fixed, so positions run from 0 to 99 whatever channels really exist.
	 */
	private int maxChannelSize = 100;
	private int channelValue;
	private String channelName = null;

	public ChannelChoseAdapter(RemoteControlMainActivity remoteControlMainActivity, int channelValue) {
		this.mRemoteControlMainActivity = remoteControlMainActivity;
		this.channelValue = channelValue;
	}

	@Override
	public int getCount() {
		return maxChannelSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mRemoteControlMainActivity).inflate(R.layout.channel_listitem, null);

		Button channel_btn = (Button) view.findViewById(R.id.channel_btn);
		// Each call inflates a new row, so the light blue never carries over to another row. With
		// channelValue 5, only the button labelled with 5 is blue.
		if (channelValue == position) {
			channel_btn.setTextColor(mRemoteControlMainActivity.getResources().getColor(R.color.light_blue));
		}
		channelName = mRemoteControlMainActivity.getResources().getString(R.string.channel) + position;
		channel_btn.setText(channelName);
		return view;
	}

}
