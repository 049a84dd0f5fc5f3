// Stand-in for the Google Mobile Ads SDK's RewardedAdCallback (legacy API).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    /** show() was called on an ad that is not loaded (or was already shown). */
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
