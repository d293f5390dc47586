/*
 * Reads an image from the app's assets and samples it toward the info's size. Returns null on
 * cancel or on any failure.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * info.path is a path inside assets/.
 */
public class AssetsImageBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		// Cancel is checked only here, before the asset opens, so a cancel during the read still
		// decodes.
		if (controller.isCanceled()) {
			return null;
		}
		try {
			return decode(readBytes(context.getAssets().open(info.path)), info);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
