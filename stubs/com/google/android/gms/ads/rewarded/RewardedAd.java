// Stand-in for the Google Mobile Ads SDK's RewardedAd (legacy API): loads as MobileAds says,
// show() plays opened -> reward -> closed on the main looper; no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final Integer error = MobileAds.loadError(adUnitId);
        MobileAds.post(() -> {
            loaded = error == null;
            if (loaded) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad shows once; a second show, one before the load, or one MobileAds fails, fails. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean ready = loaded;
        final Integer error = MobileAds.showError(adUnitId);
        loaded = false;
        MobileAds.post(() -> {
            if (!ready || error != null) {
                // A second show answers ERROR_CODE_NOT_READY here, where the SDK reports a reused
                // ad with its ERROR_CODE_AD_REUSED code.
                callback.onRewardedAdFailedToShow(ready ? error : RewardedAdCallback.ERROR_CODE_NOT_READY);
                return;
            }
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
