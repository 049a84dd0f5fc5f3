/*
 * Keeps one game activity as the ad host and drives both ad managers from that activity's
 * lifecycle. init must come first: it records the activity, starts each ad SDK once per process,
 * and requests a rewarded and an interstitial ad from each manager. onUserLogin then reloads
 * whichever of those four ads is not loaded, using the recorded activity. The resume, pause and
 * destroy hooks act only when given that same activity, so other activities leave the banner
 * alone. onDestroy also forgets the activity, and onUserLogin then does nothing until init runs
 * again.
 */
package com.zenvono.pay.ads;

import android.app.Activity;
import android.app.Application;

/**
 * Ties the ads to the game activity: starts AdMob and Audience Network and loads the full-screen
 * ads, and follows that activity's resume, pause and destroy for the banner.
 */
public class PayLifecycleHelper {
    /**
     * Set by init and cleared by onDestroy; while it is null, onUserLogin returns at once and the
     * lifecycle hooks match nothing.
     */
    private static Activity adActivity;
    /**
     * Stays true after onDestroy, so a later init with a recreated activity skips SDK start-up and
     * only loads ads.
     */
    private static boolean adsInitialized = false;

    public static void init(Activity activity, Application application) {
        adActivity = activity;
        if (!adsInitialized) {
            AdmobAds.getInstance().initAds(activity);
            FacebookAdManager.getInstance().initAds(activity);
            adsInitialized = true;
        }
        // These loads run on every init, not only the first, so each new host activity asks for
        // fresh ads.
        AdmobAds.getInstance().loadRewardedAds(activity);
        AdmobAds.getInstance().loadInterstitialAds(activity);
        FacebookAdManager.getInstance().loadRewardedVideo(activity);
        FacebookAdManager.getInstance().preloadInterstitial(activity);
    }

    /** Loads the ads that are not loaded yet. */
    public static void onUserLogin() {
        if (adActivity == null) {
            return;
        }
        AdmobAds admob = AdmobAds.getInstance();
        FacebookAdManager facebook = FacebookAdManager.getInstance();
        if (!admob.hasRewardedAdLoaded()) {
            admob.loadRewardedAds(adActivity);
        }
        if (!admob.isInterstitialLoaded()) {
            admob.loadInterstitialAds(adActivity);
        }
        if (!facebook.isRewardedVideoLoaded()) {
            facebook.loadRewardedVideo(adActivity);
        }
        if (!facebook.isInterstitialLoaded()) {
            facebook.preloadInterstitial(adActivity);
        }
    }

    public static void onResume(Activity activity) {
        // This is a reference comparison: a different activity, or any activity after onDestroy,
        // is ignored.
        if (activity == adActivity) {
            AdmobAds.getInstance().resumeBanner(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (activity == adActivity) {
            AdmobAds.getInstance().pauseBanner(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (activity == adActivity) {
            AdmobAds.getInstance().destroyBanner(activity);
            FacebookAdManager.getInstance().destroy();
            adActivity = null;
        }
    }
}
