/*
 * Wraps the Google Mobile Ads SDK in one shared object that reads ad unit IDs from the app's
 * manifest meta-data and manages three rewarded ad slots, one interstitial with an ordered list of
 * fallback unit IDs, and one banner view. initAds must run first: it fills the unit ID fields, the
 * interstitial ID list and the initialized flag that loadInterstitialAds checks. Rewarded ads are
 * shown from the first loaded slot, and that slot is reloaded when the ad closes. The single
 * interstitial has two show entry points, and adSourceType, set by each show call, decides whether
 * its callbacks go to the NAdlistener (primary) or play the part of a rewarded video and report to
 * the NRewardedVideoAdListener (backup). Closes also start reloads here and in FacebookAdManager,
 * and notify AdCoordinator.
 */
package com.zenvono.pay.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

/**
 * Holds all ad state for the process in fields shared by every caller of getInstance, so a
 * listener or source type stored by one call is what later SDK callbacks read.
 */
public class AdmobAds {
    private static String TAG = "AdmobAdsUtil";

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static AdmobAds instance;

    /**
     * admob平台广告集合
     */
    private RewardedAd rewardedAd1;
    /**
     * Slots 1 to 3 each hold the ad last requested for the matching rewardedUnitId field; the slot
     * number is also the show priority used by showRewardedAd and getLoadedRewardedIndex.
     */
    private RewardedAd rewardedAd2;
    private RewardedAd rewardedAd3;

    /**
     * Replaced by a new object whenever loadInterstitial finds no loaded ad; the object made in
     * initAds has no unit ID and only keeps the field non-null until the first load.
     */
    private InterstitialAd interstitialAd;
    /**
     * Non-empty interstitial unit IDs in manifest order 1, 2, 3, so it holds zero to three
     * entries; the failover chain walks it by interstitialFailCount.
     */
    private ArrayList<String> interstitialUnitIds = new ArrayList<>();

    /**
     * Created in initAds or showBanner only when bannerUnitId is non-empty, and set back to null
     * by destroyBanner.
     */
    private AdView bannerAdView;
    private String bannerUnitId;

    /**
     * Set only after the meta-data was read without a package lookup failure; loadInterstitialAds
     * does nothing while it is false.
     */
    private boolean initialized = false;

    /**
     * Holds the 1-based position in interstitialUnitIds of the unit that filled. Example: the
     * first ID fails, interstitialFailCount becomes 1, the second ID loads, so loadedIndex becomes
     * 2.
     */
    private int loadedIndex = 0;// 已加载的插页广告位序号，0:无

    /**
     * 回调事件
     */
    private NRewardedVideoAdListener rewardedVideoListener;
    /**
     * Set by showInterstitialWithAdListener; interstitial load and click events always go to it,
     * open and close events only while the source is primary.
     */
    private NAdlistener adListener;

    /**
     * Counts consecutive interstitial load failures in the current chain and so is also the list
     * index of the next unit ID to try; loadInterstitialAds and onAdLoaded reset it to 0.
     */
    private int interstitialFailCount = 0; // 第1，2，3 次
    /**
     * 当前广告源：主或备
     */
    private int adSourceType = 1; //1主，2备

    /**
     * Returns the shared instance, creating it on the first call; every public method is reached
     * through it.
     */
    public static AdmobAds getInstance() {
        if (instance == null) {
            instance = new AdmobAds();
        }
        return instance;
    }

