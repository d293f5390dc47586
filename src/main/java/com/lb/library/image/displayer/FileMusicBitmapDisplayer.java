package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * info.path is a music file; its embedded picture is decoded.
 */
public class FileMusicBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		if (controller.isCanceled()) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(info.path);
			byte[] picture = retriever.getEmbeddedPicture();
			return picture == null || controller.isCanceled() ? null : decode(picture, info);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
