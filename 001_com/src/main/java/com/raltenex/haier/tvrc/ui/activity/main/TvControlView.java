/*
 * A Fragment that inflates the TV control layout once in onCreate, taking both context and handler
 * from the main activity's static instance, and returns that view from onCreateView. A
 * TVControlHolder finds the views and sets the listeners, then setControlBackDefault clears the
 * status image's background.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltenex.haier.tvrc.R;

@SuppressLint({ "NewApi", "ValidFragment" })
public class TvControlView extends Fragment {

	private Context context;
	private View view;
	private TVControlHolder remoteControlMainHolder;
	public Handler handler;
	@SuppressLint("ValidFragment")
	public TvControlView() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = NewRemoteControlMainActivity.remoteControlMainActivity;
		handler = NewRemoteControlMainActivity.remoteControlMainActivity.handler;
		view = LayoutInflater.from(context).inflate(R.layout.tvcontrol_layout, null);
		initUi();
		setControlBackDefault();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return view;
	}
	private void initUi() {
		remoteControlMainHolder = new TVControlHolder(context, view, handler);
		remoteControlMainHolder.findView();
		remoteControlMainHolder.setListener();
	}
	/**设置控制器为默认*/
	public void setControlBackDefault() {
		// Resource id 0 removes the background; the holder must be set up first, as onCreate does.
		remoteControlMainHolder.control_key_status_image
				.setBackgroundResource(0);
	}
}