    /**
     * 初始化admob sdk
     */
    public void initAds(final Activity activity) {
        // Reads the unit IDs from the application's meta-data; if the package lookup throws, the
        // stack trace is printed, nothing after it runs and initialized stays false.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            //激励广告
            // A missing meta-data key yields null here, which overwrites the "" default of the
            // field.
            rewardedUnitId1 = bundle.getString("REWARDED_AD_UNIT_ID_1");

            rewardedUnitId2 = bundle.getString("REWARDED_AD_UNIT_ID_2");

            rewardedUnitId3 = bundle.getString("REWARDED_AD_UNIT_ID_3");

            //Banner
            bannerUnitId = bundle.getString("BANNER_AD_UNIT_ID");

            //插页广告
            String interstitialUnitId1 = bundle.getString("INTERSTITIAL_AD_UNIT_ID_1");
            String interstitialUnitId2 = bundle.getString("INTERSTITIAL_AD_UNIT_ID_2");
            String interstitialUnitId3 = bundle.getString("INTERSTITIAL_AD_UNIT_ID_3");

            // Starts SDK initialization; the completion callback is empty, so nothing here waits
            // for it before the loads that follow.
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // Empty or absent IDs are skipped, so the failover chain only tries configured units
            // and keeps their manifest order.
            if (!TextUtils.isEmpty(interstitialUnitId1)) {
                interstitialUnitIds.add(interstitialUnitId1);
            }
            if (!TextUtils.isEmpty(interstitialUnitId2)) {
                interstitialUnitIds.add(interstitialUnitId2);
            }
            if (!TextUtils.isEmpty(interstitialUnitId3)) {
                interstitialUnitIds.add(interstitialUnitId3);
            }

            interstitialAd = new InterstitialAd(activity);

            // Without a banner unit ID no view is made, and showBanner later returns without
            // touching its container.
            if (!TextUtils.isEmpty(bannerUnitId)) {
                bannerAdView = new AdView(activity);
                bannerAdView.setAdUnitId(bannerUnitId);
                bannerAdView.setAdSize(AdSize.BANNER);
            }

            initialized = true;
            LogUtil.e(TAG, "initAds----Admob---");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**=================
     * 激励广告-rewardedAd
     * =================
     */
    private String rewardedUnitId1 = "", rewardedUnitId2 = "", rewardedUnitId3 = "";

    /**
     * Posts to the UI thread and replaces all three slots with fresh loads, even slots that
     * already hold a loaded ad; each call counts three requests.
     */
    public void loadRewardedAds(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedAd1 = loadRewardedAd(activity, rewardedUnitId1, 1);
                rewardedAd2 = loadRewardedAd(activity, rewardedUnitId2, 2);
                rewardedAd3 = loadRewardedAd(activity, rewardedUnitId3, 3);
            }
        });
    }

    /**
     * Returns the new ad at once while it loads in the background, so callers must check isLoaded
     * later; the load callback only logs, using index to tell the slots apart.
     */
    private RewardedAd loadRewardedAd(final Activity activity,String unitID, final int index) {
        RewardedAd rewardedAd = new RewardedAd(activity, unitID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                LogUtil.d(TAG, "index:" + index);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                LogUtil.e(TAG, "index:" + index + ";errorCode:" + errorCode);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        //打点----admobRequestCount
        LogUtil.d(TAG, "打点----admobRequestCount--");
        // The request is counted for every load attempt, whether or not it later fills.
        AdjustStats.getInstance().admobRequestCount(ZenvoNoPaySDK.getInstance().getContext());
        return rewardedAd;
    }

    /**
     * 激励广告是否加载完成
     */
    public boolean hasRewardedAdLoaded() {
        // True when any of the three slots holds a loaded ad; checked in slot order 1, 2, 3.
        if (rewardedAd1 != null && rewardedAd1.isLoaded()) {
            return true;
        }
        if (rewardedAd2 != null && rewardedAd2.isLoaded()) {
            return true;
        }
        if (rewardedAd3 != null && rewardedAd3.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * Plays the first loaded slot in order 1, 2, 3 with a callback that differs between branches
     * only in the slot it reloads. If no slot is loaded nothing is shown and no callback fires,
     * but the listener is still stored, so a later backup interstitial reports to it.
     */
    public void showRewardedAd(final Activity activity, final NRewardedVideoAdListener rewardedListener) {
        rewardedVideoListener = rewardedListener;

        if (rewardedAd1 != null && rewardedAd1.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    LogUtil.d(TAG, "The AdmobRewarad onRewardedVideoAdOpened--1");
                    // Opening is where the rewarded show total is counted, in both the ad
                    // statistics and StatisticsUtil.
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdOpened();
                    }
                    //打点---- 激励视频总展示数---admob--1
                    LogUtil.d(TAG, "打点---- 激励视频总展示数---admob--1");
                    AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySDK.getInstance().getContext());
                    StatisticsUtil.rewardShow(ZenvoNoPaySDK.getInstance().getContext());
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    LogUtil.d(TAG, "The AdmobRewarad onRewardedVideoAdClosed--1");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdClosed();
                    }

                    // Reloads only the slot that was just used, so the other slots keep their
                    // loaded ads, and preloads a Facebook rewarded video as well.
                    rewardedAd1 = loadRewardedAd(activity,rewardedUnitId1, 1);

                    FacebookAdManager.getInstance().loadRewardedVideo(activity);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    LogUtil.d(TAG, "The AdmobRewarad onRewarded");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdRewarded();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    ToastUtil.showToast(activity, "onRewardedAdFailedToShow:" + errorCode);
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdShowFailed(errorCode);
                    }
                }
            };
            // Slot 1 is played whenever it is loaded, so slots 2 and 3 are reached only while slot
            // 1 is empty or still loading.
            rewardedAd1.show(activity, adCallback);
        } else if (rewardedAd2 != null && rewardedAd2.isLoaded()) {
            // Same callback as slot 1, but the close handler reloads slot 2 with rewardedUnitId2.
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    LogUtil.d(TAG, "The AdmobRewarad onRewardedVideoAdOpened--2");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdOpened();
                    }
                    //打点---- 激励视频总展示数-- -admob--2
                    LogUtil.d(TAG, "打点---- 激励视频总展示数---admob--2");
                    AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySDK.getInstance().getContext());
                    StatisticsUtil.rewardShow(ZenvoNoPaySDK.getInstance().getContext());
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    LogUtil.d(TAG, "The AdmobRewarad onRewardedVideoAdClosed--2");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdClosed();
                    }

                    rewardedAd2 = loadRewardedAd(activity,rewardedUnitId2, 2);

                    FacebookAdManager.getInstance().loadRewardedVideo(activity);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    LogUtil.d(TAG, "The AdmobRewarad onRewarded");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdRewarded();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    ToastUtil.showToast(activity, "onRewardedAdFailedToShow:" + errorCode);
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdShowFailed(errorCode);
                    }
                }
            };
            rewardedAd2.show(activity, adCallback);
        } else if (rewardedAd3 != null && rewardedAd3.isLoaded()) {
            // Same callback as slot 1, but the close handler reloads slot 3 with rewardedUnitId3.
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    LogUtil.d(TAG, "The AdmobRewarad onRewardedVideoAdOpened--3");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdOpened();
                    }
                    //打点---- 激励视频总展示数--- -admob--3
                    LogUtil.d(TAG, "打点---- 激励视频总展示数---admob--3");
                    AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySDK.getInstance().getContext());
                    StatisticsUtil.rewardShow(ZenvoNoPaySDK.getInstance().getContext());
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    LogUtil.d(TAG, "The AdmobRewarad onRewardedVideoAdClosed--3");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdClosed();
                    }

                    rewardedAd3 = loadRewardedAd(activity,rewardedUnitId3, 3);

                    FacebookAdManager.getInstance().loadRewardedVideo(activity);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    LogUtil.d(TAG, "The AdmobRewarad onRewarded");
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdRewarded();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    ToastUtil.showToast(activity, "onRewardedAdFailedToShow:" + errorCode);
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAdShowFailed(errorCode);
                    }
                }
            };
            rewardedAd3.show(activity, adCallback);
        }
    }

    //返回第一个已加载的激励广告序号（1-3），无则返回0
    public int getLoadedRewardedIndex() {
        // Uses the same order as showRewardedAd, so a non-zero result names the slot that
        // showRewardedAd would play next.
        if (rewardedAd1 != null && rewardedAd1.isLoaded()) {
            LogUtil.d(TAG, "激励视频---- 标记位： 1");
            return 1;
        }
        if (rewardedAd2 != null && rewardedAd2.isLoaded()) {
            LogUtil.d(TAG, "激励视频---- 标记位： 2");
            return 2;
        }
        if (rewardedAd3 != null && rewardedAd3.isLoaded()) {
            LogUtil.d(TAG, "激励视频---- 标记位： 3");
            return 3;
        }
        LogUtil.d(TAG, "无激励视频---- 标记位： 0");
        return 0;
    }

    /**=================
     * 插页广告-interstitial
     * =================
     */
    public void loadInterstitialAds(Activity activity) {
        // Starts a new failover chain from the first unit ID with the failure count reset; with an
        // empty ID list nothing is requested.
        if (initialized) {
            interstitialFailCount = 0;
            if (interstitialUnitIds != null && interstitialUnitIds.size() > 0) {
                loadInterstitial(activity,interstitialUnitIds.get(0));
            }
        }
    }

    /**
     * Posts to the UI thread; a loaded interstitial is kept as it is, otherwise a new one is built
     * for unitId with a listener that routes events by adSourceType. onAdFailedToLoad calls back
     * into this method to try the next unit ID.
     */
    public void loadInterstitial(final Activity activity, final String unitId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    return;
                }
                if (interstitialAd != null) {
                    interstitialAd = null;
                }
                LogUtil.e(TAG, "插页加载-----.");
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(unitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        LogUtil.d(TAG, "The AdmobInterstitial onAdClicked.");
                        if (adListener != null) {
                            adListener.onAdClicked(null);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        LogUtil.d(TAG, "The AdmobInterstitial onAdClosed.");
                        // Routing reads adSourceType at close time, which the latest show call
                        // set.
                        if (!isBackupInterstitial()) {
                            LogUtil.e(TAG, "插页加载-----Admob-- 关闭.");
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }

                            // Starts a fresh chain from the first unit ID so the next interstitial
                            // is ready.
                            loadInterstitialAds(activity);

                            //预加载fb插页
                            FacebookAdManager.getInstance().preloadInterstitial(activity);
                            AdCoordinator.getInstance().onInterstitialClosed();
                        } else {
                            LogUtil.e(TAG, "备用插页加载-----Admob--- 关闭.");
                            // 备用插页关闭后回调激励完成
                            if (rewardedVideoListener != null) {
                                // Closing the backup interstitial counts as finishing the rewarded
                                // video, so the rewarded listener gets its reward here rather than
                                // from the SDK.
                                rewardedVideoListener.onRewardedVideoAdRewarded();
                            }

                            // The reloads below are primary loads again, not backup shows.
                            adSourceType = 1;
                            //重新加载激励
                            if (!hasRewardedAdLoaded()) {
                                loadRewardedAds(activity);
                            }
                            loadInterstitialAds(activity);

                            AdCoordinator.getInstance().onBackupInterstitialClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        LogUtil.e(TAG, "The AdmobInterstitial onAdFailedToLoad:" + errorCode);
                        StatisticsUtil.interstitialLoadFail(ZenvoNoPaySDK.getInstance().getContext(), String.valueOf(errorCode));

                        // isBackupInterstitial reads the current adSourceType (set by the latest
                        // show call, back to 1 when a backup closes), not a value fixed at load
                        // time. A backup failure is reported to the rewarded listener as a show
                        // failure, and the failover chain is not advanced.
                        if (isBackupInterstitial()) { // 备用插页加载失败，回调展示失败
                            LogUtil.e(TAG, "备用插页加载-----Admob-- 失败");
                            if (rewardedVideoListener != null) {
                                rewardedVideoListener.onRewardedVideoAdShowFailed(errorCode);
                            }
                        } else {
                            LogUtil.e(TAG, "插页加载-----Admob-- 失败.");
                            //加载失败，继续加载
                            interstitialFailCount++;
                            LogUtil.e(TAG, "The admobInterstitial第" + interstitialFailCount + "次失败");
                            if (interstitialFailCount < interstitialUnitIds.size()) {
                                loadInterstitial(activity,interstitialUnitIds.get(interstitialFailCount));
                            }
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        LogUtil.d(TAG, "The AdmobInterstitial onAdLeftApplication.");
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when the user has certain impression
                        LogUtil.d(TAG, "The AdmobInterstitial onAdImpression.");
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        LogUtil.d(TAG, "The AdmobInterstitial onAdLoaded.");
                        // Counted before the reset below, so it still holds the position of the
                        // unit that filled.
                        loadedIndex = interstitialFailCount + 1;

                        // Clears the count so the next chain, or the next failure, starts from the
                        // first unit ID.
                        interstitialFailCount = 0;

                        // Load events reach the NAdlistener whatever the source type, because
                        // adSourceType only matters for open and close.
                        if (adListener != null) {
                            adListener.onAdLoaded(null);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                        LogUtil.d(TAG, "The AdmobInterstitial onAdOpened.");

                        StatisticsUtil.interstitialShow(ZenvoNoPaySDK.getInstance().getContext());
                        // The shown ad is used up: none is loaded until the reload fills.
                        loadedIndex = 0;

                        // A backup show is reported to the rewarded listener as a video opening,
                        // so the caller sees the same open, reward and close sequence as for a
                        // rewarded ad.
                        if (isBackupInterstitial()) {
                            LogUtil.d(TAG, "备用插页加载-----Admob--展示 ");
                            //备用插页展示，回调激励视频打开
                            if (rewardedVideoListener != null) {
                                rewardedVideoListener.onRewardedVideoAdOpened();
                            }

                            //打点---- 备用插页展示-----
                            LogUtil.d(TAG, "打点---- 备用插页展示-----");
                            AdjustStats.getInstance().intersparetotal(ZenvoNoPaySDK.getInstance().getContext());
                        } else {
                            LogUtil.d(TAG, "插页加载-----Admob--展示 ");
                            if (adListener != null) {
                                adListener.onAdImpression(null);
                            }
                        }
                        //打点---- 插页总展示数-----
                        LogUtil.d(TAG, "打点---- 插页总展示数-----");
                        // The interstitial total is counted for primary and backup shows alike.
                        AdjustStats.getInstance().intertotal(ZenvoNoPaySDK.getInstance().getContext());
                    }
                });
                // A request is sent and counted only when this object is neither loading nor
                // loaded.
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                    //打点----插页请求数
                    StatisticsUtil.interstitialRequest(ZenvoNoPaySDK.getInstance().getContext());
                }
            }
        });
    }

    /**
     * 对外提供插页是否加载完成的接口。
     */
    public boolean isInterstitialLoaded() {
        // False when no interstitial object exists; otherwise the SDK's loaded state of the
        // current object.
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * 展示插页-rewardedVideoListener。使用插页代替视频
     */
    public void showInterstitial(final NRewardedVideoAdListener rewardedListener, int adSourceType) {
        // Listener and source type are stored before show because the open, close and load-failure
        // callbacks read them later from these fields.
        rewardedVideoListener = rewardedListener;
        this.adSourceType = adSourceType;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Only the value 2 means backup; 1 or any other value takes the primary path.
     */
    private boolean isBackupInterstitial(){
        // true为备用插页
        return this.adSourceType == 2;
    }

    /**
     * 展示插页-AdListener
     */
    public void showInterstitialWithAdListener(final Activity context, final NAdlistener listener, int adSourceType) {
        // Stores the listener and source type for the callbacks, as showInterstitial does, then
        // shows the current interstitial.
        adListener = listener;
        this.adSourceType = adSourceType;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    //标记位，用来调用插页显示
    public int getLoadedIndex() {
        // Returns 0 when no interstitial has loaded yet or the last loaded one has already been
        // opened.
        LogUtil.e(TAG, "插页加载----标记位： " + loadedIndex);
        return loadedIndex;
    }

    /**
     * banner开始
     */
    public void resumeBanner(Activity activity) {
        // Forwards to the banner view when one exists; with no banner unit ID this does nothing.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * banner中止
     */
    public void pauseBanner(Activity activity) {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    /**
     * banner消失
     */
    public void destroyBanner(Activity activity) {
        // The view is destroyed before it is taken out of the container that showBanner last used.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (bannerContainer != null) {
            if (bannerAdView != null) {
                bannerContainer.removeView(bannerAdView);
            }
        }
        // A destroyed view loads nothing more, so the next showBanner creates a new one.
        bannerAdView = null;
    }

    // 横幅广告
    private ViewGroup bannerContainer;

    /**
     * Reuses the existing banner view or creates one, moves it into container, attaches a new
     * listener that replaces any earlier one, and requests a new ad on every call.
     */
    public void showBanner(Activity activity, ViewGroup container, final NAdlistener listener) {
        if (bannerAdView == null && !TextUtils.isEmpty(bannerUnitId)) {
            bannerAdView = new AdView(activity);
            bannerAdView.setAdUnitId(bannerUnitId);
            bannerAdView.setAdSize(AdSize.BANNER);
        }
        // No banner unit ID means no view, so the container is left untouched and the listener is
        // never called.
        if (bannerAdView == null) {
            return;
        }

        // Remembered so hideBanner and destroyBanner can detach the view from the same container
        // later.
        bannerContainer = container;

        // Full container width; the height wraps the fixed banner size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup parent = null;
        if (bannerAdView != null)
            parent = (ViewGroup) bannerAdView.getParent();
        // A view can have only one parent, so the banner alone leaves the old parent.
        if (parent != null)
            parent.removeView(bannerAdView);

        // Index 0 makes the banner the first child of the container, which hideBanner may have
        // made invisible.
        container.addView(bannerAdView, 0, layoutParams);
        // Undoes the INVISIBLE state that hideBanner leaves on the container.
        container.setVisibility(View.VISIBLE);

        // Every banner event is passed to the caller's listener with a null argument where one is
        // taken, except leave-application and open, which only log.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                LogUtil.e(TAG, "The AdmobBanner onAdClicked.");
                if (listener != null) {
                    listener.onAdClicked(null);
                }
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return to the app after tapping on an ad.
                LogUtil.e(TAG, "The AdmobBanner onAdClosed.");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                LogUtil.e(TAG, "The AdmobBanner onAdFailedToLoad.");
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {

                // Code to be executed when the user has left the app.
                LogUtil.e(TAG, "The AdmobBanner onAdLeftApplication.");
            }

            @Override
            public void onAdImpression() {
                LogUtil.e(TAG, "The AdmobBanner onAdImpression.");
                if (listener != null) {
                    listener.onAdImpression(null);
                }
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                LogUtil.e(TAG, "The AdmobBanner onAdLoaded.");
                if (listener != null) {
                    listener.onAdLoaded(null);
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the
                // screen.
                LogUtil.e(TAG, "The AdmobBanner onAdOpened.");
            }
        });
        // A fresh request on each showBanner call reloads the banner even when the view is reused.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Detaches the banner but keeps the view, so a later showBanner reattaches and reloads it;
     * INVISIBLE keeps the container's layout space. Nothing happens unless both the container and
     * the view exist.
     */
    public void hideBanner() {
        if (bannerContainer != null) {
            if (bannerAdView != null) {
                bannerContainer.removeView(bannerAdView);
                bannerContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

}
