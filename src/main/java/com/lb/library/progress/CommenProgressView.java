/*
 * Spins a progress indicator. A ValueAnimator built on attach moves mDegrees from 0 to 360
 * forever, and each update invalidates the view so that onDraw rotates the canvas about the
 * centre. The duration, interpolator and repeat mode are read only when the animator is built, so
 * setters called while the view is attached take effect on the next attach.
 */
package com.lb.library.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Turns its progress drawable round its centre while it is attached. Without a drawable it draws a
 * white arc.
 */
public class CommenProgressView extends View {

	private int mAnimationDuration = 800;
	private Interpolator mInterpolator;
	private int mRepeatMode = ValueAnimator.RESTART;
	private Drawable mProgressDrawable;
	private ValueAnimator mAnimator;
	/**
	 * Current rotation: the animator writes it and onDraw reads it, both on the UI thread.
	 */
	private float mDegrees;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw so that onDraw allocates nothing.
	 */
	private final RectF mArcRect = new RectF();

	public CommenProgressView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/** 转一圈的时长(毫秒) */
	public void setAnimationDuration(int duration) {
		mAnimationDuration = duration;
	}

	public void setAnimationInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setAnimationRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void setProgressDrawable(Drawable drawable) {
		mProgressDrawable = drawable;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAnimator = ValueAnimator.ofFloat(0, 360);
		mAnimator.setDuration(mAnimationDuration);
		mAnimator.setInterpolator(mInterpolator);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setRepeatMode(mRepeatMode);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mDegrees = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			// Cancelling stops the endless animation; clearing the field lets the next attach
			// build a fresh animator.
			mAnimator.cancel();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// save and restore keep the rotation from leaking into later drawing on this canvas.
		canvas.save();
		canvas.rotate(mDegrees, width / 2f, height / 2f);
		if (mProgressDrawable != null) {
			mProgressDrawable.setBounds(0, 0, width, height);
			mProgressDrawable.draw(canvas);
		} else {
			// The stroke is a twelfth of the shorter side and at least 1px, so a 48x48 view gets a
			// 4px stroke. Insetting the rect by the full stroke keeps the arc's edge inside the
			// view.
			float stroke = Math.max(1, Math.min(width, height) / 12f);
			mPaint.setStrokeWidth(stroke);
			mArcRect.set(stroke, stroke, width - stroke, height - stroke);
			// A 270° arc leaves a gap, and the gap is what makes the turning visible.
			canvas.drawArc(mArcRect, 0, 270, false, mPaint);
		}
		canvas.restore();
	}

}
