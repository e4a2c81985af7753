// Stand-in for Google Mobile Ads (not served here): initialization completes, every load reports no fill.
// The app only keeps a RewardedAd in RewardAdModel and never loads one, so the type has no members.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
