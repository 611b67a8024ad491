/*
 * Answers two questions about a package through PackageManager: whether it is installed, and
 * whether the bundled apk is newer. The second compares the installed versionCode with the bundled
 * apk's versionCode. Because getPackageArchiveInfo reads only a file path, the apk must first be
 * copied out of the assets.
 */
package com.evteren.hotprogrem.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackageUtils {
	private static final String TAG = "PackageUtils";

	public static boolean isInstalled(Context context, String pkg) {
		try {
			// Flags 0 ask for no extra details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 已安装的版本是否低于assets中apkName的版本(versionCode).
	 * The apk is read through context's assets and copied to the cache dir for
	 * getPackageArchiveInfo. A missing package counts as old (it needs installing); an asset that
	 * cannot be read, or an apk of another package, counts as not old.
	 * launcherClass is the remote app's start class (HotListViewTools.clazz); nothing here needs it.
	 */
	public static boolean isOldVersion(String pkg, String apkName, Context context, Class launcherClass) {
		PackageManager pm = context.getPackageManager();
		int installedCode;
		try {
			installedCode = pm.getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}

		File apk = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(apkName);
			// A unique temp name keeps concurrent calls from overwriting each other's copy. The
			// finally block deletes the copy on every path.
			apk = File.createTempFile("apk", "_" + apkName, context.getCacheDir());
			fos = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			// The stream is closed before parsing so that the whole apk is on disk, and fos is
			// nulled so that finally does not close it again.
			fos.close();
			fos = null;

			PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
			if (info == null || !pkg.equals(info.packageName)) {
				SLog.w(TAG, apkName + " is not an apk of " + pkg);
				return false;
			}
			// For example, installed 10 and bundled 12 gives true, and equal codes give false.
			return installedCode < info.versionCode;
		} catch (IOException e) {
			SLog.w(TAG, "read " + apkName + " failed", e);
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (apk != null) {
				apk.delete();
			}
		}
	}
}
