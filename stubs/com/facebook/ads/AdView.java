// Stand-in for the Audience Network SDK's banner AdView: a real View; loadAd answers on the main
// looper (see AudienceNetworkAds), with no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(final AdViewLoadConfig config) {
        final AdError error = AudienceNetworkAds.loadError(placementId);
        AudienceNetworkAds.post(() -> {
            if (destroyed || config.listener == null) {
                return;
            }
            if (error != null) {
                config.listener.onError(this, error);
            } else {
                config.listener.onAdLoaded(this);
                // The impression comes straight after the load here, on screen or not; the SDK
                // logs it only once the banner has been shown.
                config.listener.onLoggingImpression(this);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /** Load settings; also its own builder. */
    public static class AdViewLoadConfig {
        private AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
