package com.lb.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog whose content and window come from a {@link CommenBaseParams}. While it shows, it stands
 * in {@link #DIALOG_CACHE} under the params' tag.
 */
public abstract class CommenBaseDialog extends Dialog {

	/** 正在显示的对话框, 以 {@link CommenBaseParams#getTag(Context)} 为键 */
	protected static final Map<String, CommenBaseDialog> DIALOG_CACHE = new HashMap<String, CommenBaseDialog>();

	private final String mTag;

	public CommenBaseDialog(Context context, CommenBaseParams params) {
		super(context);
		mTag = params.getTag(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(onCreateView(context, params));
		// The window is transparent, so only the params' background shows.
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(params.width, params.height);
		setCancelable(params.cancelable);
		setCanceledOnTouchOutside(params.canceledOnTouchOutside);
	}

	protected abstract View onCreateView(Context context, CommenBaseParams params);

	@Override
	public void show() {
		super.show();
		DIALOG_CACHE.put(mTag, this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		DIALOG_CACHE.remove(mTag);
	}

	/**
	 * 对话框参数
	 */
	public static class CommenBaseParams {

		/** 窗口宽高像素 */
		public int width;
		public int height;
		public Drawable background;
		public int paddingLeft;
		public int paddingTop;
		public int paddingRight;
		public int paddingBottom;
		public boolean cancelable = true;
		public boolean canceledOnTouchOutside = true;

		/**
		 * Equal params on the same context give the same tag.
		 */
		public String getTag(Context context) {
			return context + "_" + hashCode();
		}

		/**
		 * The background does not affect the hash, as a new drawable is made for each params.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + width;
			result = prime * result + height;
			result = prime * result + paddingLeft;
			result = prime * result + paddingTop;
			result = prime * result + paddingRight;
			result = prime * result + paddingBottom;
			result = prime * result + (cancelable ? 1231 : 1237);
			result = prime * result + (canceledOnTouchOutside ? 1231 : 1237);
			return result;
		}

	}

}
