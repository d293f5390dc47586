package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * info.path is a video file; a frame of it is taken.
 */
public class FileVideoBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		if (controller.isCanceled()) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(info.path);
			return read(retriever, info, controller);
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

	/**
	 * Reads the bitmap from the retriever, which holds the file at info.path.
	 */
	protected Bitmap read(MediaMetadataRetriever retriever, ImageInfo info,
			CancelController controller) {
		return retriever.getFrameAtTime();
	}

}
