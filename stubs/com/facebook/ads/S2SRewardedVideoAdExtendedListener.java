// Stand-in for the Audience Network SDK's S2SRewardedVideoAdExtendedListener (the rewarded video
// listener with activity and server-reward events, folded into one interface).
package com.facebook.ads;

public interface S2SRewardedVideoAdExtendedListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardedVideoActivityDestroyed();

    void onRewardServerFailed();

    void onRewardServerSuccess();
}
