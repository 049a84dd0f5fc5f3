/*
 * Callbacks for one banner or interstitial ad: the load result or load failure, then click,
 * impression and close.
 */
package com.zenvono.pay.help;

import com.facebook.ads.Ad;

/**
 * Events of an interstitial or banner ad handed to the game. The Ad is the Audience Network ad, or
 * null when the event comes from AdMob.
 */
public interface NAdlistener {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onAdImpression(Ad ad);
}
