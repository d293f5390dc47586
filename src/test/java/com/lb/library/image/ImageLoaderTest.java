/*
 * Tests the image loader end to end under Robolectric: init with default or given settings, sync
 * and async loads from files, assets, the network, content, video, music and APKs, the
 * transformations, the memory and disk caches, and task removal. Helpers cover the sample size,
 * the thread pool's queue order and MD5. Each test gets a new disk cache folder from init(). Async
 * work is driven either by an executor that only queues runnables, so the test runs them itself,
 * or by idling the main looper until a listener fires.
 */
package com.lb.library.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.lb.library.CancelController;
import com.lb.library.CollectionUtil;
import com.lb.library.MD5Util;
import com.lb.library.image.cache.CacheBitmapDrawable;
import com.lb.library.image.cache.ImageCache;
import com.lb.library.image.cache.LruCache;
import com.lb.library.image.displayer.FileImageBitmapDisplayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every test calls init on this loader before it runs, so each starts with its own cache
	 * folder.
	 */
	private final ImageLoader loader = ImageLoader.getInstance();
	private File cacheDir;
	private int iconId;

	@Before
	public void init() throws IOException
	{
		// A new folder for each test keeps one test's disk entries from reaching the next.
		cacheDir = tmp.newFolder("cache");
		ImageConfigure configure = new ImageConfigure();
		configure.setDiskCacheDir(cacheDir.getPath());
		loader.init(context, configure);
		// The icon is resolved by name at runtime. The default-image, placeholder and APK checks
		// expect it to come out 48 px wide with green at its centre.
		iconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
	}

	/** A width x height bitmap, red on its left half and blue on its right. */
	private static Bitmap redBlue(int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		// Splitting at width/2 means a pixel's colour tells which half of the source it came from
		// after a crop, fit or rotation.
		canvas.drawRect(0, 0, width / 2f, height, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(width / 2f, 0, width, height, paint);
		return bitmap;
	}

	private static byte[] jpeg(Bitmap bitmap)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 100 keeps the colours close to pure, so the loose isRed and isBlue thresholds
		// survive JPEG loss and filtering.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		return os.toByteArray();
	}

	private File file(String name, byte[] data) throws IOException
	{
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	private static ImageInfo info(String scheme, int type, String path, int size)
	{
		ImageInfo info = new ImageInfo();
		info.scheme = scheme;
		info.type = type;
		info.path = path;
		info.width = size;
		info.height = size;
		return info;
	}

	private static boolean isRed(int color)
	{
		// The thresholds are loose on purpose, so blur at the red/blue edge or JPEG noise does not
		// flip the result.
		return Color.red(color) > 200 && Color.blue(color) < 60;
	}

	private static boolean isBlue(int color)
	{
		return Color.blue(color) > 200 && Color.red(color) < 60;
	}

	private static boolean isIconGreen(int color)
	{
		return Color.green(color) > 100 && Color.red(color) < 80;
	}

	@Test
	public void initWithDefaultsOrGivenConfigure() throws IOException
	{
		// With null settings, init must create the default disk folder.
		loader.init(context, null);
		assertTrue(new File(LoadHelper.getDefaultDiskDir(context)).isDirectory());

		File dir = new File(tmp.getRoot(), "given");
		ImageConfigure configure = new ImageConfigure();
		// A 1-byte memory cache holds nothing, so the loaded image must be missing from memory but
		// present in the given disk folder.
		configure.setMemoryCacheSize(1);
		configure.setDiskCacheDir(dir.getPath());
		configure.setThreadCount(1);
		loader.init(context, configure);
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file("a.jpg", jpeg(redBlue(64, 64))).getPath(), 32);
		assertNotNull(loader.loadImageSync(info));
		assertNull(loader.getLoadHelper().getImageCache().getBitmapFromMemory(info.toString()));
		// The disk entry is named by the MD5 of the info's key string with a ".0" suffix.
		assertTrue(new File(dir, MD5Util.getMD5(info.toString()) + ".0").isFile());
	}

	@Test
	public void loadImageSyncCropsFileOrGivesDefaultImage() throws IOException
	{
		// The sample size stays 1, because 200/2 = 100 is below 128. Covering 128x128 scales by
		// max(128/400, 128/200) = 0.64, which gives 256x128; the middle 128 columns are kept, so
		// the red/blue edge sits at x = 64.
		Bitmap bitmap = loader.loadImageSync(info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file("a.jpg", jpeg(redBlue(400, 200))).getPath(), 128));
		assertEquals(128, bitmap.getWidth());
		assertEquals(128, bitmap.getHeight());
		assertTrue(isRed(bitmap.getPixel(4, 64)));
		assertTrue(isBlue(bitmap.getPixel(123, 64)));

		ImageInfo missing = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, "/no/such.jpg", 128);
		// A missing file with no default image gives null.
		assertNull(loader.loadImageSync(missing));
		missing.defaultImageId = iconId;
		bitmap = loader.loadImageSync(missing);
		// With defaultImageId set, the icon comes back at its own 48 px, not at the requested 128.
		assertEquals(48, bitmap.getWidth());
		assertTrue(isIconGreen(bitmap.getPixel(24, 24)));
	}

	@Test
	public void loadImageShowsPlaceholderThenResultForCurrentKeyOnly() throws IOException
	{
		final List<Runnable> queued = new ArrayList<Runnable>();
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file("a.jpg", jpeg(redBlue(64, 64))).getPath(), 32);
		info.occupyingImageId = iconId;
		// This executor only queues, so the test decides when the load runs.
		info.customExecutor = queued::add;
		ImageView view = new ImageView(context);
		loader.loadImage(view, info);
		// A second request for the same view and key must not queue another task.
		loader.loadImage(view, info);
		assertEquals(1, queued.size());
		// Until the task runs, the view shows the occupying image rather than a cached bitmap.
		assertFalse(view.getDrawable() instanceof CacheBitmapDrawable);
		assertNotNull(view.getDrawable());
		// The task runs on this thread; idling the main looper delivers the result it posted.
		queued.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(32, ((CacheBitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		ImageView rebound = new ImageView(context);
		ImageInfo other = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, info.path, 16);
		other.customExecutor = queued::add;
		loader.loadImage(rebound, other);
		// Changing the tag stands for the view being reused for another image, so the finished
		// load must not be shown on it. Nothing else is shown either, because this info has no
		// occupying image.
		rebound.setTag("another image");
		queued.get(1).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(rebound.getDrawable());
	}

	@Test
	public void preloadFillsMemoryCacheAndTellsListener() throws Exception
	{
		final Bitmap[] loaded = new Bitmap[1];
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file("a.jpg", jpeg(redBlue(64, 64))).getPath(), 32);
		info.onLoadedListener = new OnLoadedListener()
		{
			@Override
			public void onLoaded(ITarget target, Bitmap bitmap)
			{
				loaded[0] = bitmap;
			}
		};
		// A preload has no target; only the listener and the memory cache see the result.
		loader.preloadImage(info);
		// Waits at most 100 × 20 ms = 2 s, idling the main looper so that the listener's call is
		// delivered.
		for (int i = 0; i < 100 && loaded[0] == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The listener must get the very bitmap held in memory under info.toString().
		assertSame(loaded[0], loader.getLoadHelper().getImageCache().getBitmapFromMemory(info.toString()));
	}

	@Test
	public void fileWithExifOrientationComesBackRotated() throws IOException
	{
		File file = file("a.jpg", jpeg(redBlue(64, 32)));
		ExifInterface exif = new ExifInterface(file.getPath());
		// The file is 64x32 with red on the left. A 90° clockwise turn puts red at the top of a
		// 32x64 image.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file.getPath(), 32);
		// A 32x64 target fits the turned image exactly, and the sample size stays 1 because 32/2 =
		// 16 is below 64.
		info.height = 64;
		Bitmap bitmap = loader.loadImageSync(info);
		// Loading records the EXIF rotation on the info.
		assertEquals(90, info.exifDegrees);
		assertTrue(isRed(bitmap.getPixel(16, 4)));
		assertTrue(isBlue(bitmap.getPixel(16, 59)));
	}

	@Test
	public void assetsNetAndContentSourcesLoad() throws IOException
	{
		// With an undefined size the asset keeps its own 48 px width.
		assertEquals(48, loader.loadImageSync(info(ImageInfo.SCHEME_ASSETS, ImageInfo.TYPE_IMAGE, "icon.png", ImageInfo.UNDEFINED_SIZE)).getWidth());

		final byte[] data = jpeg(redBlue(40, 20));
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/b.jpg", exchange -> {
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(data);
			}
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/b.jpg";
			ImageInfo net = info(ImageInfo.SCHEME_NET, ImageInfo.TYPE_IMAGE, url, 16);
			// Sampling stays at 1 (20/2 = 10 < 16). The sync path returns the 40 px original
			// because, as the net displayer's note says, it hands network loads a cancelled
			// controller so that the transform is skipped. loadBitmap with a live controller does
			// transform, to 16 px.
			assertEquals(40, loader.loadImageSync(net).getWidth());
			assertEquals(16, loader.getLoadHelper().loadBitmap(net, new CancelController(), false).getWidth());
		} finally
		{
			server.stop(0);
		}

		Uri uri = Uri.parse("content://media/external/images/1");
		// Robolectric's resolver serves these bytes for the uri, and this path is transformed to
		// 16 px.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
		assertEquals(16, loader.loadImageSync(info(ImageInfo.SCHEME_CONTENT, ImageInfo.TYPE_IMAGE, uri.toString(), 16)).getWidth());
	}

	@Implements(MediaMetadataRetriever.class)
	public static class PictureShadow extends ShadowMediaMetadataRetriever
	{
		/**
		 * Static, because Robolectric makes the shadow instances itself and the test cannot reach
		 * them.
		 */
		static byte[] picture;

		@Implementation
		protected byte[] getEmbeddedPicture()
		{
			return picture;
		}
	}

	@Test
	@Config(shadows = PictureShadow.class)
	public void videoMusicAndAppSourcesLoad() throws IOException
	{
		// The shadow returns this 30x30 frame for the path, and the undefined size leaves it
		// unscaled.
		ShadowMediaMetadataRetriever.addFrame("/music/a.mp4", 1, redBlue(30, 30));
		assertEquals(30, loader.loadImageSync(info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_VIDEO, "/music/a.mp4", ImageInfo.UNDEFINED_SIZE)).getWidth());

		PictureShadow.picture = jpeg(redBlue(20, 20));
		// The music path decodes the embedded JPEG that the shadow returns.
		assertEquals(20, loader.loadImageSync(info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_MUSIC, "/music/a.mp3", ImageInfo.UNDEFINED_SIZE)).getWidth());

		// The APK's icon is drawn at its intrinsic 48 px, because no size was asked for.
		Bitmap icon = loader.loadImageSync(info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_APP, new File("target/app.ap_").getAbsolutePath(), ImageInfo.UNDEFINED_SIZE));
		assertEquals(48, icon.getWidth());
		assertTrue(isIconGreen(icon.getPixel(24, 24)));
	}

	@Test
	public void transformationsCropFitAndAdjust()
	{
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, "x", 100);
		// Cover scale max(100/400, 100/200) = 0.5 gives 200x100, which is then cut to 100x100.
		Bitmap crop = LoadHelper.getBitmapTransformationFromPool(LoadHelper.TRANSFORM_CENTER_CROP).transform(redBlue(400, 200), info);
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
		// Fit scale min(100/400, 100/200) = 0.25 gives 100x50.
		Bitmap fit = LoadHelper.getBitmapTransformationFromPool(LoadHelper.TRANSFORM_FIT_CENTER).transform(redBlue(400, 200), info);
		assertEquals(100, fit.getWidth());
		assertEquals(50, fit.getHeight());
		// At 90° the source counts as 200x400, so min(100/200, 100/400) = 0.25 gives 50x100. The
		// red left half turns to the top, and the source is recycled because a new bitmap is
		// returned.
		info.degrees = 90;
		Bitmap source = redBlue(400, 200);
		Bitmap turned = LoadHelper.getBitmapTransformationFromPool(LoadHelper.TRANSFORM_FIT_CENTER).transform(source, info);
		assertEquals(50, turned.getWidth());
		assertTrue(isRed(turned.getPixel(25, 5)));
		assertTrue(source.isRecycled());
		Bitmap adjusted = LoadHelper.getBitmapTransformationFromPool(LoadHelper.TRANSFORM_ADJUSTSOURCE).transform(redBlue(400, 200), info);
		assertEquals(100, adjusted.getWidth());
		assertEquals(200, adjusted.getHeight());

		info.width = ImageInfo.UNDEFINED_SIZE;
		source = redBlue(400, 200);
		// rotateAndScale returns the same instance when either requested side is undefined.
		assertSame(source, LoadHelper.getBitmapTransformationFromPool(LoadHelper.TRANSFORM_CENTER_CROP).transform(source, info));
	}

	@Test
	public void newLoaderFindsDecodedImageOnDisk() throws IOException
	{
		File file = file("a.jpg", jpeg(redBlue(64, 64)));
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file.getPath(), 32);
		// The first load decodes the file and writes the result to the disk cache.
		assertNotNull(loader.loadImageSync(info));
		// With the source gone and init run again on the same folder, a 32 px result can only come
		// from the cached copy.
		assertTrue(file.delete());
		ImageConfigure configure = new ImageConfigure();
		configure.setDiskCacheDir(new File(tmp.getRoot(), "cache").getPath());
		loader.init(context, configure);
		Bitmap bitmap = loader.loadImageSync(info);
		assertEquals(32, bitmap.getWidth());
	}

	@Test
	public void removeCacheAndRemoveTask() throws IOException
	{
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file("a.jpg", jpeg(redBlue(64, 64))).getPath(), 32);
		final String key = info.toString();
		Bitmap bitmap = loader.loadImageSync(info);
		// Both flags are set, so the matching entry must leave memory and disk, and its bitmap
		// must be recycled.
		loader.removeCache(new CollectionUtil.Judge<String>()
		{
			@Override
			public boolean canRemove(String string)
			{
				return string.equals(key);
			}
		}, true, true);
		assertTrue(bitmap.isRecycled());
		assertNull(loader.getLoadHelper().getImageCache().getBitmapFromMemory(key));
		assertNull(loader.getLoadHelper().getImageCache().getBitmapFromDisk(key));

		final List<Runnable> queued = new ArrayList<Runnable>();
		info.customExecutor = queued::add;
		ImageView view = new ImageView(context);
		loader.loadImage(view, info);
		// Task tags are the info's key string. A task removed while still queued must show and
		// cache nothing when it runs.
		loader.removeTask(new CollectionUtil.Judge<LoadTask>()
		{
			@Override
			public boolean canRemove(LoadTask task)
			{
				return task.getTag().equals(key);
			}
		});
		queued.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
		assertNull(loader.getLoadHelper().getImageCache().getBitmapFromMemory(key));
	}

	@Test
	public void diskCacheReleasesEntryAndFiles() throws IOException
	{
		ImageCache cache = new ImageCache(0, 1024 * 1024, tmp.newFolder("disk").getPath(), 1);
		Bitmap recycled = redBlue(8, 8);
		recycled.recycle();
		// A recycled bitmap is written first and a good one next under the same key; every read
		// must return the good 8 px bitmap.
		cache.putBitmapToDisk("a", recycled);
		cache.putBitmapToDisk("a", redBlue(8, 8));
		// Counts this process's open descriptors through Linux /proc, so 20 reads must not leave
		// files open; the slack of 10 allows for unrelated opens.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++)
			assertEquals(8, cache.getBitmapFromDisk("a").getWidth());
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void drawingRecycledBitmapReloadsIt() throws IOException
	{
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, file("a.jpg", jpeg(redBlue(64, 64))).getPath(), 32);
		Bitmap bitmap = loader.loadImageSync(info);
		// The drawable keeps the info, so drawing it after its bitmap is recycled must load a live
		// 32 px bitmap again.
		CacheBitmapDrawable drawable = new CacheBitmapDrawable(context.getResources(), bitmap, info);
		bitmap.recycle();
		drawable.draw(new Canvas(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		assertFalse(drawable.getBitmap().isRecycled());
		assertEquals(32, drawable.getBitmap().getWidth());
	}

	@Test
	public void sampleSizeIsLargestPowerOfTwoKeepingTheSize()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// For 128: 1000/2 and 520/2 pass, 1000/4 = 250 and 520/4 = 130 pass, and 1000/8 = 125
		// fails, so the sample is 4.
		options.outWidth = 1000;
		options.outHeight = 520;
		ImageInfo info = info(ImageInfo.SCHEME_FILE, ImageInfo.TYPE_IMAGE, "x", 128);
		new FileImageBitmapDisplayer().setOptions(options, info);
		assertEquals(4, options.inSampleSize);
		assertFalse(options.inJustDecodeBounds);
		info.width = ImageInfo.UNDEFINED_SIZE;
		// The same options are reused. An undefined width skips the loop and resets the sample to
		// 1.
		new FileImageBitmapDisplayer().setOptions(options, info);
		assertEquals(1, options.inSampleSize);
	}

	@Test
	public void memoryCacheEvictsLeastRecentlyUsedByBytes()
	{
		Bitmap a = redBlue(10, 10), b = redBlue(10, 10), c = redBlue(10, 10);
		// The cache fits exactly two bitmaps. Reading "a" makes "b" the least recently used, so
		// putting "c" evicts "b".
		LruCache cache = new LruCache(2 * a.getByteCount());
		cache.put("a", a);
		cache.put("b", b);
		cache.get("a");
		cache.put("c", c);
		assertNull(cache.get("b"));
		assertEquals(2, cache.keys().size());
	}

	@Test
	public void threadPoolTakesQueuedTasksInItsOrder() throws InterruptedException
	{
		// The first task is taken straight by the single worker and blocks on the gate, so tasks 1
		// to 3 all queue. FIFO then runs 1, 2, 3, while LIFO's offer puts each one at the head, so
		// it runs 3, 2, 1.
		for (int type : new int[] { ThreadPool.FIFO, ThreadPool.LIFO })
		{
			final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
			final CountDownLatch gate = new CountDownLatch(1);
			ThreadPool pool = new ThreadPool(1, type);
			pool.execute(() -> {
				try
				{
					gate.await();
				} catch (InterruptedException e)
				{
					throw new RuntimeException(e);
				}
			});
			for (int i = 1; i <= 3; i++)
			{
				final int n = i;
				pool.execute(() -> order.add(n));
			}
			gate.countDown();
			// shutdown still runs the queued tasks, and the wait is bounded at 5 s, so a stuck
			// pool fails the assert instead of hanging.
			pool.shutdown();
			pool.awaitTermination(5, TimeUnit.SECONDS);
			assertEquals(type == ThreadPool.FIFO ? List.of(1, 2, 3) : List.of(3, 2, 1), order);
		}
	}

	@Test
	public void md5IsLowerCaseHex()
	{
		// The expected value is the standard MD5 test vector for "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5("abc"));
	}
}
