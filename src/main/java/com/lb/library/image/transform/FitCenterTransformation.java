package com.lb.library.image.transform;

import android.graphics.Bitmap;

import com.lb.library.image.ImageInfo;

/**
 * 居中适配: fits inside the size, rotated by the info's degrees.
 */
public class FitCenterTransformation extends BitmapTransformation {

	@Override
	public Bitmap transform(Bitmap source, ImageInfo info) {
		return rotateAndScale(source, info, false);
	}

	@Override
	public String key() {
		return FitCenterTransformation.class.getSimpleName();
	}

}
