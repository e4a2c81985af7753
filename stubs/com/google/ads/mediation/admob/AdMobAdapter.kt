// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
package com.google.ads.mediation.admob

class AdMobAdapter : com.google.android.gms.ads.mediation.MediationExtrasReceiver
