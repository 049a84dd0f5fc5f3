// Stand-in for the Audience Network SDK's RewardedVideoAd: loads as AudienceNetworkAds says,
// show() plays impression -> completed -> closed -> activity destroyed on the main looper.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private S2SRewardedVideoAdExtendedListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        final AdError error = AudienceNetworkAds.loadError(placementId);
        AudienceNetworkAds.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, error);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Plays a loaded video once; returns false when none is loaded. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
                listener.onRewardedVideoActivityDestroyed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Load settings; also its own builder. No media cache here, so the cache options change nothing. */
    public static class RewardedVideoLoadAdConfig {
        private S2SRewardedVideoAdExtendedListener listener;

        public RewardedVideoLoadAdConfig withAdListener(S2SRewardedVideoAdExtendedListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedVideoLoadAdConfig withAdExperience(AdExperienceType type) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
