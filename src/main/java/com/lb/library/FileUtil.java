package com.lb.library;

import android.media.ExifInterface;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * 存储空间信息
	 */
	public static class StorageInfo {
		/** 总大小(字节) */
		public long totalSize;
	}

	/**
	 * The size of the storage that holds path; 0 when it cannot be read.
	 */
	public static StorageInfo queryStorageInfo(String path) {
		StorageInfo info = new StorageInfo();
		try {
			StatFs statFs = new StatFs(path);
			info.totalSize = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Makes the folder at path, or with isFile the empty file and its parent folders.
	 */
	public static File createFile(String path, boolean isFile) {
		File file = new File(path);
		if (!isFile) {
			file.mkdirs();
			return file;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * The rotation that the JPEG's EXIF orientation asks for: 0, 90, 180 or 270.
	 */
	public static int getExifOrientation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

}
