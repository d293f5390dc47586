package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lb.library.image.ImageInfo;

/**
 * 图片转换器
 */
public abstract class BitmapTransformation {

	/**
	 * Returns the source itself or a new bitmap; in the latter case the source is recycled.
	 */
	public abstract Bitmap transform(Bitmap source, ImageInfo info);

	/**
	 * Part of the image key, so that each transformation caches apart.
	 */
	public abstract String key();

	/**
	 * Rotates the source by info.getRotateDegrees() and scales it to cover info.width x
	 * info.height, cut to that size around the centre (crop), or to fit inside it keeping the
	 * aspect ratio. An undefined size returns the source untouched.
	 */
	protected Bitmap rotateAndScale(Bitmap source, ImageInfo info, boolean crop) {
		if (source == null || info.width <= 0 || info.height <= 0) {
			return source;
		}
		final float degrees = info.getRotateDegrees() % 360;
		final boolean turned = degrees % 180 != 0;
		final int sourceWidth = turned ? source.getHeight() : source.getWidth();
		final int sourceHeight = turned ? source.getWidth() : source.getHeight();
		final float scaleX = info.width / (float) sourceWidth;
		final float scaleY = info.height / (float) sourceHeight;
		final float scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		final int width = crop ? info.width : Math.max(1, Math.round(sourceWidth * scale));
		final int height = crop ? info.height : Math.max(1, Math.round(sourceHeight * scale));
		if (degrees == 0 && width == source.getWidth() && height == source.getHeight()) {
			return source;
		}

		// The source's centre goes to the result's centre, turned and scaled about it.
		Matrix matrix = new Matrix();
		matrix.setTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		matrix.postTranslate(width / 2f, height / 2f);

		Bitmap result = Bitmap.createBitmap(width, height, info.config);
		new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		source.recycle();
		return result;
	}

}
