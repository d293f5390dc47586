package com.lb.library.image.transform;

import android.graphics.Bitmap;

import com.lb.library.image.ImageInfo;

/**
 * 中心裁剪: covers the size and is cut to it, rotated by the info's degrees.
 */
public class CenterCropTransformation extends BitmapTransformation {

	@Override
	public Bitmap transform(Bitmap source, ImageInfo info) {
		return rotateAndScale(source, info, true);
	}

	@Override
	public String key() {
		return CenterCropTransformation.class.getSimpleName();
	}

}
