/*
 * Builds a screen whose channel-up, channel-down, volume and light controls only show a toast
 * saying the function is not achieved, while the exit button opens RemoteControlMainActivity.
 * onCreate inflates the three_screen layout, looks up the five views and then attaches a click
 * listener to each, so the fields filled by findViews are shared with setEventLisenter and must be
 * set first.
 */
package com.raltenex.haier.tvrc.ui.activity.threescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;
import com.raltenex.utils.Tools;

public class ThreeScreenActivity extends Activity {

	private ImageView img_channel_up;
	private ImageView img_channel_down;
	private ImageView img_sound_circle;
	private Button btn_closeLight;
	private Button btn_exit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_screen);
		// findViews must run after setContentView, because findViewById searches the inflated
		// layout, and before setEventLisenter, whose setOnClickListener calls would otherwise be
		// made on null fields and throw.
		findViews();
		setEventLisenter();
	}

	private void findViews() {
		img_channel_up=(ImageView) findViewById(R.id.img_channel_up);
		img_channel_down=(ImageView) findViewById(R.id.img_channel_down);
		img_sound_circle=(ImageView) findViewById(R.id.img_sound_circle);
		btn_exit=(Button) findViewById(R.id.btn_threeScreen_exit);
		btn_closeLight=(Button) findViewById(R.id.btn_threeScreen_closeLight);
	}
	
	private void setEventLisenter() {
		img_channel_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showToast(ThreeScreenActivity.this, getString(R.string.channel_increase_not_achieve));
			}
		});
		img_channel_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showToast(ThreeScreenActivity.this, getString(R.string.channel_reduction_not_achieve));
			}
		});
		img_sound_circle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showToast(ThreeScreenActivity.this, getString(R.string.volume_adjustment_not_achieve));
			}
		});
		btn_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the main activity with a plain explicit intent and calls no finish(), so
				// this screen is left underneath it in the task rather than closed.
				Intent mIntent=new Intent(ThreeScreenActivity.this, RemoteControlMainActivity.class);
				startActivity(mIntent);
			}
		});
		btn_closeLight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showToast(ThreeScreenActivity.this, getString(R.string.this_function_not_achieve));	
			}
		});
	}
	
	
}
