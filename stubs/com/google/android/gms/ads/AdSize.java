// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Banner height for this width: a 320x50 ratio, kept within 50..90dp and 15% of the portrait height. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int portraitHeight = Math.round(Math.max(metrics.heightPixels, metrics.widthPixels) / metrics.density);
        int height = Math.min(Math.round(width / 320f * 50), Math.min(90, Math.round(portraitHeight * 0.15f)));
        return new AdSize(width, Math.max(50, height));
    }
}
