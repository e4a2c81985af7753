// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
