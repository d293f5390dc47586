// Stand-in for Google's ad size: only the auto-height banner's height is worked out.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    /**
     * AUTO_HEIGHT is 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, 90 dp above.
     */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            float screenDp = metrics.heightPixels / metrics.density;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return (int) (dp * metrics.density + 0.5f);
    }
}
