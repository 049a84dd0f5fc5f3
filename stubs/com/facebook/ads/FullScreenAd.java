// Stand-in for what the Audience Network SDK's full-screen ads share: a load ends as
// AudienceNetworkAds says, a loaded ad shows once, callbacks run on the main looper.
package com.facebook.ads;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    protected L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    void load(L adListener) {
        listener = adListener;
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

    /** Plays a loaded ad once through these callbacks; returns false when none is loaded. */
    boolean play(Runnable callbacks) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(() -> {
            if (listener != null) {
                callbacks.run();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
