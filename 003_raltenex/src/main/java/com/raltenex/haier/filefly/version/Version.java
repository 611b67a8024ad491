/*
 * Prints one line with the app's label, its installed version name and fixed publishing text to
 * standard output. If the package lookup fails, the version field shows a fixed fallback text
 * instead.
 */
package com.raltenex.haier.filefly.version;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.raltenex.haier.filefly.R;

public class Version {
	
	public static void print(Activity activity){
		
		String versionName = null;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "not found versionName";
			e.printStackTrace();
		}
		
		String info  = "Name:" + activity.getResources().getString(R.string.app_name)+ "  Version:" + versionName +
				"  Date:2012.09.26 17:30" + "  Publisher:Alex.Sample";
	
		System.out.println(info);
	}
}
