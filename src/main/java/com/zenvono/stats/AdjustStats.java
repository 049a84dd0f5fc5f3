/*
 * Sends SDK events to Adjust. init starts Adjust with the app token and an environment, and each
 * activity must forward onResume and onPause so sessions are tracked. Every public event method
 * goes through track or trackPay, which build the event through newEvent; newEvent finds the token
 * through tokenOf and attaches the user's uid and user name. track can add one extra callback
 * parameter, while trackPay adds the order id and revenue. An event is dropped, with an error log,
 * when no token is found or the SDK context is not set yet.
 */
package com.zenvono.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AdjustEventConfig;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * Sends the SDK's statistics to Adjust. Each method tracks one event, named by a
 * {@link ParamEvent} constant; its token is looked up by that name in
 * {@link AdjustEventConfig#events} (assets/adjustevent.json). An event without a token is skipped.
 */
public class AdjustStats {
    private static final String TAG = "AdjustStats";
    /**
     * Created on the first getInstance call; this field is the class's only state.
     */
    private static AdjustStats instance;

    /** Event names: the keys of adjustevent.json. */
    public static final class ParamEvent {
        public static final String ADJUST_REGISTER = "register";
        public static final String ADJUST_LOGIN = "login";
        public static final String ADJUST_PAY = "pay";
        public static final String ADJUST_FIRST_PAY = "first_pay";
        public static final String ADJUST_ACCOUNT_FIRST_LOGIN = "account_first_login";
        public static final String ADJUST_FACEBOOK_REGISTER = "facebook_register";
        public static final String ADJUST_GOOGLE_REGISTER = "google_register";
        public static final String ADJUST_FACEBOOK_BIND = "facebook_bind";
        public static final String ADJUST_GOOGLE_BIND = "google_bind";
        public static final String ADJUST_ONEKEY_REGISTER = "onekey_register";
        public static final String ADJUST_ACCOUNT_REGISTER = "account_register";
        public static final String ADJUST_STAY_1MIN = "stay_1min";
        public static final String ADJUST_STAY_5MIN = "stay_5min";
        public static final String ADJUST_STAY_10MIN = "stay_10min";
        public static final String ADJUST_STAY_30MIN = "stay_30min";
        public static final String ADJUST_STAY_TOTAL = "stay_total";
        public static final String ADJUST_RVCLICK1 = "rvclick_1";
        public static final String ADJUST_RVCLICK3 = "rvclick_3";
        public static final String ADJUST_RVCLICK5 = "rvclick_5";
        public static final String ADJUST_RVCLICK7 = "rvclick_7";
        public static final String ADJUST_RVCLICK10 = "rvclick_10";
        public static final String ADJUST_RVCLICK15 = "rvclick_15";
        public static final String ADJUST_FB_RV_ERROR = "fb_rv_error";
        public static final String ADJUST_FB_RV_IMPRESS = "fb_rv_impress";
        public static final String ADJUST_ADM_RV_IMPRESS = "adm_rv_impress";
        public static final String ADJUST_IS_RV_IMPRESS = "is_rv_impress";
        public static final String ADJUST_FB_INTER_ERROR = "fb_inter_error";
        public static final String ADJUST_ADM_INTER_ERROR = "adm_inter_error";
        public static final String ADJUST_FB_INTER_REQUEST = "fb_inter_request";
        public static final String ADJUST_ADM_INTER_REQUEST = "adm_inter_request";
        public static final String ADJUST_FB_INTER_IMPRESS = "fb_inter_impress";
        public static final String ADJUST_ADM_INTER_IMPRESS = "adm_inter_impress";
        public static final String ADJUST_IS_INTER_IMPRESS = "is_inter_impress";
        public static final String ADJUST_RV_SHOW_TOTAL = "rv_show_total";
        public static final String ADJUST_INTER_SHOW_TOTAL = "inter_show_total";
        public static final String ADJUST_INTER_SPARE_TOTAL = "inter_spare_total";
        public static final String ADJUST_FB_RV_REQUEST = "fb_rv_request";
        public static final String ADJUST_ADM_RV_REQUEST = "adm_rv_request";
    }

    public static AdjustStats getInstance() {
        if (instance == null) {
            instance = new AdjustStats();
        }
        return instance;
    }

    /** Starts Adjust with the app token of string resource adjust_app_token (sandbox in debug builds). */
    public void init(Application application) {
        // If the adjust_app_token resource is missing, the lookup gives id 0 and getString throws,
        // so init fails before Adjust starts.
        String appToken = application.getString(ResourceUtil.getStringId(application, "adjust_app_token"));
        // FLAG_DEBUGGABLE is set for debuggable builds, so those report to the sandbox and all
        // other builds to production.
        boolean debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Adjust.onCreate(new AdjustConfig(application, appToken,
                debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
    }

    /**
     * The activity is not passed on; only the resume signal reaches Adjust. onPause follows the
     * same pattern.
     */
    public void onResume(Activity activity) {
        Adjust.onResume();
    }

    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    /** The token of this event, or null. The table is read only once the SDK has its context. */
    private static String tokenOf(String eventName) {
        // Without the SDK context every event comes back without a token, so events fired before
        // SDK init are lost, not queued.
        if (ZenvoNoPaySDK.getContext() == null) {
            return null;
        }
        // A linear search in which the first entry whose name equals eventName wins, so a
        // duplicate key later in the list is never used.
        for (AdjustEventConfig config : AdjustEventConfig.events) {
            if (config.getEventName().equals(eventName)) {
                return config.getEventValue();
            }
        }
        return null;
    }

    /** A new event for this name carrying the user's id and name, or null without a token. */
    private static AdjustEvent newEvent(String eventName, UserInfo user) {
        String token = tokenOf(eventName);
        if (token == null) {
            LogUtil.e(TAG, "no Adjust token for " + eventName);
            return null;
        }
        AdjustEvent event = new AdjustEvent(token);
        // A null user still sends the event, only without the uid and user_name parameters.
        if (user != null) {
            event.addCallbackParameter("uid", user.getUid());
            event.addCallbackParameter("user_name", user.getUserName());
        }
        return event;
    }

    private static void track(String eventName, UserInfo user) {
        track(eventName, user, null, null);
    }

    private static void track(String eventName, UserInfo user, String key, String value) {
        AdjustEvent event = newEvent(eventName, user);
        if (event != null) {
            // A null key adds nothing. With a key, the value goes to addCallbackParameter even
            // when it is null.
            if (key != null) {
                event.addCallbackParameter(key, value);
            }
            Adjust.trackEvent(event);
        }
    }

    /** A payment event with the order id and the amount as revenue. */
    private static void trackPay(String eventName, OrderInfo order, UserInfo user) {
        AdjustEvent event = newEvent(eventName, user);
        if (event != null) {
            event.addCallbackParameter("order_id", order.getGenerateOrderId());
            // Revenue falls back to 0 when the amount is missing or not a number, and the event is
            // still sent. For example, "150" gives 150.0, while "abc" gives 0 and a log line.
            double amount = 0;
            try {
                amount = Double.parseDouble(order.getPayAmount());
            } catch (NumberFormatException | NullPointerException e) {
                LogUtil.e(TAG, "bad pay amount " + order.getPayAmount());
            }
            // The currency code is TWD for every payment event.
            event.setRevenue(amount, "TWD");
            Adjust.trackEvent(event);
        }
    }

    public void RegisterStats(UserInfo user) {
        // Register and login events carry only the user's uid and user name.
        track(ParamEvent.ADJUST_REGISTER, user);
    }

    public void LoginStats(UserInfo user) {
        track(ParamEvent.ADJUST_LOGIN, user);
    }

    public void payStats(OrderInfo order, UserInfo user) {
        // Both pay events go through trackPay and differ only in the event name, so choosing
        // firstPay over payStats is left to the caller.
        trackPay(ParamEvent.ADJUST_PAY, order, user);
    }

    public void firstPay(OrderInfo order, UserInfo user) {
        trackPay(ParamEvent.ADJUST_FIRST_PAY, order, user);
    }

    /** First login of an account id on this device. */
    public void accountFirstLogin(UserInfo user) {
        track(ParamEvent.ADJUST_ACCOUNT_FIRST_LOGIN, user);
    }

    public void facebookRegis(String facebookId) {
        // No user is attached; the Facebook id travels under the callback key "id", and the three
        // register and bind methods below follow the same pattern.
        track(ParamEvent.ADJUST_FACEBOOK_REGISTER, null, "id", facebookId);
    }

    public void googleRegis(String googleId) {
        track(ParamEvent.ADJUST_GOOGLE_REGISTER, null, "id", googleId);
    }

    public void fbBind(String facebookId) {
        track(ParamEvent.ADJUST_FACEBOOK_BIND, null, "id", facebookId);
    }

    public void gpBind(String googleId) {
        track(ParamEvent.ADJUST_GOOGLE_BIND, null, "id", googleId);
    }

    public void onekeyRegis(UserInfo user) {
        track(ParamEvent.ADJUST_ONEKEY_REGISTER, user);
    }

    public void accountRegister(UserInfo user) {
        track(ParamEvent.ADJUST_ACCOUNT_REGISTER, user);
    }

    public void stayOneMinute(UserInfo user) {
        // Each stay milestone is a separate event name with only the user parameters.
        track(ParamEvent.ADJUST_STAY_1MIN, user);
    }

    public void stayFiveMinute(UserInfo user) {
        track(ParamEvent.ADJUST_STAY_5MIN, user);
    }

    public void stayTenMinute(UserInfo user) {
        track(ParamEvent.ADJUST_STAY_10MIN, user);
    }

    public void stayTotalMinute(UserInfo user, String totalMinute) {
        // The minutes arrive as a string and are sent under the key "minutes", for example "42".
        track(ParamEvent.ADJUST_STAY_TOTAL, user, "minutes", totalMinute);
    }

    /** A game (CP) event: the action is the event name. */
    public void CpEvent(String action) {
        // The current SDK user is attached. Any action that has a token in the table is sent, not
        // only ParamEvent names.
        track(action, ZenvoNoPaySDK.getInstance().getUserInfo());
    }

    /** A rewarded-video click milestone; event is one of the ADJUST_RVCLICK names. */
    public void rvclick(UserInfo user, String event) {
        // event is passed straight through as the name, so any value is looked up and sent if it
        // has a token.
        track(event, user);
    }

    public void fb_error(UserInfo user, String errorMessage) {
        // The error text goes under the key "error"; the two interstitial error methods below do
        // the same.
        track(ParamEvent.ADJUST_FB_RV_ERROR, user, "error", errorMessage);
    }

    public void fb_rv_impress(UserInfo user) {
        // Impression and request events send only the user parameters, with one event name for
        // each network and ad type.
        track(ParamEvent.ADJUST_FB_RV_IMPRESS, user);
    }

    public void adm_rv_impress(UserInfo user) {
        track(ParamEvent.ADJUST_ADM_RV_IMPRESS, user);
    }

    public void is_rv_impress(UserInfo user) {
        track(ParamEvent.ADJUST_IS_RV_IMPRESS, user);
    }

    public void fb_inter_error(UserInfo user, String errorMessage) {
        track(ParamEvent.ADJUST_FB_INTER_ERROR, user, "error", errorMessage);
    }

    public void adm_inter_error(UserInfo user, String errorMessage) {
        track(ParamEvent.ADJUST_ADM_INTER_ERROR, user, "error", errorMessage);
    }

    public void fb_inter_request(UserInfo user) {
        track(ParamEvent.ADJUST_FB_INTER_REQUEST, user);
    }

    public void adm_inter_request(UserInfo user) {
        track(ParamEvent.ADJUST_ADM_INTER_REQUEST, user);
    }

    public void fb_inter_impress(UserInfo user) {
        track(ParamEvent.ADJUST_FB_INTER_IMPRESS, user);
    }

    public void adm_inter_impress(UserInfo user) {
        track(ParamEvent.ADJUST_ADM_INTER_IMPRESS, user);
    }

    public void is_inter_impress(UserInfo user) {
        track(ParamEvent.ADJUST_IS_INTER_IMPRESS, user);
    }

    /** Rewarded video shown (any network). */
    public void rewardShowTotal(Context context) {
        // The context argument is not used, and the user comes from the SDK singleton; the other
        // count methods below work the same way.
        track(ParamEvent.ADJUST_RV_SHOW_TOTAL, ZenvoNoPaySDK.getInstance().getUserInfo());
    }

    /** Interstitial shown (any network, backup included). */
    public void intertotal(Context context) {
        track(ParamEvent.ADJUST_INTER_SHOW_TOTAL, ZenvoNoPaySDK.getInstance().getUserInfo());
    }

    /** AdMob interstitial shown in place of a rewarded video. */
    public void intersparetotal(Context context) {
        track(ParamEvent.ADJUST_INTER_SPARE_TOTAL, ZenvoNoPaySDK.getInstance().getUserInfo());
    }

    /** Audience Network rewarded video requested. */
    public void facebookRequestCount(Context context) {
        // Each request count is its own event, so one Adjust event is sent for every request made.
        track(ParamEvent.ADJUST_FB_RV_REQUEST, ZenvoNoPaySDK.getInstance().getUserInfo());
    }

    /** AdMob rewarded ad requested. */
    public void admobRequestCount(Context context) {
        track(ParamEvent.ADJUST_ADM_RV_REQUEST, ZenvoNoPaySDK.getInstance().getUserInfo());
    }
}
