/*
 * Binds a load request to an ImageView and stores the request key as the view's tag. beginLoad
 * shows a cached bitmap or a placeholder and records the key. finishLoad applies a result only if
 * the tag still matches, so a view reused for another request ignores stale results.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lb.library.image.cache.CacheBitmapDrawable;

public class ImageViewTarget implements ITarget
{
	private ImageView mImageView;

	public ImageViewTarget(ImageView imageView)
	{
		mImageView = imageView;
	}

	@Override
	public void beginLoad(Bitmap bitmap, ImageInfo info)
	{
		if (mImageView == null)
			return;
		// This runs first so that finishLoad, whether called below or later by the task, sees a
		// matching tag.
		mImageView.setTag(info.toString());
		if (bitmap != null && !bitmap.isRecycled())
		{
			finishLoad(bitmap, info);
		} else if (info.isOccupyingEnabled)
		{
			// The placeholder id wins; when none is set, the default image serves as the
			// placeholder.
			int id = info.occupyingImageId != 0 ? info.occupyingImageId : info.defaultImageId;
			if (id != 0)
			{
				mImageView.setImageResource(id);
				if (info.colorFilter != null)
					mImageView.getDrawable().setColorFilter(info.colorFilter);
			}
		}
	}

	@Override
	public void finishLoad(Bitmap bitmap, ImageInfo info)
	{
		if (mImageView == null)
			return;
		Object flag = mImageView.getTag();
		if (!info.toString().equals(flag))
			return;
		if (bitmap == null)
		{
			mImageView.setImageResource(info.defaultImageId);
			// without a default image there is no drawable to filter
			if (info.colorFilter != null && mImageView.getDrawable() != null)
				mImageView.getDrawable().setColorFilter(info.colorFilter);
		} else
		{
			mImageView.setImageDrawable(new CacheBitmapDrawable(mImageView.getResources(), bitmap, info));
		}

	}

	public ImageView getImageView()
	{
		return mImageView;
	}

	@Override
	public Object getTag()
	{
		return mImageView != null ? mImageView.getTag() : null;
	}

}
