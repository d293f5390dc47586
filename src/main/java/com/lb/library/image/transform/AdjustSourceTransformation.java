/*
 * Rotates a bitmap by the request's rotation and scales it so the rotated image covers info.width
 * by info.height. It returns a new bitmap sized to the rotated, scaled source and recycles the
 * original. With no rotation, no source, or a non-positive target size, the source comes back
 * unchanged.
 */
package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lb.library.image.ImageInfo;

/**
 * 裁剪变形的
 */
public class AdjustSourceTransformation extends BitmapTransformation {

	@Override
	public Bitmap transform(Bitmap source, ImageInfo info) {

		final int targetWidth = info.width;
		final int targetHeight = info.height;
		final float degrees = info.getRotateDegrees() % 360;

		// 防止非法
		if (source == null || targetWidth <= 0 || targetHeight <= 0) {
			return source;
		}
		// 不需要调整
		if (degrees == 0) {
			return source;
		}

		// 调整后，源图的宽高
		final float newSourceWidth;
		final float newSourceHeight;

		// 需要旋转,计算出新的宽高
		if (degrees % 180 == 0) {
			newSourceWidth = source.getWidth();
			newSourceHeight = source.getHeight();
		} else {
			newSourceWidth = source.getHeight();
			newSourceHeight = source.getWidth();
		}

		// 根据需要缩放的图大还是源图大
		float p = Math.max(targetWidth / newSourceWidth, targetHeight
				/ newSourceHeight);

		// 裁减完，图片的新宽高
		int cropWidth = (int) (newSourceWidth * p);
		int cropHeight = (int) (newSourceHeight * p);

		float tx = (cropWidth - source.getWidth()) / 2;
		float ty = (cropHeight - source.getHeight()) / 2;
		// 进行变换(旋转和缩放)
		Matrix matrix = new Matrix();
		// The translation centres the unscaled source on the output; rotation and scale then both
		// pivot on the output centre.
		matrix.setTranslate(tx, ty);
		float cpX = cropWidth / 2;
		float cpY = cropHeight / 2;
		matrix.postRotate(degrees, cpX, cpY);
		matrix.postScale(p, p, cpX, cpY);

		// 新建Bitmap
		Bitmap scaleBitmap = Bitmap.createBitmap(cropWidth, cropHeight,
				info.config);

		// 画个Canvas
		Canvas canvas = new Canvas(scaleBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(source, matrix, paint);

		// 回收 源图
		if (source != scaleBitmap) {
			source.recycle();
		}

		return scaleBitmap;
	}

	@Override
	public String key() {
		return AdjustSourceTransformation.class.getSimpleName();
	}

}
