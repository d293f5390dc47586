/*
 * Holds the image loader's settings; each getter returns what its setter stored, with no range
 * checks. The defaults are three threads, FIFO order, logging off and disk cache sizing on, with
 * the sizes and the folder left unset.
 */
package com.lb.library.image;

/**
 * ImageLoader 的配置. Sizes of 0 are computed from the device, a null directory is the default one.
 */
public class ImageConfigure
{
	private int threadCount = 3;
	/**
	 * With FIFO, queued loads run in the order they were asked for; with LIFO, the newest runs
	 * first.
	 */
	private int queueProcessingType = ThreadPool.FIFO;
	private boolean logEnabled;
	/** 内存缓存大小(字节) */
	private int memoryCacheSize;
	private boolean useDiskCacheSize = true;
	/** 磁盘缓存大小(字节) */
	private long diskCacheSize;
	private String diskCacheDir;

	public int getThreadCount()
	{
		return threadCount;
	}

	public void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}

	public int getQueueProcessingType()
	{
		return queueProcessingType;
	}

	/**
	 * {@link ThreadPool#FIFO} or {@link ThreadPool#LIFO}.
	 */
	public void setQueueProcessingType(int queueProcessingType)
	{
		this.queueProcessingType = queueProcessingType;
	}

	public boolean isLogEnabled()
	{
		return logEnabled;
	}

	public void setLogEnabled(boolean logEnabled)
	{
		this.logEnabled = logEnabled;
	}

	public int getMemoryCacheSize()
	{
		return memoryCacheSize;
	}

	/**
	 * As initWithDefaultsOrGivenConfigure checks, a size too small for any bitmap, such as 1,
	 * keeps loaded images out of memory while the disk cache still gets them.
	 */
	public void setMemoryCacheSize(int memoryCacheSize)
	{
		this.memoryCacheSize = memoryCacheSize;
	}

	public boolean isUseDiskCacheSize()
	{
		return useDiskCacheSize;
	}

	public void setUseDiskCacheSize(boolean useDiskCacheSize)
	{
		this.useDiskCacheSize = useDiskCacheSize;
	}

	public long getDiskCacheSize()
	{
		return diskCacheSize;
	}

	public void setDiskCacheSize(long diskCacheSize)
	{
		this.diskCacheSize = diskCacheSize;
	}

	public String getDiskCacheDir()
	{
		return diskCacheDir;
	}

	public void setDiskCacheDir(String diskCacheDir)
	{
		this.diskCacheDir = diskCacheDir;
	}
}
