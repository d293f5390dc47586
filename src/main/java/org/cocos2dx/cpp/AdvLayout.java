/*
 * A horizontal or vertical LinearLayout that reports each size change to one optional listener,
 * passing only the new width and height after the base class has handled the change.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdvLayout extends LinearLayout {
    public AdvLayout(Context context) {
        super(context);
    }

    public AdvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnSizeChangeListener mOnSizeChangeListener;

    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        mOnSizeChangeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes go unreported; a later setOnSizeChangeListener call
        // replaces the previous listener.
        if (mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onSizeChanged(w, h);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h);
    }
}
