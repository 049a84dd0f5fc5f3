/*
 * Static methods forward app, account, payment and ad events to Firebase Analytics, Facebook App
 * Events and the AdjustStats wrapper, sharing one cached logger of each kind. init must run first,
 * because both loggers are created lazily from the Application it stores. A typical log method
 * builds a bundle stamped with the time, logs one event name to Firebase and Facebook, then calls
 * the matching AdjustStats method and often reserved. One-off events depend on persisted state:
 * UserInfoStore membership decides first pay and first-seen accounts, and SharedPrefs flags decide
 * each reward-video click milestone. Share-invite lookups, push-key fetches and error reports go
 * through ApiClient callbacks.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.ads.PayLifecycleHelper;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.storage.UserInfoStore;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.stats.AdjustStats;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtil {

    /**
     * Log tag used for every message written from this class.
     */
    private static String TAG = "StatisticaUtil";

    /**
     * Set by init and read by both lazy logger getters and by logInitSdk. It stays null until init
     * runs.
     */
    private static Application application;
    /**
     * Holds the activity last passed to logInitSdk.
     */
    private static Activity activity;
    private static FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger appEventsLogger;

    /**
     * The instance is cached on first use, so init must have set application before any event is
     * logged, and a later init does not replace it.
     */
    private static AppEventsLogger getAppEventsLogger() {
        if (appEventsLogger == null) {
            appEventsLogger = AppEventsLogger.newLogger(application);
        }
        return appEventsLogger;
    }

    /**
     * Uses the same lazy, cached pattern as the Facebook logger, so the application stored at the
     * first Firebase event is the one used from then on.
     */
    private static FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        }
        return firebaseAnalytics;
    }

    /**
     * Stores the application first, then activates Facebook App Events and initializes Adjust with
     * it. Every log method below depends on this having run.
     */
    public static void init(Application application) {
        StatisticsUtil.application = application;

        AppEventsLogger.activateApp(application);
        AdjustStats.getInstance().init(application);
    }

    /**
     * Every event bundle here starts from this one, with a time string from NetworkUtil. Callers
     * add their own keys on top.
     */
    private static Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("time", NetworkUtil.getTime());
        return bundle;
    }

    /**
     * 2.开启游戏时
     */
    public static void logInitSdk(Activity activity) {
        // Logs init_sdk, with an empty init_sdk value, to Firebase and Facebook before the
        // lifecycle helper is set up. This event makes no Adjust or reserved call.
        Bundle bundle = createBundle();
        bundle.putString("init_sdk", "");
        getFirebaseAnalytics().logEvent("init_sdk", bundle);
        getAppEventsLogger().logEvent("init_sdk", bundle);

        StatisticsUtil.activity = activity;
        // Uses the application saved by init.
        PayLifecycleHelper.init(activity, application);
    }

    /**
     * 3.登录/注册
     */
    public static void logRegisterOrLogin(@NotNull UserInfo userInfo) {
        // Item id and name come from the argument, while the save at the end uses the SDK's own
        // current user.
        Bundle bundle = createBundle();
        bundle.putString("item_id", userInfo.getUid());
        bundle.putString("item_name", userInfo.getUserName());
        // loginType 1 logs a2 as a registration and 2 logs a1 as a login. Any other value logs no
        // event, but the helper notification and the save below still run.
        if (userInfo.getLoginType() == 1) {//注册
            LogUtil.e(TAG, "a2");
            getFirebaseAnalytics().logEvent("a2", bundle);
            getAppEventsLogger().logEvent("a2", bundle);

            //adjust
            AdjustStats.getInstance().RegisterStats(userInfo);
            reserved(ZenvoNoPaySDK.getContext(), "a2", "");

        } else if (userInfo.getLoginType() == 2) {//登录
            LogUtil.e(TAG, "a1");
            getAppEventsLogger().logEvent("a1", bundle);
            getFirebaseAnalytics().logEvent("a1", bundle);

            //adjust
            AdjustStats.getInstance().LoginStats(userInfo);
            reserved(ZenvoNoPaySDK.getContext(), "a1", "");
        }

        // Runs for every login type, after whichever events were logged.
        PayLifecycleHelper.onUserLogin();
        // Saves the user the SDK currently holds, not the userInfo passed in, so the saved record
        // reflects the SDK's user even if the argument differs.
        ZenvoNoPaySDK.getInstance().saveUser(ZenvoNoPaySDK.getInstance().getUserInfo());
    }

    /**
     * 申请分享
     */
    private static void requestShareInvite(final Activity activity, String roleId, final RequestCallback callback) {
        // A null or empty roleId fails at once with code 0 and makes no network request.
        if (TextUtils.isEmpty(roleId)) {
            if (callback != null) {
                callback.failedOnError(0, "roleId is null");
            }
            return;
        }
        // ActivityRequestCallback is built around the activity. Each override below passes its
        // outcome on to the caller's callback, when one is given.
        ApiClient.getInstance().getShareInvite(activity, roleId, new ActivityRequestCallback(activity) {

            @Override
            public void beginOnNetWork() {
                LogUtil.i(TAG, "开始分享邀请....");
                if (callback != null) {
                    callback.beginOnNetWork();
                }
            }

            @Override
            public void succeedOnResponse(int statusCode, String responseStr) {
                LogUtil.e(TAG, "分享邀请：" + responseStr);
                List<ShareInviteBean> dataList = new ArrayList<>();
                JSONObject dataObj;
                try {
                    // Only status 1 counts as success. Any other status reaches the caller as a
                    // JSON parse error with code 0, not with the received status.
                    if (statusCode == 1) {
                        dataObj = new JSONObject(responseStr);
                        // getJSONArray and getString throw JSONException when a key is missing,
                        // which lands in the catch below. A missing invite_list therefore fails
                        // before the share URL is stored.
                        JSONArray inviteArray = dataObj.getJSONArray("invite_list");
                        //链接
                        String share_url = dataObj.getString("share_url");
                        // The share URL is stored before the items are parsed, so it stays set
                        // even if a later item throws.
                        ZenvoNoPaySDK.setShareUrl(share_url);
                        if (inviteArray != null && inviteArray.length() > 0) {
                            ShareInviteBean bean;
                            for (int i = 0; i < inviteArray.length(); i++) {
                                // Entries for which initWithJson returns null are skipped. For
                                // example, with 3 entries and one null result, the caller receives
                                // 2 beans.
                                bean = ShareInviteBean.initWithJson(inviteArray.getJSONObject(i));
                                if (bean != null) {
                                    dataList.add(bean);
                                }
                            }
                        }
                        if (callback != null) {
                            // The result is a List of ShareInviteBean, and it is empty when
                            // invite_list has no entries.
                            callback.succeedOnResult(dataList);
                        }
                    } else {
                        if (callback != null) {
                            callback.failedOnError(0, "json解析错误");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failedOnError(0, "json解析错误");
                    }
                }
            }

            @Override
            public void failedOnError(int statusCode, String error_msg) {
                // Network failures pass through with the original status code and message.
                LogUtil.e(TAG, "分享邀请error.... " + error_msg);
                if (callback != null) {
                    callback.failedOnError(statusCode, error_msg);
                }
            }
        });
    }

    /**
     * 获取分享邀请
     */
    public static void fetchShareInvite(Activity activity, String roleId, RequestCallback requestCallback) {
        // Public entry point; the roleId check and response parsing happen in requestShareInvite.
        requestShareInvite(activity, roleId, requestCallback);
    }

    /**
     * 4.谷歌支付成功回传
     */
    public static void logGooglePay(OrderInfo info, UserInfo mUserInfo) {
        // Tags the purchase with item_category googlePay and otherwise follows logPayEvent.
        logPayEvent(info, mUserInfo, "googlePay");
    }


    /**
     * 支付成功log
     */
    public static void logPayEvent(OrderInfo info, UserInfo mUserInfo, String paytype) {
        //判断是否需要打首充打点
        if (!UserInfoStore.getInstance(ZenvoNoPaySDK.getContext()).containsUser(mUserInfo)) {
            // A user not yet in UserInfoStore gets the first-pay event a8 before the regular a3,
            // and is then added so later payments skip it. Because the add comes after
            // logFirstPay, an exception there leaves the user unrecorded.
            logFirstPay(info, mUserInfo);
            UserInfoStore.getInstance(ZenvoNoPaySDK.getContext()).addUser(mUserInfo);
        }
        //打点
        Bundle bundle = createBundle();
        // price carries the order's amount string as is, and currency is fixed to TWD whatever the
        // order holds.
        bundle.putString("item_id", info.getGenerateOrderId());
        bundle.putString("item_name", info.getGoodsName());
        bundle.putString("price", info.getPayAmount());
        bundle.putString("currency", "TWD");
        bundle.putString("item_category", paytype);
        // fb_success is the only integer key, and both a3 and a8 set it to 1.
        bundle.putInt("fb_success", 1);
        LogUtil.e(TAG, "a3");
        getFirebaseAnalytics().logEvent("a3", bundle);
        getAppEventsLogger().logEvent("a3", bundle);
        //Adjust
        AdjustStats.getInstance().payStats(info, mUserInfo);
        reserved(ZenvoNoPaySDK.getContext(), "a3", "");

    }

    public static void onCreateNoop(@androidx.annotation.NonNull Activity activity) {

    }

    /**
     * Resume and pause are forwarded to AdjustStats first, then to PayLifecycleHelper.
     */
    public static void onActivityResumed(@androidx.annotation.NonNull Activity activity) {
        AdjustStats.getInstance().onResume(activity);
        PayLifecycleHelper.onResume(activity);
    }

    public static void onActivityPaused(@androidx.annotation.NonNull Activity activity) {
        AdjustStats.getInstance().onPause(activity);
        PayLifecycleHelper.onPause(activity);
    }

    /**
     * Destroy reaches only PayLifecycleHelper; AdjustStats gets no call.
     */
    public static void onActivityDestroyed(@androidx.annotation.NonNull Activity activity) {
        PayLifecycleHelper.onDestroy(activity);
    }

    /**
     * 账号首次出现时打点
     */
    public static void logAccountRegisterOrFirstLogin(@androidx.annotation.NonNull UserInfo mUserInfo) {
        // Checks for a null user despite the annotation, and skips a user whose accountId is null
        // or empty without logging anything.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAccountId())) {
            Boolean accountKnown = false;
            List<UserInfo> userInfos = UserInfoStore.getInstance(ZenvoNoPaySDK.getContext()).getUsers();

            // Compares account ids with every stored user. The loop keeps going after a match,
            // which changes only the work done, not the outcome.
            for (UserInfo userInfo : userInfos) {
                if (userInfo.getAccountId().equals(mUserInfo.getAccountId())) {
                    accountKnown = true;
                }
            }
            // a4 fires only when no stored user shares the account id. This method never adds to
            // the store, so it logs again on each call until something such as logPayEvent adds a
            // user with that id.
            if (!accountKnown) {
                Bundle bundle = createBundle();
                bundle.putString("item_id", mUserInfo.getUid());
                bundle.putString("item_name", mUserInfo.getUserName());
                LogUtil.e(TAG, "a4");
                getFirebaseAnalytics().logEvent("a4", bundle);
                getAppEventsLogger().logEvent("a4", bundle);
                //Adjust
                AdjustStats.getInstance().accountFirstLogin(mUserInfo);
                reserved(ZenvoNoPaySDK.getContext(), "a4", "");
            }

        }

    }

    /**
     * Facebook 注册成功log
     */
    public static void logFacebookRegister(String facebook) {
        // The Facebook argument is stored under a key named after the event itself, a5. The Google
        // and bind variants below follow the same pattern with a22, a23 and a24.
        Bundle bundle = createBundle();
        bundle.putString("a5", facebook);
        LogUtil.e(TAG, "a5");
        getFirebaseAnalytics().logEvent("a5", bundle);
        getAppEventsLogger().logEvent("a5", bundle);
        //adjust
        AdjustStats.getInstance().facebookRegis(facebook);
        reserved(ZenvoNoPaySDK.getContext(), "a5", "");

    }

    /**
     * google注册成功log
     */
    public static void logGoogleRegister(String google) {
        Bundle bundle = createBundle();
        bundle.putString("a22", google);
        LogUtil.e(TAG, "a22");
        getFirebaseAnalytics().logEvent("a22", bundle);
        getAppEventsLogger().logEvent("a22", bundle);
        //adjust
        AdjustStats.getInstance().googleRegis(google);
        reserved(ZenvoNoPaySDK.getContext(), "a22", "");

    }

    /**
     * 绑定成功log
     */
    public static void logFacebookBind(String facebook) {
        Bundle bundle = createBundle();
        bundle.putString("a23", facebook);
        LogUtil.e(TAG, "a23");
        getFirebaseAnalytics().logEvent("a23", bundle);
        getAppEventsLogger().logEvent("a23", bundle);
        //adjust
        AdjustStats.getInstance().fbBind(facebook);
        reserved(ZenvoNoPaySDK.getContext(), "a23", "");

    }

    /**
     * 谷歌绑定成功Log
     */
    public static void logGooglePlayBind(String google) {
        Bundle bundle = createBundle();
        bundle.putString("a24", google);
        LogUtil.e(TAG, "a24");
        getFirebaseAnalytics().logEvent("a24", bundle);
        getAppEventsLogger().logEvent("a24", bundle);
        //adjust
        AdjustStats.getInstance().gpBind(google);
        reserved(ZenvoNoPaySDK.getContext(), "a24", "");

    }

    /**
     * 5.一键注册成功回传
     */
    public static void logOneKeyRegister(UserInfo mUserInfo) {
        // Only loginType 1, a registration, is logged; any other value returns before the bundle
        // is built.
        if (mUserInfo.getLoginType() != 1) return;
        Bundle bundle = createBundle();
        bundle.putString("item_id", mUserInfo.getUid());
        bundle.putString("item_name", mUserInfo.getUserName());
        LogUtil.e(TAG, "a6");

        getFirebaseAnalytics().logEvent("a6", bundle);
        getAppEventsLogger().logEvent("a6", bundle);
        //亚当斯上报
        AdjustStats.getInstance().onekeyRegis(mUserInfo);
        reserved(ZenvoNoPaySDK.getContext(), "a6", "");

    }

    /**
     * 6. 账号注册
     */
    public static void logAccountRegister(UserInfo mUserInfo) {
        // Uses the same registration-only gate as logOneKeyRegister, but logs a7 and calls
        // accountRegister on Adjust.
        if (mUserInfo.getLoginType() != 1) return;
        //打点
        Bundle bundle1 = createBundle();
        bundle1.putString("item_id", mUserInfo.getUid());
        bundle1.putString("item_name", mUserInfo.getUserName());
        LogUtil.e(TAG, "a7");
        getFirebaseAnalytics().logEvent("a7", bundle1);
        getAppEventsLogger().logEvent("a7", bundle1);
        //adjust上传
        AdjustStats.getInstance().accountRegister(mUserInfo);
        reserved(ZenvoNoPaySDK.getContext(), "a7", "");
    }

    /**
     * 7. 首充
     */
    public static void logFirstPay(OrderInfo info, UserInfo mUserInfo) {
        // Carries the same keys as a3 except item_category. Calling this directly skips the
        // UserInfoStore check that logPayEvent uses to keep it to one per user.
        Bundle bundle = createBundle();
        bundle.putString("item_id", info.getGenerateOrderId());
        bundle.putString("item_name", info.getGoodsName());
        bundle.putString("price", info.getPayAmount());
        bundle.putString("currency", "TWD");
        bundle.putInt("fb_success", 1);
        LogUtil.e(TAG, "a8");
        getFirebaseAnalytics().logEvent("a8", bundle);
        getAppEventsLogger().logEvent("a8", bundle);
        //Adjust
        AdjustStats.getInstance().firstPay(info, mUserInfo);
        reserved(ZenvoNoPaySDK.getContext(), "a8", "");


    }

    /**
     * Logs a9 to Firebase and Facebook and reuses the Adjust accountFirstLogin call from the a4
     * path. It makes no reserved call.
     */
    public static void logFirstLogin(UserInfo mUserInfo) {
        Bundle bundle = createBundle();
        bundle.putString("item_id", mUserInfo.getUid());
        bundle.putString("item_name", mUserInfo.getUserName());
        LogUtil.e(TAG, "a9");
        getFirebaseAnalytics().logEvent("a9", bundle);
        getAppEventsLogger().logEvent("a9", bundle);
        //adjust
        AdjustStats.getInstance().accountFirstLogin(mUserInfo);

    }

    /**
     * The stay events a10, a11 and a12 share one shape: user id and name go in the bundle, then
     * the matching Adjust stay call runs, with no reserved call.
     */
    public static void logStayFiveMinutes(UserInfo mUserInfo) {
        Bundle bundle = createBundle();
        bundle.putString("item_id", mUserInfo.getUid());
        bundle.putString("item_name", mUserInfo.getUserName());
        LogUtil.e(TAG, "a10");
        getFirebaseAnalytics().logEvent("a10", bundle);
        getAppEventsLogger().logEvent("a10", bundle);
        AdjustStats.getInstance().stayFiveMinute(mUserInfo);

    }

    public static void logStayOneMinute(UserInfo mUserInfo) {
        Bundle bundle = createBundle();
        bundle.putString("item_id", mUserInfo.getUid());
        bundle.putString("item_name", mUserInfo.getUserName());
        LogUtil.e(TAG, "a11");
        getFirebaseAnalytics().logEvent("a11", bundle);
        getAppEventsLogger().logEvent("a11", bundle);
        AdjustStats.getInstance().stayOneMinute(mUserInfo);

    }

    public static void logStayTenMinutes(UserInfo mUserInfo) {
        Bundle bundle = createBundle();
        bundle.putString("item_id", mUserInfo.getUid());
        bundle.putString("item_name", mUserInfo.getUserName());
        LogUtil.e(TAG, "a12");
        getFirebaseAnalytics().logEvent("a12", bundle);
        getAppEventsLogger().logEvent("a12", bundle);
        AdjustStats.getInstance().stayTenMinute(mUserInfo);
    }

    /**
     * 玩家停留总时长
     */
    public static void logStayTotalMinutes(UserInfo mUserInfo, String eventName, String totalMinute) {
        // The event name comes from the caller, and totalMinute reaches only Adjust, never the
        // Firebase or Facebook bundle.
        Bundle bundle = createBundle();
        bundle.putString("item_id", mUserInfo.getUid());
        bundle.putString("item_name", mUserInfo.getUserName());

        LogUtil.e(TAG, eventName);
        getFirebaseAnalytics().logEvent(eventName, bundle);
        getAppEventsLogger().logEvent(eventName, bundle);
        AdjustStats.getInstance().stayTotalMinute(mUserInfo, totalMinute);

    }


    /**
     * The bundle holds only the time, so the map's contents never reach Firebase or Facebook.
     * fbOpen switches both of those loggers on or off together, while Adjust's CpEvent always
     * runs.
     */
    public static void logCpEvent(String action, final Map<String, Object> map, boolean fbOpen) {
        Bundle bundle = createBundle();
        LogUtil.e(TAG, "CpEvent action:" + action);
        if (fbOpen) {
            LogUtil.e(TAG, "CpEvent fb action:" + action);
            getFirebaseAnalytics().logEvent(action, bundle);
            getAppEventsLogger().logEvent(action, bundle);
        }

        AdjustStats.getInstance().CpEvent(action);
        if (map != null) {
            // The map is turned into a JSON string for reserved; a null map passes an empty string
            // instead.
            reserved(ZenvoNoPaySDK.getContext(), action, new JSONObject(map).toString());
        } else {
            reserved(ZenvoNoPaySDK.getContext(), action, "");

        }
    }

    public static void reserved(Context context, String action, String values) {

    }

    public static void fetchFirePushKey(final Context mContext, String actionCode) {
        // The result is treated as a String and only logged. A failure is also only logged, and
        // nothing is handed back to the caller.
        ApiClient.getInstance().getFirePushKey(mContext, actionCode, new RequestCallback() {

            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void succeedOnResult(Object result) {
                onPushKeySucceed((String) result);
            }

            @Override
            public void failedOnError(int resultCode, String error_msg) {
                LogUtil.d(TAG, "getFirePushKey ---fail");
            }

            public void onPushKeySucceed(String s) {
                LogUtil.d(TAG, "getFirePushKey ---succeed" + s);


            }
        });
    }

    /**
     * 错误码上传
     */
    public static void reportError(final Context mContext, int code, String message, String url) {

        // The caller gets no result from this request; success and failure only produce log lines.
        ApiClient.getInstance().reportError(mContext, code, message, url, new RequestCallback() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void succeedOnResult(Object result) {
                onReportSucceed((String) result);
            }

            @Override
            public void failedOnError(int resultCode, String error_msg) {
                LogUtil.e(TAG, "errorReporting ---fail");
            }

            public void onReportSucceed(String s) {
                LogUtil.d(TAG, "errorReporting ---succeed" + s);
            }
        });
    }

    /**
     * 用户为空时 item_id 与 item_name 填 "-1"
     */
    private static Bundle createItemBundle(UserInfo userInfo) {
        // Builds on createBundle, so the time key is always present alongside the item keys.
        Bundle bundle = createBundle();
        if (userInfo == null) {
            bundle.putString("item_id", "-1");
            bundle.putString("item_name", "-1");
        } else {
            bundle.putString("item_id", userInfo.getUid());
            bundle.putString("item_name", userInfo.getUserName());
        }
        return bundle;
    }

    /**
     * Each reward-video click milestone is logged at most once, guarded by a persisted flag.
     * clickType 1, 3, 5, 7, 10 and 15 map to a25 through a30, and any other value logs nothing.
     */
    public static void logRvClick(Activity activity, UserInfo mUserInfo, int clickType) {
        // The bundle is built before any milestone check, so it is created even when nothing ends
        // up logged.
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        if (clickType != 1) {
            if (clickType == 3) {
                // The flag is written before logging. For example, the first call with clickType 5
                // sets rvclick_5 to 1 and logs a27, and every later call with 5 finds 1 and does
                // nothing.
                if (SharedPrefsUtil.getInt(activity, "rvclick_3", 0) == 0) {
                    SharedPrefsUtil.putInt(activity, "rvclick_3", 1);
                    LogUtil.e(TAG, "打点---- rvclick_3-----");
                    getFirebaseAnalytics().logEvent("a26", mUserInfoBundle);
                    getAppEventsLogger().logEvent("a26", mUserInfoBundle);
                    AdjustStats.getInstance().rvclick(mUserInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK3);
                }
            } else if (clickType == 5) {
                if (SharedPrefsUtil.getInt(activity, "rvclick_5", 0) == 0) {
                    SharedPrefsUtil.putInt(activity, "rvclick_5", 1);
                    LogUtil.e(TAG, "打点---- rvclick_5-----");
                    getFirebaseAnalytics().logEvent("a27", mUserInfoBundle);
                    getAppEventsLogger().logEvent("a27", mUserInfoBundle);
                    AdjustStats.getInstance().rvclick(mUserInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK5);
                }
            } else if (clickType == 7) {
                if (SharedPrefsUtil.getInt(activity, "rvclick_7", 0) == 0) {
                    SharedPrefsUtil.putInt(activity, "rvclick_7", 1);
                    LogUtil.e(TAG, "打点---- rvclick_7-----");
                    getFirebaseAnalytics().logEvent("a28", mUserInfoBundle);
                    getAppEventsLogger().logEvent("a28", mUserInfoBundle);
                    AdjustStats.getInstance().rvclick(mUserInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK7);
                }

            } else if (clickType == 10) {

                if (SharedPrefsUtil.getInt(activity, "rvclick_10", 0) == 0) {
                    SharedPrefsUtil.putInt(activity, "rvclick_10", 1);
                    LogUtil.e(TAG, "打点---- rvclick_10-----");
                    getFirebaseAnalytics().logEvent("a29", mUserInfoBundle);
                    getAppEventsLogger().logEvent("a29", mUserInfoBundle);
                    AdjustStats.getInstance().rvclick(mUserInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK10);
                }
            } else if (clickType == 15) {

                if (SharedPrefsUtil.getInt(activity, "rvclick_15", 0) == 0) {
                    SharedPrefsUtil.putInt(activity, "rvclick_15", 1);
                    LogUtil.e(TAG, "打点---- rvclick_15-----");
                    getFirebaseAnalytics().logEvent("a30", mUserInfoBundle);
                    getAppEventsLogger().logEvent("a30", mUserInfoBundle);
                    AdjustStats.getInstance().rvclick(mUserInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK15);
                }

            }

        } else {
            // clickType 1 takes this branch and logs a25 under the rvclick_1 flag.
            if (SharedPrefsUtil.getInt(activity, "rvclick_1", 0) == 0) {
                SharedPrefsUtil.putInt(activity, "rvclick_1", 1);
                LogUtil.e(TAG, "打点---- rvclick_1-----");
                getFirebaseAnalytics().logEvent("a25", mUserInfoBundle);
                getAppEventsLogger().logEvent("a25", mUserInfoBundle);
                AdjustStats.getInstance().rvclick(mUserInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK1);
            }
        }

    }

    /**
     * 激励视频展示数 (AdMob and Audience Network)
     */
    public static void rewardShow(Context context) {
        // These ad counters go through logAdEvent, which reads the SDK's current user itself
        // instead of taking one from the caller.
        logAdEvent("rv_show", null);
    }

    /**
     * 激励视频拉取异常
     */
    public static void rewardLoadError(Context context, String errorCode) {
        logAdEvent("rv_load_error", errorCode);
    }

    /**
     * 插页请求数
     */
    public static void interstitialRequest(Context context) {
        logAdEvent("inter_request", null);
    }

    /**
     * 插页展示数
     */
    public static void interstitialShow(Context context) {
        logAdEvent("inter_show", null);
    }

    /**
     * 插页拉取异常
     */
    public static void interstitialLoadFail(Context context, String errorCode) {
        logAdEvent("inter_load_fail", errorCode);
    }

    /** Logs an ad event for the current user, with the error code when there is one. */
    private static void logAdEvent(String event, String errorCode) {
        // The user comes from the SDK rather than the caller, so a null current user gives the
        // placeholder item keys from createItemBundle.
        final Bundle bundle = createItemBundle(ZenvoNoPaySDK.getInstance().getUserInfo());
        // error_code is added only for the load-error events. For example, an error code of 3
        // gives a bundle of time, item_id, item_name and error_code 3.
        if (errorCode != null) {
            bundle.putString("error_code", errorCode);
        }
        LogUtil.e(TAG, event);
        // Only Firebase and Facebook receive these events; no Adjust or reserved call is made.
        getFirebaseAnalytics().logEvent(event, bundle);
        getAppEventsLogger().logEvent(event, bundle);
    }

    /**
     * facebook激励视频平台拉取异常
     */
    public static void logFbRvError(UserInfo mUserInfo, String error_Message) {

        // The error message goes only to Adjust; the a36 bundle holds just the time and the user
        // keys.
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a36");
        getFirebaseAnalytics().logEvent("a36", mUserInfoBundle);
        getAppEventsLogger().logEvent("a36", mUserInfoBundle);
        LogUtil.e(TAG, "打点----facebook拉取激励视频异常  --");
        AdjustStats.getInstance().fb_error(mUserInfo, error_Message);

    }

    /**
     * facebook激励视频展示
     */
    public static void logFbRvImpress(UserInfo mUserInfo) {
        // The impression and request events a37 to a39 and a42 to a46 all follow this shape: the
        // user bundle goes to Firebase and Facebook, then the matching AdjustStats method runs.
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a37");
        getFirebaseAnalytics().logEvent("a37", mUserInfoBundle);
        getAppEventsLogger().logEvent("a37", mUserInfoBundle);
        LogUtil.e(TAG, "打点----facebook激励视频展示数   --");
        AdjustStats.getInstance().fb_rv_impress(mUserInfo);

    }

    /**
     * admob激励视频展示
     */
    public static void logAdmRvImpress(UserInfo mUserInfo) {
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a38");
        getFirebaseAnalytics().logEvent("a38", mUserInfoBundle);
        getAppEventsLogger().logEvent("a38", mUserInfoBundle);
        LogUtil.e(TAG, "打点----admob激励视频展示数--");
        AdjustStats.getInstance().adm_rv_impress(mUserInfo);

    }

    /**
     * is激励视频展示
     */
    public static void logIsRvImpress(UserInfo mUserInfo) {
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a39");
        getFirebaseAnalytics().logEvent("a39", mUserInfoBundle);
        getAppEventsLogger().logEvent("a39", mUserInfoBundle);
        LogUtil.e(TAG, "打点----is激励视频展示数  --");
        AdjustStats.getInstance().is_rv_impress(mUserInfo);

    }

    /**
     * facebook插页平台拉取异常
     */
    public static void logFbInterError(UserInfo mUserInfo, String error_Message) {

        // As with a36, the error message reaches only Adjust, not the a40 bundle.
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a40");
        getFirebaseAnalytics().logEvent("a40", mUserInfoBundle);
        getAppEventsLogger().logEvent("a40", mUserInfoBundle);
        LogUtil.e(TAG, "打点----facebook拉取插页异常  --");
        AdjustStats.getInstance().fb_inter_error(mUserInfo, error_Message);

    }

    /**
     * admob插页平台拉取异常
     */
    public static void logAdmInterError(UserInfo mUserInfo, String error_Message) {

        // Same shape as a40, for the AdMob interstitial load error a41.
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a41");
        getFirebaseAnalytics().logEvent("a41", mUserInfoBundle);
        getAppEventsLogger().logEvent("a41", mUserInfoBundle);
        LogUtil.e(TAG, "打点----admob拉取插页异常  --");
        AdjustStats.getInstance().adm_inter_error(mUserInfo, error_Message);

    }

    /**
     * facebook插页请求数
     */
    public static void logFbInterRequest(UserInfo mUserInfo) {

        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a42");
        getFirebaseAnalytics().logEvent("a42", mUserInfoBundle);
        getAppEventsLogger().logEvent("a42", mUserInfoBundle);
        LogUtil.e(TAG, "打点---- facebook插页请求数    --");
        AdjustStats.getInstance().fb_inter_request(mUserInfo);


    }

    /**
     * admob插页请求数
     */
    public static void logAdmInterRequest(UserInfo mUserInfo) {
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a43");
        getFirebaseAnalytics().logEvent("a43", mUserInfoBundle);
        getAppEventsLogger().logEvent("a43", mUserInfoBundle);
        LogUtil.e(TAG, "打点---- admob插页请求数--");
        AdjustStats.getInstance().adm_inter_request(mUserInfo);

    }

    /**
     * facebook插页展示数
     */
    public static void logFbInterImpress(UserInfo mUserInfo) {
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a44");
        getFirebaseAnalytics().logEvent("a44", mUserInfoBundle);
        getAppEventsLogger().logEvent("a44", mUserInfoBundle);
        LogUtil.e(TAG, "打点---- facebook插页展示数--");
        AdjustStats.getInstance().fb_inter_impress(mUserInfo);

    }

    /**
     * admob插页展示数
     */
    public static void logAdmInterImpress(UserInfo mUserInfo) {
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a45");
        getFirebaseAnalytics().logEvent("a45", mUserInfoBundle);
        getAppEventsLogger().logEvent("a45", mUserInfoBundle);
        LogUtil.e(TAG, "打点---- admob插页展示数  --");
        AdjustStats.getInstance().adm_inter_impress(mUserInfo);

    }

    /**
     * is插页展示数
     */
    public static void logIsInterImpress(UserInfo mUserInfo) {
        // Last of the per-network counters; like the others it makes no reserved call.
        final Bundle mUserInfoBundle = createItemBundle(mUserInfo);
        LogUtil.e(TAG, "a46");
        getFirebaseAnalytics().logEvent("a46", mUserInfoBundle);
        getAppEventsLogger().logEvent("a46", mUserInfoBundle);
        LogUtil.e(TAG, "打点---- is插页展示数  --");
        AdjustStats.getInstance().is_inter_impress(mUserInfo);

    }


}
