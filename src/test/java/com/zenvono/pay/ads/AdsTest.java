/*
 * Drives the game's ad calls through SDKHelper against the AdMob and Audience Network test
 * doubles. It then checks two things: the replies the game receives, and the load state of the
 * shared AdmobAds and FacebookAdManager instances. Replies are read back from the Lua calls the
 * test base records, filtered to doSdkAdsReward, and every show waits for a new reply because
 * loads and shows finish asynchronously. Failures are injected per unit id before a load or show
 * and reset after each test, so every test sets up its own failing ids. The cases cover rewarded
 * and interstitial fallback between the networks, unit id failover, the Audience Network retry
 * throttle kept in shared preferences, and banners across the activity lifecycle.
 */
package com.zenvono.pay.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melvovio.zombie.AppTestBase;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.utils.SharedPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AdsTest extends AppTestBase {
    /**
     * These are the replies the game gets when a rewarded video or an interstitial shows;
     * "fail|RewardedVideo" and "fail|Interstitial" are the other outcomes checked.
     */
    private static final String S = "success|RewardedVideo", SI = "success|Interstitial";
    private final AdmobAds admob = AdmobAds.getInstance();
    private final FacebookAdManager fan = FacebookAdManager.getInstance();

    @After
    public void clearFailures() {
        // The failing units are held through static calls on the ad classes, so they are reset
        // after every test; without this, one test's failing ids would break the loads of the
        // next.
        MobileAds.clearFailingUnits();
        AudienceNetworkAds.clearFailingPlacements();
    }

    /** Runs the game's ad call and returns every doSdkAdsReward value once a new one came. */
    private static List<String> show(Runnable call) {
        // The reply count is taken before the call, so the wait ends only on a reply the call
        // produced. The whole list is returned, old replies included: with two replies already
        // recorded it waits for a third and returns all three.
        int n = replies().size();
        call.run();
        waitFor(() -> replies().size() > n);
        return replies();
    }

    private static List<String> replies() {
        String p = "global:doSdkAdsReward:";
        // Keeps only Lua calls with the prefix and strips it, so
        // "global:doSdkAdsReward:success|Interstitial" becomes "success|Interstitial".
        return lua().stream().filter(c -> c.startsWith(p)).map(c -> c.substring(p.length())).collect(Collectors.toList());
    }

    /** Marks unit ids failing (Audience Network ids start with "fan-"). */
    private static void fail(int code, String... ids) {
        for (String id : ids) {
            if (id.startsWith("fan-")) AudienceNetworkAds.setFailingPlacement(id, code);
            else MobileAds.setFailingUnit(id, code);
        }
    }

    @Test
    public void admobRewardedRewardsAndItsSlotReloads() {
        // A fresh instance reports index 0, meaning no rewarded slot is loaded, while the shared
        // instance reaches slot 1 once its load finishes.
        assertEquals(0, new AdmobAds().getLoadedRewardedIndex());
        waitFor(() -> admob.getLoadedRewardedIndex() == 1);
        assertEquals(Arrays.asList(S), show(SDKHelper::showSDKRewardedVideo));
        waitFor(() -> admob.getLoadedRewardedIndex() == 1);
        // Only the show of slot 1 fails, so the second call replies fail after the earlier
        // success, and the returned list holds both replies.
        MobileAds.setFailingShow("admob-rewarded-1", 3);
        assertEquals(Arrays.asList(S, "fail|RewardedVideo"), show(SDKHelper::showSDKRewardedVideo));
    }

    @Test
    public void rewardedFallsBackToAudienceNetworkThenBackupInterstitialThenFails() {
        waitFor(() -> fan.isRewardedVideoLoaded() && admob.isInterstitialLoaded());
        fail(3, "admob-rewarded-1", "admob-rewarded-2", "admob-rewarded-3");
        fail(1000, "fan-rewarded-1", "fan-rewarded-2", "fan-rewarded-3");
        // The first three shows use up the AdMob rewarded ads. With their ids failing, none is
        // loaded afterwards, while the Audience Network rewarded ad still is.
        for (int i = 0; i < 3; i++) show(SDKHelper::showSDKRewardedVideo);
        assertFalse(admob.hasRewardedAdLoaded());
        assertTrue(fan.isRewardedVideoLoaded());
        // The fourth show falls back to Audience Network, which leaves the AdMob interstitial as
        // the last source.
        show(SDKHelper::showSDKRewardedVideo);
        assertFalse(fan.isRewardedVideoLoaded());
        assertTrue(admob.isInterstitialLoaded());
        fail(3, "admob-interstitial-1", "admob-interstitial-2", "admob-interstitial-3");
        // The fifth show is served by the backup interstitial and is still answered as a
        // RewardedVideo success.
        show(SDKHelper::showSDKRewardedVideo);
        assertFalse(admob.isInterstitialLoaded());
        // With nothing loaded, the sixth show replies fail, giving five successes and then one
        // fail.
        show(SDKHelper::showSDKRewardedVideo);
        assertEquals(Arrays.asList(S, S, S, S, S, "fail|RewardedVideo"), replies());
    }

    @Test
    public void interstitialFromAdmobThenAudienceNetworkThenFails() {
        waitFor(() -> admob.isInterstitialLoaded() && fan.isInterstitialLoaded());
        fail(3, "admob-interstitial-1", "admob-interstitial-2", "admob-interstitial-3",
                "fan-interstitial-1", "fan-interstitial-2", "fan-interstitial-3");
        // The first show uses the AdMob interstitial and the second the Audience Network one; with
        // every id failing, neither reloads.
        show(SDKHelper::showSDKInterstitial);
        assertTrue(fan.isInterstitialLoaded());
        show(SDKHelper::showSDKInterstitial);
        clearFailures();
        // Clearing the failures does not reload at once: the third show finds nothing and fails,
        // and only afterwards do both networks load again, so the fourth reply succeeds.
        assertEquals(Arrays.asList(SI, SI, "fail|Interstitial"), show(SDKHelper::showSDKInterstitial));
        waitFor(() -> admob.isInterstitialLoaded() && fan.isInterstitialLoaded());
        assertEquals(SI, show(SDKHelper::showSDKInterstitial).get(3));
    }

    @Test
    public void interstitialUnitIdsFailOverToTheNext() {
        waitFor(admob::isInterstitialLoaded);
        fail(3, "admob-interstitial-1", "fan-interstitial-1");
        show(SDKHelper::showSDKInterstitial);
        waitFor(admob::isInterstitialLoaded);
        // The reload after the show skips the failing first id, so the loaded index is 2. Here
        // index n matches the unit id ending in n, and 0 means nothing loaded.
        assertEquals(2, admob.getLoadedIndex());
        fan.destroy();
        fan.preloadInterstitial(main);
        waitFor(fan::isInterstitialLoaded);
        // Audience Network fails over the same way, so its interstitial tag is the second id.
        assertEquals(2, fan.getInterstitialTag());
        fail(3, "admob-interstitial-2", "admob-interstitial-3", "fan-interstitial-2", "fan-interstitial-3");
        show(SDKHelper::showSDKInterstitial);
        show(SDKHelper::showSDKInterstitial);
        // The two shows use up the loaded ads, and with every remaining id failing neither network
        // loads again, so both report 0.
        assertEquals(0, admob.getLoadedIndex());
        assertEquals(0, fan.getInterstitialTag());
    }

    @Test
    public void audienceNetworkRewardedFailuresStampTheRetryThrottle() {
        fan.destroy();
        fail(1000, "fan-rewarded-1");
        fail(1001, "fan-rewarded-2");
        fan.loadRewardedVideo(main);
        waitFor(fan::isRewardedVideoLoaded);
        // Two failing ids followed by a third that loads leave error_time_s unset, unlike the run
        // below where every id fails.
        assertEquals(0, SharedPrefsUtil.getLong(main, "error_time_s", 0));
        fan.destroy();
        fail(1001, "fan-rewarded-1", "fan-rewarded-2", "fan-rewarded-3");
        fan.loadRewardedVideo(main);
        waitFor(() -> SharedPrefsUtil.getLong(main, "error_time_s", 0) > 0);
        clearFailures();
        fan.loadRewardedVideo(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Even with the failures cleared, a load right after the stamp loads nothing; idling the
        // main looper lets any queued work finish before the check.
        assertFalse(fan.isRewardedVideoLoaded());
        // Back-dating the stamp by 31 s lifts the block, so the next load succeeds.
        SharedPrefsUtil.putLong(main, "error_time_s", System.currentTimeMillis() - 31000);
        fan.loadRewardedVideo(main);
        waitFor(fan::isRewardedVideoLoaded);
        assertEquals(0, SharedPrefsUtil.getLong(main, "error_time_min", 0));
        fail(1000, "fan-rewarded-1", "fan-rewarded-2", "fan-rewarded-3");
        fan.showRewardedVideo(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the shown ad, reloads where every id fails leave no rewarded slot, so the tag is
        // 0.
        assertEquals(0, fan.getRewardTag());
        fan.destroy();
        fail(1002, "fan-rewarded-1", "fan-rewarded-2", "fan-rewarded-3");
        fan.loadRewardedVideo(main);
        // Every id failing with 1002 stamps error_time_min instead, and that stamp blocks the next
        // load in the same way.
        waitFor(() -> SharedPrefsUtil.getLong(main, "error_time_min", 0) > 0);
        clearFailures();
        fan.loadRewardedVideo(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fan.isRewardedVideoLoaded());
    }

    @Test
    public void bannerFollowsTheActivityLifecycle() {
        FrameLayout box = new FrameLayout(main);
        box.addView(new View(main));
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called, so the test sees the
        // exact callback order without implementing NAdlistener.
        NAdlistener l = (NAdlistener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NAdlistener.class}, (p, m, a) -> {
                    events.add(m.getName());
                    return null;
                });
        admob.showBanner(main, box, l);
        waitFor(() -> events.size() == 2);
        View banner = box.getChildAt(0);
        assertTrue(banner instanceof AdView);
        admob.hideBanner();
        // hideBanner removes the banner, leaving only the plain view added above.
        assertEquals(1, box.getChildCount());
        controller.pause();
        admob.showBanner(main, box, l);
        // While the activity is paused the banner loads but reports no impression, so only one
        // event is added.
        waitFor(() -> events.size() == 3);
        controller.resume();
        admob.showBanner(main, box, l);
        waitFor(() -> events.size() == 5);
        assertEquals(Arrays.asList("onAdLoaded", "onAdImpression", "onAdLoaded", "onAdLoaded", "onAdImpression"), events);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(2, box.getChildCount());
        controller.pause().stop().destroy();
        // Destroying the activity detaches its banner from the box.
        assertNull(banner.getParent());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        admob.showBanner(other, box, l);
        waitFor(() -> events.size() == 7);
        // A different activity gets a new AdView, placed first in the box, rather than the old
        // one.
        assertNotSame(banner, box.getChildAt(0));
        fan.showBanner(other, box, l);
        fan.hideBanner();
        fan.showBanner(other, box, l);
        fan.showBanner(other, box, l);
        assertEquals(View.VISIBLE, box.getVisibility());
        // There are three children: the plain view, the AdMob banner and a single Audience Network
        // banner, even though it was shown twice after hideBanner.
        assertEquals(3, box.getChildCount());
    }
}
