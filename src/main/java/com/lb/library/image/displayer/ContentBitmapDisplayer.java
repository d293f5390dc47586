/*
 * Reads an image through the ContentResolver from the Uri in info.path and samples it toward the
 * info's size. Returns null on cancel or on any failure.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * info.path is a Uri read through the ContentResolver.
 */
public class ContentBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		if (controller.isCanceled()) {
			return null;
		}
		try {
			// readBytes closes the stream even when reading fails. An exception from parsing,
			// opening or decoding is caught, and the method returns null.
			return decode(readBytes(context.getContentResolver().openInputStream(Uri.parse(info.path))), info);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
