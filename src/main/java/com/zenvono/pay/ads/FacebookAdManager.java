/*
 * Loads and shows Facebook Audience Network banner, interstitial and rewarded video ads through
 * one shared manager, reading the ad unit ids from the app manifest's meta-data. initAds must run
 * first: it fills ordered lists of up to three interstitial and three rewarded unit ids and builds
 * the banner view, and both load entry points return early until it has succeeded. On each load
 * error the interstitial and rewarded paths move to the next id in their list, using a static fail
 * counter as the position, and the tag getters report which position filled. Closing a shown ad
 * starts a reload here and in AdmobAds, and rewarded loads are held back for a while after a whole
 * list fails with certain error codes.
 */
package com.zenvono.pay.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.help.AudienceNetworkInitializeHelper;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.SharedPrefsUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.stats.AdjustStats;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdExtendedListener;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Lazily created single instance; most of its state is static, so it is shared by every caller
 * whatever Activity they pass in.
 */
public class FacebookAdManager {
    private static FacebookAdManager instance;
    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    private ViewGroup bannerContainer;
    /**
     * Zero while no interstitial is waiting to be shown; otherwise the 1-based position in
     * interstitialUnitIds of the id that filled.
     */
    private int interstitialTag = 0;
    private static String bannerUnitId;
    private static AdView bannerAdView;
    private static NAdlistener interstitialListener;
    private static NRewardedVideoAdListener rewardedVideoListener;
    /**
     * Count of ids that failed in the current rewarded pass, which is also the index of the next
     * id to try.
     */
    private static int rewardFailCount;
    private static int interstitialFailCount;
    /**
     * Ordered fallback lists holding only the non-empty manifest values; initAds appends to them
     * on every call, so a second call adds the same ids again.
     */
    private static ArrayList<String> rewardedUnitIds = new ArrayList<String>();
    private static ArrayList<String> interstitialUnitIds = new ArrayList<String>();
    private static String logTag = "FacebookAdsUtil";
    private static int rewardTag = 0;
    private boolean initialized = false;
    private int showType = 1;

    public static FacebookAdManager getInstance() {
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        return instance;
    }

