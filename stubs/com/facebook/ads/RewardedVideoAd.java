// Stand-in for the Audience Network SDK's RewardedVideoAd: loads as AudienceNetworkAds says,
// show() plays impression -> completed -> closed -> activity destroyed on the main looper.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<S2SRewardedVideoAdExtendedListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    /** Plays a loaded video once (impression, completed, closed, activity destroyed); false when none is loaded. */
    public boolean show() {
        return play(() -> {
            listener.onLoggingImpression(this);
            // Completion and close follow the impression at once here, with no playback; the SDK
            // reports them after the video plays and the user closes it.
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
            listener.onRewardedVideoActivityDestroyed();
        });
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
