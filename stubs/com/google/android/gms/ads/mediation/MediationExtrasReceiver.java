// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
// Marks the adapter classes a request's extras bundle is keyed by (e.g. AdMobAdapter).
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
