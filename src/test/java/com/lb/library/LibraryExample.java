/*
 * For each entry, the test runs the image through the async path and then the sync path and prints
 * the size each one produced. It then shows the progress dialog and prints what GameLaunch.text
 * returns for the dialog's decor view. Running it needs the properties set on the JVM.
 */
package com.lb.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.lb.library.image.ITarget;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.OnLoadedListener;
import com.lb.library.progress.CommenProgressDialog;

import org.cocos2dx.cpp.GameLaunch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library as a caller uses it: loads each scheme:path of -Dimages, then shows the progress
 * dialog with -Dmessage. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	@Test
	public void run() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader.getInstance().init(activity, null);
		// The default empty property splits into one empty entry, which the colon check skips. An
		// entry such as file:/a/b.jpg gives scheme "file" and path "/a/b.jpg"; only the first
		// colon splits.
		for (String image : System.getProperty("images", "").split(",")) {
			if (image.indexOf(':') < 0) {
				continue;
			}
			ImageInfo info = new ImageInfo();
			info.scheme = image.substring(0, image.indexOf(':'));
			info.path = image.substring(image.indexOf(':') + 1);
			// The flag is an array so that the anonymous listener can set it. The listener runs
			// when the main looper is idled on this thread.
			final boolean[] done = new boolean[1];
			info.onLoadedListener = new OnLoadedListener() {
				@Override
				public void onLoaded(ITarget target, Bitmap bitmap) {
					done[0] = true;
				}
			};
			ImageView view = new ImageView(activity);
			ImageLoader.getInstance().loadImage(view, info);
			// Waits at most 250 × 20 ms = 5 s, idling the main looper each round so that results
			// posted to it are delivered.
			for (int i = 0; i < 250 && !done[0]; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println(image + " loadImage: " + (view.getDrawable() == null ? "nothing loaded"
					: view.getDrawable().getIntrinsicWidth() + "x" + view.getDrawable().getIntrinsicHeight()));
			// This runs after the async load, so it may be served from what that load cached.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(info);
			System.out.println(image + " loadImageSync: " + (bitmap == null ? "nothing loaded"
					: bitmap.getWidth() + "x" + bitmap.getHeight()));
		}
		CommenProgressDialog.showProgressDialog(activity, System.getProperty("message", "Loading"));
		System.out.println("progress dialog: " + GameLaunch.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}
}
