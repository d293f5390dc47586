/*
 * Robolectric checks of CommenProgressDialog.showProgressDialog on a started activity. The default
 * call must give a spinner over a white message in a window three progress sizes wide, which
 * neither Back nor an outside touch closes. Given params must set the width and let Back cancel. A
 * repeat call with equal params, or a call after the activity finishes, must add no second dialog.
 */
package com.lb.library.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CommenProgressDialogTest {

	/**
	 * Built through setup so the activity is resumed and can show dialogs; JUnit makes a new test
	 * object, and so a new activity, for each test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The dialog's column: the spinner, then the message if any. */
	private static LinearLayout column(Dialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// Walks the content frame, its first child, then that child's first child; the cast fails
		// if the dialog's view nesting changes.
		return (LinearLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void defaultDialogShowsSpinnerAndWhiteMessageAndCannotBeCancelled() {
		CommenProgressDialog.showProgressDialog(activity, "Loading");
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout column = column(dialog);
		assertTrue(column.getChildAt(0) instanceof CommenProgressView);
		TextView message = (TextView) column.getChildAt(1);
		assertEquals("Loading", message.getText().toString());
		assertEquals(Color.WHITE, message.getCurrentTextColor());
		int size = CommenProgressDialog.CommenProgressParams.getDefault(activity).progressSize;
		// With a default progress size of, say, 40 px, the window must be 120 px wide.
		assertEquals(size * 3, dialog.getWindow().getAttributes().width);
		assertEquals(column.getPaddingLeft(), CommenProgressDialog.CommenProgressParams.getDefault(activity).paddingLeft);
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
	}

	@Test
	public void givenParamsAreFollowedAndEqualParamsShowOneDialog() {
		CommenProgressDialog.CommenProgressParams params = CommenProgressDialog.CommenProgressParams.getDefault(activity);
		params.width = 300;
		params.cancelable = true;
		CommenProgressDialog.showProgressDialog(activity, params);
		CommenProgressDialog.showProgressDialog(activity, params);
		// The set counts distinct dialogs, so showing the same dialog again still passes.
		assertEquals(1, new HashSet<Dialog>(ShadowDialog.getShownDialogs()).size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(300, dialog.getWindow().getAttributes().width);
		// These params carry no message, so the column holds only the spinner.
		assertEquals(1, column(dialog).getChildCount());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());

		activity.finish();
		CommenProgressDialog.showProgressDialog(activity, "Loading");
		assertEquals(1, new HashSet<Dialog>(ShadowDialog.getShownDialogs()).size());
	}
}
