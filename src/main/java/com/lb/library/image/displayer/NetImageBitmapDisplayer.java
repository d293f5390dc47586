package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * info.path is an http(s) URL.
 */
public class NetImageBitmapDisplayer extends BitmapDisplayer {

	/**
	 * The controller is not checked: ImageLoader.loadImageSync hands network loads one that is
	 * already cancelled, only so that the transform is skipped. LoadHelper caches no bitmap loaded
	 * under a cancelled controller, and LoadTask posts none.
	 */
	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(info.path).openConnection();
			return decode(readBytes(connection.getInputStream()), info);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

}
