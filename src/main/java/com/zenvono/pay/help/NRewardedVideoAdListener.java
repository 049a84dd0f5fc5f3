/*
 * Callbacks for a rewarded video: opened, closed, reward earned, and a failure to show that
 * carries an error code.
 */
package com.zenvono.pay.help;

/**
 * Events of a rewarded video handed to the game, whichever network (or backup interstitial) shows it.
 */
public interface NRewardedVideoAdListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdShowFailed(int errorCode);
}
