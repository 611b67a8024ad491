/*
 * Prints a one-line banner to standard output with the app name from resources and the installed
 * package's version name. If the package lookup throws, the hard-coded default version is used,
 * and a null activity prints nothing.
 */
package com.raltenex.haier.yiping.version;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.raltenex.haier.tvrc.R;

/**
 * 输出版本信息
 */
public class Version {
	public static void print(Activity act) {
		String ver = "1.0.10";
		if (act != null) {
			try {
				ver = act.getPackageManager().getPackageInfo(
						act.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String versionInfo = "软件名称:"
					+ act.getResources().getString(
							R.string.app_name)
					+ "  版本号:" + ver + "  发布日期：2012.8.23 12:10"+"  发布人：张三  Rev:11216";
			System.out.println(versionInfo);
		}
	}
}
