// Stand-in for the Audience Network SDK's InterstitialAd: loads as AudienceNetworkAds says,
// show() plays displayed -> impression -> dismissed on the main looper; no network.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    /** Shows a loaded ad once (displayed, impression, dismissed); returns false when none is loaded. */
    public boolean show() {
        return play(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            // Dismissal follows the impression at once here; in the SDK it comes only when the
            // user closes the ad.
            listener.onInterstitialDismissed(this);
        });
    }

    /** Load settings; also its own builder. */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /** Nothing is cached here, so the flags change nothing. */
        public InterstitialLoadAdConfig withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
