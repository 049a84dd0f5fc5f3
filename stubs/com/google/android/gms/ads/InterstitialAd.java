// Stand-in for the Google Mobile Ads SDK's InterstitialAd (legacy API): loads as MobileAds says,
// show() plays opened -> closed on the main looper; no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        // A missing unit id ends here in onAdFailedToLoad; the SDK throws IllegalStateException
        // when loadAd runs before setAdUnitId.
        final Integer error = MobileAds.loadError(adUnitId);
        MobileAds.post(() -> {
            loading = false;
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    /** Shows a loaded ad once; without one nothing happens, as in the SDK. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
