package com.lb.library;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	/**
	 * The versionCode of the manifest, or 0 when the package cannot be read.
	 */
	public static int loadAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

}
