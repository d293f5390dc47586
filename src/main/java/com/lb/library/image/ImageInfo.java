/*
 * Holds every option for one image request: the source (scheme and path), the kind of file, the
 * target size, the pixel format, rotation, placeholder and fallback resources, and an optional
 * decoder, transform, executor and listener. Its toString is the request key, used for the memory
 * and disk caches and as the tag that ties a view to its request. copy builds a variant request,
 * such as the fallback image load.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

import com.lb.library.image.displayer.BitmapDisplayer;
import com.lb.library.image.transform.BitmapTransformation;

import java.util.concurrent.Executor;

/**
 * 图片信息
 */
public class ImageInfo
{
	public static final String SCHEME_FILE = "file";
	public static final String SCHEME_ASSETS = "assets";
	public static final String SCHEME_NET = "net";
	public static final String SCHEME_DRAWABLE = "drawable";
	public static final String SCHEME_CONTENT = "content";
	/**
	 * Marks a width or height as unknown; the fallback-image load sets both to it.
	 */
	public static final int UNDEFINED_SIZE = -1;

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_APP = 3;
	/** 默认缺省的图片大小（像素） */
	public static final int DEFAUT_SIZE = 128;

	/** 图片唯一标识 */
	public String flag;
	/** 图片路径 */
	public String path;
	/** 路径类型 */
	public String scheme = SCHEME_FILE;

	/** 宽（像素） */
	public int width = DEFAUT_SIZE;
	/** 高（像素） */
	public int height = DEFAUT_SIZE;
	/** 默认加载出错时的图片 */
	public int defaultImageId;
	/** 占位图 */
	public int occupyingImageId;
	/** 占位图过滤器 */
	public ColorFilter colorFilter;
	/** 旋转角度 */
	public int degrees;
	public int type = TYPE_IMAGE;

	public Bitmap.Config config = Bitmap.Config.RGB_565;
	/** 图片显示加载器 */
	public BitmapDisplayer displayer;
	/** 图片额外的转换器 */
	public BitmapTransformation transformation;

	public int exifDegrees;
	/** 是否开启读取JPEG文件的旋转角度 */
	public boolean isExifEnabled = true;
	/** 是否启用占位图显示 */
	public boolean isOccupyingEnabled = true;
	/** 是否调整图片的宽高适配原图 */
	public boolean isAdjustSource = false;

	/**
	 * When set, the request runs here instead of on the shared pool.
	 */
	public Executor customExecutor;
	public OnLoadedListener onLoadedListener;

	@Override
	public String toString()
	{
		// The parts are joined with no separator, and degrees plus the flag are added as numbers
		// first. For example, no flag, 128x128, RGB_565, degrees 0, isAdjustSource false and no
		// transformation or displayer gives "128128RGB_5651" followed by the path. exifDegrees,
		// colorFilter and the placeholder ids do not affect the key.
		return (flag == null ? "" : flag) + width + height + config.name() + (degrees + (isAdjustSource ? 0 : 1)) + (transformation != null ? transformation.key() : "")
				+ (displayer == null ? "" : displayer.getClass().getSimpleName()) + path;
	}

	/**
	 * flag, colorFilter, transformation and onLoadedListener are not copied and stay at their
	 * defaults.
	 */
	public ImageInfo copy()
	{
		ImageInfo info = new ImageInfo();
		info.path = path;
		info.scheme = scheme;
		info.width = width;
		info.height = height;
		info.defaultImageId = defaultImageId;
		info.degrees = degrees;
		info.type = type;
		info.config = config;
		info.displayer = displayer;
		info.exifDegrees = exifDegrees;
		info.isExifEnabled = isExifEnabled;
		info.isAdjustSource = isAdjustSource;
		info.occupyingImageId = occupyingImageId;
		info.isOccupyingEnabled = isOccupyingEnabled;
		info.customExecutor = customExecutor;
		return info;
	}

	public int getRotateDegrees()
	{
		// For example, degrees 90 with exifDegrees 90 gives 180, or 90 when EXIF reading is off.
		return isExifEnabled ? degrees + exifDegrees : degrees;
	}
}
