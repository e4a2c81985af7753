// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
package com.google.android.gms.ads;

/** The only load result here: code 3 (no fill), "No fill.", posted on the main looper. */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
