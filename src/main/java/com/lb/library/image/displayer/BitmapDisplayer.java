package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载器: reads one kind of source into a bitmap.
 */
public abstract class BitmapDisplayer {

	/** 是否打印加载异常 */
	public static boolean DEBUG;

	/**
	 * Null when nothing could be read or the controller was cancelled.
	 */
	public abstract Bitmap display(Context context, ImageInfo info, CancelController controller);

	/**
	 * Run between the bounds decode and the pixel decode: the largest power-of-two sample that
	 * keeps the image at least info.width x info.height (none for an undefined size), info.config,
	 * and inJustDecodeBounds cleared.
	 */
	public void setOptions(BitmapFactory.Options options, ImageInfo info) {
		int sampleSize = 1;
		if (info.width > 0 && info.height > 0) {
			while (options.outWidth / (sampleSize * 2) >= info.width
					&& options.outHeight / (sampleSize * 2) >= info.height) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = info.config;
		options.inJustDecodeBounds = false;
	}

	/**
	 * Decodes the bytes in two passes, as FileImageBitmapDisplayer decodes a file.
	 */
	protected Bitmap decode(byte[] data, ImageInfo info) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		setOptions(options, info);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	protected byte[] readBytes(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			return os.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * Draws the drawable to a new bitmap of its own size, or of the info's size when it has none.
	 */
	protected Bitmap drawToBitmap(Drawable drawable, ImageInfo info) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			width = info.width > 0 ? info.width : ImageInfo.DEFAUT_SIZE;
			height = info.height > 0 ? info.height : ImageInfo.DEFAUT_SIZE;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, info.config);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

}
