// Stand-in for the Google Mobile Ads SDK's banner AdView (legacy API): a real View; loadAd
// answers on the main looper (see MobileAds), with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the banner; the impression follows the load unless the banner is paused. */
    public void loadAd(AdRequest request) {
        // This stub loads with no ad size set and turns a missing unit id into onAdFailedToLoad;
        // the SDK throws IllegalStateException when either is unset before loadAd.
        final Integer error = MobileAds.loadError(adUnitId);
        MobileAds.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            listener.onAdLoaded();
            if (!paused) {
                listener.onAdImpression();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
