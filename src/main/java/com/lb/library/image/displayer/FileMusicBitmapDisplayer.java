/*
 * Decodes a music file's embedded picture, sampled toward the info's size, using the retriever
 * that the video displayer sets up and releases.
 */
package com.lb.library.image.displayer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * info.path is a music file; its embedded picture is decoded.
 */
public class FileMusicBitmapDisplayer extends FileVideoBitmapDisplayer {

	@Override
	protected Bitmap read(MediaMetadataRetriever retriever, ImageInfo info,
			CancelController controller) {
		byte[] picture = retriever.getEmbeddedPicture();
		// Cancel is checked after the picture is read but before the decode, so a late cancel
		// skips the decode; a file with no picture gives null.
		return picture == null || controller.isCanceled() ? null : decode(picture, info);
	}

}
