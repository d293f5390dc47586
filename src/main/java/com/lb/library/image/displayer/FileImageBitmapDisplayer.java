/*
 * Decodes the image file at info.path in two passes: first only its bounds, which setOptions uses
 * to adjust the decode options, then the real bitmap. Cancellation is checked before each pass.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.image.ImageInfo;

public class FileImageBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		if (controller.isCanceled()) {
			return null;
		}

		// The EXIF orientation is written onto info itself, so it goes with the request object.
		if (info.isExifEnabled) {
			// 获取JPEG图片的exif旋转角度
			info.exifDegrees = FileUtil.getExifOrientation(info.path);
		}

		// 开始读取图片
		try {
			// 图片宽高
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(info.path, options);

			// 设置Options
			setOptions(options, info);

			if (controller.isCanceled()) {
				return null;
			}

			// 读取Bitmap
			return BitmapFactory.decodeFile(info.path, options);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
