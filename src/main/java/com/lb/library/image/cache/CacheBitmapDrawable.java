/*
 * A BitmapDrawable that, when asked to draw a bitmap that has since been recycled, reloads it
 * synchronously through ImageLoader from the stored ImageInfo and swaps it in before drawing. Only
 * the three-argument constructor stores an ImageInfo, so a drawable built any other way cannot
 * recover and skips drawing once its bitmap is recycled.
 */
package com.lb.library.image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * 带缓存，自动拉起Bitmap图片<br />
 * 考虑到 {@link BitmapDrawable#setBitmap(Bitmap)}方法为私有方法无法覆写传递一个新的Bitmap.采用了反射
 */
public class CacheBitmapDrawable extends BitmapDrawable {

	/**
	 * Request parameters used to reload the image; null unless given through the Resources,
	 * Bitmap, ImageInfo constructor.
	 */
	private ImageInfo info;

	/**
	 * @param bitmap源图
	 * @param info图片的请求参数
	 */
	public CacheBitmapDrawable(Resources res, Bitmap bitmap, ImageInfo info) {
		super(res, bitmap);
		this.info = info;
	}

	public CacheBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public CacheBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	@SuppressWarnings("deprecation")
	public CacheBitmapDrawable(InputStream is) {
		super(is);
	}

	@SuppressWarnings("deprecation")
	public CacheBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	public CacheBitmapDrawable(Resources res) {
		super(res);
	}

	@SuppressWarnings("deprecation")
	public CacheBitmapDrawable(String filepath) {
		super(filepath);
	}

	public CacheBitmapDrawable() {
		super();
	}

	public void draw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && bitmap.isRecycled()) {
			// 图片被回收,重新拉起一下
			Bitmap d = null;
			if (info != null) {
				d = ImageLoader.getInstance().loadImageSync(info);
			}
			// Nothing usable to draw, so return before super.draw would hand a recycled bitmap to
			// the canvas.
			if (d == null || d.isRecycled()) {
				return;
			}
			// 因为重新拉起.让bitmap为新的
			try {
				// setBitmap is looked up by name on the superclass and made accessible so the
				// reloaded bitmap replaces the recycled one; if the lookup or call throws, this
				// frame is not drawn.
				Method method = getClass().getSuperclass()
						.getDeclaredMethod("setBitmap", Bitmap.class);
				method.setAccessible(true);
				method.invoke(this, d);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		super.draw(canvas);
	}

}
