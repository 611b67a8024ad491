/*
 * Prints one line to standard output with the app name from resources, the installed package's
 * version name, and fixed date and publisher strings.
 */
package com.raltenex.haier.tvrc.Version;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.raltenex.haier.tvrc.R;

public class Version {
	public static void print(Activity activity) {
		String appName = activity.getResources().getString(R.string.app_name);
		String version;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, a placeholder text stands in for the version.
			version = "not found versionName";
			e.printStackTrace();
		}
		String date = "2014.02.16 17:30";
		String publisher = "Alex.Sample";
		String str = "Name:" + appName + "  Version:" + version + "  Date:" + date + "  Publisher:" + publisher;
		System.out.println(str);
	}
}