    public void initAds(final Activity activity) {
        try {
            // GET_META_DATA is needed for metaData to be filled; if the package lookup fails, the
            // catch below leaves initialized false and every load call stays a no-op.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            //banner:
            bannerUnitId = bundle.getString("FB_BANNER_AD_UNIT_ID");
            //插屏:
            String interstitialUnitId1 = bundle.getString("FB_INTERSTITIAL_AD_UNIT_1");
            String interstitialUnitId2 = bundle.getString("FB_INTERSTITIAL_AD_UNIT_2");
            String interstitialUnitId3 = bundle.getString("FB_INTERSTITIAL_AD_UNIT_3");
            //视频
            String videoUnitId1 = bundle.getString("FB_REWARDED_AD_UNIT_ID_1");
            String videoUnitId2 = bundle.getString("FB_REWARDED_AD_UNIT_ID_2");
            String videoUnitId3 = bundle.getString("FB_REWARDED_AD_UNIT_ID_3");

            // The network is initialised before any ad object is created below.
            AudienceNetworkInitializeHelper.initialize(activity);
            // TextUtils.isEmpty treats a missing key (null) and an empty value alike, so gaps
            // close up: with only units 1 and 3 set the list is [unit1, unit3], and a tag of 2
            // then means unit 3.
            if (!TextUtils.isEmpty(interstitialUnitId1)) {
                interstitialUnitIds.add(interstitialUnitId1);
            }

            if (!TextUtils.isEmpty(interstitialUnitId2)) {
                interstitialUnitIds.add(interstitialUnitId2);
            }

            if (!TextUtils.isEmpty(interstitialUnitId3)) {
                interstitialUnitIds.add(interstitialUnitId3);
            }

            if (!TextUtils.isEmpty(videoUnitId1)) {
                rewardedUnitIds.add(videoUnitId1);
            }

            if (!TextUtils.isEmpty(videoUnitId2)) {
                rewardedUnitIds.add(videoUnitId2);
            }

            if (!TextUtils.isEmpty(videoUnitId3)) {
                rewardedUnitIds.add(videoUnitId3);
            }

            // Without a banner id no AdView exists, and showBanner returns at once.
            if (!TextUtils.isEmpty(bannerUnitId)) {
                bannerAdView = new AdView(activity, bannerUnitId, AdSize.BANNER_HEIGHT_50);
            }
            // Set only after the ids have been read, so a failed package lookup keeps all loads
            // disabled.
            initialized = true;
            LogUtil.e(logTag, "initAds----facebook---");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

//========================================激励视频======================================================================

    public void loadRewardedVideo(final Activity activity) {
        if (!initialized) {
            return;
        }
        // Restarts the fallback chain at index 0, so each caller-driven load begins with the first
        // rewarded unit.
        rewardFailCount = 0; //第一次调用时，标记位回归0
        if (rewardedUnitIds != null && rewardedUnitIds.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd(activity, rewardedUnitIds.get(0));
                }
            });
        }
    }


    /**
     * Reached from loadRewardedVideo with index 0 and from onError with each following index;
     * every attempt re-checks the retry delay.
     */
    private void loadRewardedAd(final Activity activity, final String id) {
        if (!isRetryAllowed(activity)) {
            LogUtil.e(logTag, "FacebookReward 延时Facebook广告加载-----.");
            return;
        }
        // An ad that is loaded but not yet shown is kept rather than replaced.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            return;
        }

        // Destroys the previous ad before a new one takes over the shared static field.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        LogUtil.e(logTag, "激励视频加载-----.");
        rewardedVideoAd = new RewardedVideoAd(activity, id);
        S2SRewardedVideoAdExtendedListener rewardedVideoListener_fb = new S2SRewardedVideoAdExtendedListener() {
            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.e(logTag, "The FacebookReward onRewardedVideoCompleted.");
                if (rewardedVideoListener != null)
                    rewardedVideoListener.onRewardedVideoAdRewarded();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The shown video is used up, so no id has filled until the reload does.
                rewardTag = 0;
                if (rewardedVideoListener != null)
                    rewardedVideoListener.onRewardedVideoAdOpened();
                LogUtil.e(logTag, "打点---- 激励视频总展示数-----Facebook");
                AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySDK.getInstance().getContext());
                StatisticsUtil.rewardShow(ZenvoNoPaySDK.getInstance().getContext());



            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.e(logTag, "The FacebookReward onRewardedVideoClosed.");
            }


            @Override
            public void onError(Ad ad, AdError adError) {

                LogUtil.e(logTag, "The FacebookReward onError.+" + adError.getErrorCode() + adError.getErrorMessage());
                LogUtil.e(logTag, "The FacebookReward第" + (rewardFailCount + 1) + "次失败");
                LogUtil.e(logTag, "FacebookReward角标: " + rewardFailCount);

                StatisticsUtil.rewardLoadError(ZenvoNoPaySDK.getInstance().getContext(), String.valueOf(adError.getErrorCode()));
                // Trace with three ids: the first error makes the count 1 and loads index 1, the
                // second loads index 2, and the third makes the count 3, equal to the size, so no
                // further load starts and the error time below is stored.
                rewardFailCount++;
                if (rewardFailCount < rewardedUnitIds.size()) {
                    loadRewardedAd(activity, rewardedUnitIds.get(rewardFailCount));
                }
                // 最后一次请求的时候，才存入错误时间，用于延时
                if (rewardFailCount == rewardedUnitIds.size()) {
                    // Only these two codes start a delay: 1001 stores error_time_s, which
                    // isRetryAllowed blocks for 30 seconds, and 1002 stores error_time_min,
                    // blocked for 30 minutes; any other code leaves the next load free to run.
                    if (adError.getErrorCode() == 1001) {
                        LogUtil.d(logTag, "FacebookReward  onError:延时30秒");
                        SharedPrefsUtil.putLong(activity, "error_time_s", System.currentTimeMillis());
                    } else if (adError.getErrorCode() == 1002) {
                        LogUtil.d(logTag, "FacebookReward  onError:延时30分钟");
                        SharedPrefsUtil.putLong(activity, "error_time_min", System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(logTag, "The FacebookReward onAdLoaded.");
                // The count is the number of failed ids before this fill, so if the first id
                // failed and the second loaded, the count is 1 and the tag becomes 2.
                rewardTag = rewardFailCount + 1;
                LogUtil.e(logTag, "The FacebookReward onAdLoaded--rewardTag:" + rewardTag);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.e(logTag, "The FacebookReward onAdClicked.");
            }

            @Override
            public void onRewardedVideoActivityDestroyed() {
                LogUtil.e(logTag, "The FacebookReward onRewardedVideoActivityDestroyed.");
                // The destroyed ad activity is reported to the caller as a close, then a fresh
                // chain starts from the first id, and AdmobAds is asked to load only when it has
                // no rewarded ad ready.
                if (rewardedVideoListener != null)
                    rewardedVideoListener.onRewardedVideoAdClosed();
                loadRewardedVideo(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!AdmobAds.getInstance().hasRewardedAdLoaded()) {
                            AdmobAds.getInstance().loadRewardedAds(activity);
                        }
                    }
                });


            }

            @Override
            public void onRewardServerFailed() {
                LogUtil.e(logTag, "The FacebookReward onRewardServerFailed.");
            }

            @Override
            public void onRewardServerSuccess() {
                LogUtil.e(logTag, "The FacebookReward onRewardServerSuccess.");
            }
        };

        // The listener goes in through the load config, so each ad object has its own callbacks,
        // bound to the Activity and id of this attempt.
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(rewardedVideoListener_fb)
                .withFailOnCacheFailureEnabled(true)//若视频获取失败，该ad将不会提供填充
                .withAdExperience(AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED)
                .build();
        rewardedVideoAd.loadAd(loadAdConfig);

        LogUtil.e(logTag,"打点----facebookRequestCount--");
        // Counted for every attempt, fallbacks included, so one failed pass over three ids adds
        // three requests.
        AdjustStats.getInstance().facebookRequestCount(ZenvoNoPaySDK.getInstance().getContext());



    }

    /**
     * Example: if error_time_s was stored at T, every call before T + 30000 ms returns false; a
     * key never stored reads as 0, so the difference is huge and that check passes.
     */
    private boolean isRetryAllowed(final Activity activity) {
        long error_time_s = SharedPrefsUtil.getLong(activity, "error_time_s", 0);
        long error_time_min = SharedPrefsUtil.getLong(activity, "error_time_min", 0);
        long nowtime = System.currentTimeMillis();
        if (nowtime - error_time_s < 1000 * 30) {
            return false;
        } else if (nowtime - error_time_min < 1000 * 60 * 30) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * False both before the first load and while a load is still in progress.
     */
    public boolean isRewardedVideoLoaded() {
        if (rewardedVideoAd != null) {
            return rewardedVideoAd.isAdLoaded();
        }
        return false;
    }

    /**
     * The listener is stored before show so the shown ad's callbacks reach it; with no ad object
     * nothing is shown and the listener gets no callback.
     */
    public void showRewardedVideo(NRewardedVideoAdListener listener) {
        this.rewardedVideoListener = listener;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Zero after an impression or before any fill; otherwise the 1-based position of the id that
     * filled.
     */
    public int getRewardTag() {
        LogUtil.e(logTag, "激励视频----标记位： " + rewardTag);
        return rewardTag;
    }

//============================================插屏==================================================
    // 插屏预加载
    public void preloadInterstitial(final Activity activity) {
        if (!initialized) {
            return;
        }
        // Restarts the interstitial fallback chain at the first unit; unlike the rewarded path,
        // the load runs on the caller's thread.
        interstitialFailCount = 0; //第一次调用时，标记位回归0
        if (interstitialUnitIds != null && interstitialUnitIds.size() > 0) {
            loadInterstitialAd(activity, interstitialUnitIds.get(0));
        }
    }

    // 加载插屏
    private void loadInterstitialAd(final Activity activity, final String id) {
        // A loaded interstitial that has not been shown is kept, so repeated preloads do not
        // discard it.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        LogUtil.e(logTag, "插页加载-----.");
        interstitialAd = new InterstitialAd(activity, id);
        final InterstitialAdListener interstitialAdListener_fb = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e(logTag, "The FacebookInterstitial onError.");
                StatisticsUtil.interstitialLoadFail(ZenvoNoPaySDK.getInstance().getContext(), String.valueOf(adError.getErrorCode()));
                // Moves to the next id at once; unlike the rewarded path, no error time is stored
                // and no later delay applies.
                interstitialFailCount++;
                LogUtil.e(logTag, "The facebookInterstitial" + interstitialFailCount + "次失败");
                if (interstitialFailCount < interstitialUnitIds.size()) {
                    loadInterstitialAd(activity, interstitialUnitIds.get(interstitialFailCount));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(logTag, "The FacebookInterstitial onAdLoaded.");
                // Records the 1-based position that filled, e.g. one failure then a fill gives 2,
                // then clears the count for the next pass.
                interstitialTag = interstitialFailCount + 1;
                interstitialFailCount = 0;
                if (interstitialListener != null)
                    interstitialListener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.e(logTag, "The FacebookInterstitial onAdClicked.");
                if (interstitialListener != null)
                    interstitialListener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.e(logTag, "The FacebookInterstitial onLoggingImpression.");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                LogUtil.e(logTag, "The FacebookInterstitial onInterstitialDisplayed.");
                // Cleared on display because the shown ad can no longer be used.
                interstitialTag = 0;
                if (interstitialListener != null)
                    interstitialListener.onAdImpression(ad);
                LogUtil.e(logTag, "打点---- 插页总展示数-----");
                AdjustStats.getInstance().intertotal(ZenvoNoPaySDK.getInstance().getContext());
                StatisticsUtil.interstitialShow(ZenvoNoPaySDK.getInstance().getContext());
            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                LogUtil.e(logTag, "The FacebookInterstitial onInterstitialDismissed.");
                if (interstitialListener != null)
                    interstitialListener.onAdClosed();
                // Every dismissal reloads here and in AdmobAds, whatever their state, and only
                // then notifies AdCoordinator.
                preloadInterstitial(activity);
                AdmobAds.getInstance().loadInterstitialAds(activity);
                AdCoordinator.getInstance().onInterstitialClosed();
            }
        };

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener_fb)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();

        interstitialAd.loadAd(loadAdConfig);
        // Recorded for each id attempted, so fallbacks count as separate requests.
        StatisticsUtil.interstitialRequest(ZenvoNoPaySDK.getInstance().getContext());
    }

    public boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isAdLoaded();
        }
        return false;
    }

    // 显示插屏
    public void showInterstitial(NAdlistener listener, int showType) {
        // The listener is kept in a static field, so it also receives callbacks from later loads
        // until another show replaces it.
        this.interstitialListener = listener;
        this.showType = showType;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public int getInterstitialTag() {
        return interstitialTag;
    }

    ////============================================================================================
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }

    //==========================================banner==============================================
    public void showBanner(final Activity activity, final ViewGroup layout, final NAdlistener listener) {
        // Only present when initAds found a banner id.
        if (bannerAdView == null) {
            return;
        }
        // Remembered so hideBanner can remove the banner from this container later.
        this.bannerContainer = layout;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bannerAdView != null){
            // The banner alone is detached from any previous parent before it is added, because a
            // view can have only one parent.
            ViewGroup parent = (ViewGroup) bannerAdView.getParent();
            if (parent != null)
                parent.removeView(bannerAdView);
        }
            // Index 0 puts the banner before the container's existing children. hideBanner may
            // have made the container invisible.
            layout.addView(bannerAdView, 0, layoutParams);
            layout.setVisibility(View.VISIBLE);
        // A new listener is built for each call, and every call starts a new banner load.
        AdListener bannerAdlistener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e(logTag, "The FacebookBanner onError.");
                if (listener != null)
                listener.onAdFailedToLoad(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(logTag, "The FacebookBanner onAdLoaded.");
                if (listener != null)
                    listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.e(logTag, "The FacebookBanner onAdClicked.");
                if (listener != null)
                    listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.e(logTag, "The FacebookBanner onLoggingImpression.");
            }
        };

        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig()
                .withAdListener(bannerAdlistener)
                .build());

    }

    /**
     * Acts only on the container from the last showBanner call; the view is kept for reuse, and
     * INVISIBLE keeps the container's layout space.
     */
    public void hideBanner() {
        if (bannerContainer != null && bannerAdView != null) {
            bannerContainer.removeView(bannerAdView);
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }
}
