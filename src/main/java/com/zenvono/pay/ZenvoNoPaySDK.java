/*
 * One static instance holds the activity and listener set by init, the user set by the login code,
 * and the account fetched for that user. The application context is a separate static used for
 * resources, storage and request addresses. setUserInfo always drops the account, so
 * refreshUserInfo has to follow to reload it. loggingIn is set by ZenvoNoSDK.goClickLogin and
 * cleared only by refreshUserInfo, either directly or through clearLoginState.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.entity.AccountInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.storage.UserInfoStore;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * The SDK's state: the application context, the game's listener, the logged-in user and account,
 * and string lookups by resource name. Set up by ZenvoNoSDK.sdkInit before any SDK screen opens.
 */
public class ZenvoNoPaySDK {
    private static final String TAG = "ZenvoNoPaySDK";
    private static final ZenvoNoPaySDK INSTANCE = new ZenvoNoPaySDK();
    /**
     * Static so resource lookups and UrlBuilder work from any class; getString and getStringArray
     * throw NullPointerException before init.
     */
    private static Context context;
    private static String shareUrl = "";

    /**
     * The activity given to the latest init, which refreshUserInfo hands to its callback.
     */
    private Activity activity;
    private ZenvoNoSDKListener sdkListener;
    private UserInfo userInfo;
    private AccountInfo accountInfo;
    /** True while the login screen opened by ZenvoNoSDK.goClickLogin is up. */
    boolean loggingIn;

    public static ZenvoNoPaySDK getInstance() {
        return INSTANCE;
    }

    public static void init(Activity activity, ZenvoNoSDKListener listener) {
        context = activity.getApplicationContext();
        INSTANCE.activity = activity;
        INSTANCE.sdkListener = listener;
    }

    /** The application context (null before init). */
    public static Context getContext() {
        return context;
    }

    public static String getString(String name) {
        return context.getString(ResourceUtil.getStringId(context, name));
    }

    public static String[] getStringArray(String name) {
        // getIdentifier gives 0 when no array of that name exists, and getStringArray(0) then
        // throws Resources.NotFoundException.
        return context.getResources().getStringArray(
                context.getResources().getIdentifier(name, "array", context.getPackageName()));
    }

    /** The link the topic-only Facebook share uses (set from the share-invite reply). */
    public static void setShareUrl(String url) {
        shareUrl = url;
    }

    public static String getShareUrl() {
        return shareUrl;
    }

    public ZenvoNoSDKListener getSdkListener() {
        return sdkListener;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** A new user (or none) drops the account read for the previous one. */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Example: switching from user A to user B leaves getAccountInfo null until B's refresh
        // answers.
        accountInfo = null;
    }

    /** The current user's account, loaded by refreshUserInfo; null until then. */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** Saves the user as the stored current user (auto-login on the next start). */
    public void saveUser(UserInfo user) {
        UserInfoStore.getInstance(context).saveUserInfo(user);
    }

    /** Ends the login that ZenvoNoSDK.goClickLogin began; a user who logged in gets the account loaded. */
    public void clearLoginState() {
        // Outside a login this does nothing, so no request is sent.
        if (loggingIn) {
            refreshUserInfo();
        }
    }

    /** Reads the current user's account from the server into getAccountInfo(); ends a login in progress. */
    public void refreshUserInfo() {
        // Cleared before the null check, so even a login closed without a user ends the login
        // state and lets goClickLogin open the screen again.
        loggingIn = false;
        if (userInfo == null) {
            return;
        }
        ApiClient.getInstance().getAccountInfo(context, new ActivityRequestCallback(activity) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                // Only code 1 replaces the account; any other reply leaves the previous value.
                if (code == 1) {
                    accountInfo = AccountInfo.parse(response);
                } else {
                    LogUtil.e(TAG, "account info refused: " + response);
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                LogUtil.e(TAG, "account info failed: " + code + " " + msg);
            }
        });
    }
}
