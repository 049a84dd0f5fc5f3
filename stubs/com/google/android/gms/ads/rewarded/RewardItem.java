// Stand-in for the Google Mobile Ads SDK's RewardItem (handed to onUserEarnedReward only).
package com.google.android.gms.ads.rewarded;

/**
 * The SDK's RewardItem answers getType and getAmount; this one declares neither.
 */
public interface RewardItem {
}
