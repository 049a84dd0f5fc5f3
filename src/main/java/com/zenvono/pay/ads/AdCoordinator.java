/*
 * Chooses which ad network shows a full-screen ad and keeps one interstitialShowing flag so only
 * one interstitial is up at a time. Rewarded requests try AdMob, then Audience Network, then an
 * AdMob interstitial as backup. Interstitial requests try AdMob and then Audience Network. When
 * nothing is loaded, the listener gets ERROR_NO_AD and both networks are asked to load. The flag
 * is cleared only by onInterstitialClosed or onBackupInterstitialClosed, so whatever handles a
 * close has to call one of them, or every later interstitial gets ERROR_BUSY.
 */
package com.zenvono.pay.ads;

import android.app.Activity;

import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;

/**
 * Picks the network that shows a full-screen ad. Rewarded video: AdMob, else Audience Network,
 * else the AdMob interstitial as backup. Interstitial: AdMob, else Audience Network. Only one
 * interstitial (primary or backup) is on screen at a time.
 */
public class AdCoordinator {
    private static final String TAG = "AdCoordinator";
    /** Error code handed to the game when no network has an ad ready. */
    public static final int ERROR_NO_AD = -1;
    /** Error code handed to the game when an interstitial is already on screen. */
    public static final int ERROR_BUSY = -2;

    private static AdCoordinator instance;

    private boolean interstitialShowing = false;

    public static AdCoordinator getInstance() {
        // Created on the first call, without synchronization.
        if (instance == null) {
            instance = new AdCoordinator();
        }
        return instance;
    }

    public void showRewardedVideo(Activity activity, NRewardedVideoAdListener listener) {
        AdmobAds admob = AdmobAds.getInstance();
        FacebookAdManager facebook = FacebookAdManager.getInstance();
        if (admob.hasRewardedAdLoaded()) {
            admob.showRewardedAd(activity, listener);
        } else if (facebook.isRewardedVideoLoaded()) {
            facebook.showRewardedVideo(listener);
        } else if (!interstitialShowing && admob.isInterstitialLoaded()) {
            LogUtil.d(TAG, "no rewarded video, backup interstitial");
            interstitialShowing = true;
            admob.showInterstitial(listener, 2);
        } else {
            LogUtil.e(TAG, "no rewarded video ready");
            listener.onRewardedVideoAdShowFailed(ERROR_NO_AD);
            // Loading starts after the failure is reported, so this call fails but a later one may
            // find an ad ready.
            admob.loadRewardedAds(activity);
            facebook.loadRewardedVideo(activity);
        }
    }

    public void showInterstitial(Activity activity, NAdlistener listener) {
        if (interstitialShowing) {
            // The busy check comes before any network is asked, so nothing is loaded in this case.
            listener.onAdFailedToLoad(ERROR_BUSY);
            return;
        }
        AdmobAds admob = AdmobAds.getInstance();
        FacebookAdManager facebook = FacebookAdManager.getInstance();
        if (admob.isInterstitialLoaded()) {
            interstitialShowing = true;
            // The flag is set before showing, so a second request made during the show gets
            // ERROR_BUSY.
            admob.showInterstitialWithAdListener(activity, listener, 1);
        } else if (facebook.isInterstitialLoaded()) {
            interstitialShowing = true;
            facebook.showInterstitial(listener, 1);
        } else {
            LogUtil.e(TAG, "no interstitial ready");
            listener.onAdFailedToLoad(ERROR_NO_AD);
            admob.loadInterstitialAds(activity);
            facebook.preloadInterstitial(activity);
        }
    }

    /** A primary interstitial (either network) was closed. */
    public void onInterstitialClosed() {
        interstitialShowing = false;
    }

    /** The AdMob interstitial shown in place of a rewarded video was closed. */
    public void onBackupInterstitialClosed() {
        interstitialShowing = false;
    }
}
