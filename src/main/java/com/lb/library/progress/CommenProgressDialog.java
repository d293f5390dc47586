/*
 * Builds a progress dialog in code: onCreateView lays out a spinning CommenProgressView above an
 * optional white message, inside a frame that carries the params' background. CommenProgressParams
 * holds every visual setting, and getDefault fills in a small, rounded, translucent black box that
 * cannot be cancelled. The static showProgressDialog helpers reuse a dialog from DIALOG_CACHE
 * stored under the params' tag for the activity, or create a new one, and then show it.
 */
package com.lb.library.progress;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.lb.library.dialog.CommenBaseDialog;

public class CommenProgressDialog extends CommenBaseDialog {

	/**
	 * Typed copy of the params, assigned in onCreateView; it has no initializer, so it is not
	 * reset if that method runs during the superclass constructor.
	 */
	private CommenProgressParams mParams;

	public CommenProgressDialog(Context context, CommenProgressParams params) {
		super(context, params);
	}

	@Override
	protected View onCreateView(Context context, CommenBaseParams params) {
		mParams = (CommenProgressParams) params;

		FrameLayout content = new FrameLayout(context);
		content.setBackgroundDrawable(mParams.background);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(mParams.paddingLeft, mParams.paddingTop,
				mParams.paddingRight, mParams.paddingBottom);

		// 圈
		{
			CommenProgressView progress = new CommenProgressView(context);
			progress.setAnimationDuration(mParams.animationDuration);
			progress.setAnimationInterpolator(mParams.animationInterpolator);
			progress.setAnimationRepeatMode(mParams.animationRepeatMode);
			progress.setProgressDrawable(mParams.progressDrawable);

			// The indicator is a square of progressSize pixels, centred horizontally.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					mParams.progressSize, mParams.progressSize);
			params2.gravity = Gravity.CENTER_HORIZONTAL;
			layout.addView(progress, params2);
		}
		// 提示语
		if (mParams.message != null) {

			TextView textView = new TextView(context);
			// textSize is already in pixels (getDefault converts it from sp), so the unit is given
			// as raw pixels to avoid scaling it twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParams.textSize);
			textView.setText(mParams.message);
			textView.setTextColor(Color.WHITE);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER_HORIZONTAL;
			params2.topMargin = mParams.messageMarginTop;
			layout.addView(textView, params2);
		}

		// 将内容再次包装
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The column fills the frame and sits in its centre.
		params2.gravity = Gravity.CENTER;
		content.addView(layout, params2);

		return content;
	}

	/**
	 * 显示默认进度条的提示框
	 */
	public static void showProgressDialog(Activity activity, String message) {
		// Starts from the defaults and replaces only the message.
		CommenProgressParams params = CommenProgressParams
				.getDefault(activity);
		params.message = message;
		showProgressDialog(activity, params);
	}

	/**
	 * 显示进度条的提示框
	 */
	public static void showProgressDialog(Activity activity,
			CommenProgressParams params) {

		// Activity已经关闭,不处理了.
		if (activity.isFinishing()) {
			// Nothing is shown for a finishing activity, since its window may already be going
			// away.
			return;
		}

		// A cached dialog for the same tag is shown as it is, so params that differ from the ones
		// it was built with are not applied.
		CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(activity));
		// 取出对话框
		if (dialog == null) {
			dialog = new CommenProgressDialog(activity, params);
		}
		dialog.show();
	}

	/**
	 * 默认参数
	 */
	public static class CommenProgressParams extends CommenBaseParams {

		/**
		 * Optional text under the indicator; null hides it.
		 */
		public String message;
		/** 文字大小像素 */
		public float textSize;
		/** 消息提示与进度条的间隔像素 */
		public int messageMarginTop;
		/** 对应的进度条的drawable */
		public Drawable progressDrawable;
		/** 进度条的像素,宽高一致 */
		public int progressSize;
		/** 动画执行一圈的时长(毫秒) */
		public int animationDuration ;
		/** 动画速率 */
		public Interpolator animationInterpolator;
		/** 重复动画 */
		public int animationRepeatMode;

		/**
		 * 获取默认 参数
		 */
		public static CommenProgressParams getDefault(Context context) {
			CommenProgressParams params = new CommenProgressParams();

			params.progressSize = DensityUtils.dp2px(context, 56);
			// The box is three indicators wide and as tall as its content needs.
			params.width = params.progressSize * 3;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

			// 要垫上一层半透黑色
			int corners = DensityUtils.dp2px(context, 8);
			float[] outerR = new float[] { corners, corners, corners, corners,
					corners, corners, corners, corners };// 四个角的圆角半径
			RoundRectShape rr = new RoundRectShape(outerR, null, null);
			ShapeDrawable drawable = new ShapeDrawable(rr);
			// ARGB colour with alpha 0x40, a black that is about a quarter opaque.
			drawable.getPaint().setColor(0x40000000);
			drawable.getPaint().setStyle(Paint.Style.FILL);
			params.background = drawable;

			params.textSize = DensityUtils.sp2px(context, 18);

			// 默认内边距及文本与进度条的间隔
			int padding = DensityUtils.dp2px(context, 12);
			params.paddingLeft = padding;
			params.paddingRight = padding;
			params.paddingTop = padding;
			params.paddingBottom = padding;
			params.messageMarginTop = padding;

			// 动画默认
			params.animationDuration = 800;
			params.animationInterpolator = new AccelerateDecelerateInterpolator();
			// RESTART starts each cycle again from the beginning instead of reversing.
			params.animationRepeatMode = ValueAnimator.RESTART;

			// 默认不可取消
			params.cancelable = false;
			// By default neither the back key nor a tap outside dismisses the dialog.
			params.canceledOnTouchOutside = false;

			return params;
		}

		/**
		 * Mixes the base hash with message, messageMarginTop, progressSize and textSize; the
		 * drawable, interpolator, duration and repeat mode do not change the hash.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime * result
					+ ((message == null) ? 0 : message.hashCode());
			result = prime * result + messageMarginTop;
			result = prime * result + progressSize;
			result = prime * result + Float.floatToIntBits(textSize);
			return result;
		}

	}

}
