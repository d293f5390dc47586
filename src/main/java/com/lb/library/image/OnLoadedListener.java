package com.lb.library.image;

import android.graphics.Bitmap;

public interface OnLoadedListener
{
	/**
	 * Called on the main thread; target is null for a preload, bitmap null when nothing loaded.
	 */
	void onLoaded(ITarget target, Bitmap bitmap);
}
