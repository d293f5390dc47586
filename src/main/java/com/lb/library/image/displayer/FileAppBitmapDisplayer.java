package com.lb.library.image.displayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * info.path is an APK file; its icon is drawn to a bitmap.
 */
public class FileAppBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		if (controller.isCanceled()) {
			return null;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(info.path, 0);
			if (packageInfo == null) {
				return null;
			}
			// Without the source paths the icon cannot be read from an APK that is not installed.
			packageInfo.applicationInfo.sourceDir = info.path;
			packageInfo.applicationInfo.publicSourceDir = info.path;
			return drawToBitmap(packageInfo.applicationInfo.loadIcon(pm), info);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
