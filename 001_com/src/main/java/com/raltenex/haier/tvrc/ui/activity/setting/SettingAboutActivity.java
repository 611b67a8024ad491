/*
 * Shows the app name followed by the installed package's versionName, with a back control that
 * closes the screen.
 */
package com.raltenex.haier.tvrc.ui.activity.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;

/**
 * 设置-关于：应用名称与版本
 */
public class SettingAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty if the own package's info cannot be found, so the text then reads the app
		// name and a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about)).setText(getString(R.string.app_name) + " " + version);
	}
}
