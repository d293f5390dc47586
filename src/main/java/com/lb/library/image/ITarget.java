/*
 * Receives loader callbacks: beginLoad when requested, finishLoad with the result.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

public interface ITarget
{
	void beginLoad(Bitmap bitmap, ImageInfo info);

	void finishLoad(Bitmap bitmap, ImageInfo info);

	Object getTag();
}
