// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
// The app ignores the status, so it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
