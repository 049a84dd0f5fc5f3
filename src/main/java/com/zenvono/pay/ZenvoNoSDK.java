/*
 * The static entry points the game calls, and sdkInit must come first. It stores the activity and
 * listener in ZenvoNoPaySDK, hooks the lifecycle callbacks and loads the server config; later
 * calls reach the listener through listener(). Login restores the stored user by checking its
 * token, or falls back to goClickLogin, which uses ZenvoNoPaySDK.loggingIn to avoid opening the
 * login screen twice. pay and showUserCenter also divert to login when no user is set. Requests
 * use ActivityRequestCallback subclasses, and code 1 is treated as accepted throughout.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenvono.commonapi.ApiClient;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.activity.AccountActivity;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.activity.GamePayNoScreenActivity;
import com.zenvono.pay.activity.GoogleLoginActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.ads.AdCoordinator;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.storage.UserInfoStore;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The SDK calls the game makes: init, login and account, sharing, ads, statistics and pay. Results
 * reach the game through the ZenvoNoSDKListener given to sdkInit.
 */
public class ZenvoNoSDK {
    private static final String TAG = "ZenvoNoSDK";

    /** Hands the activity lifecycle on to the statistics and ads. */
    private static final Application.ActivityLifecycleCallbacks LIFECYCLE = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            StatisticsUtil.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            StatisticsUtil.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            StatisticsUtil.onActivityDestroyed(activity);
        }
    };

    private static ZenvoNoSDKListener listener() {
        return ZenvoNoPaySDK.getInstance().getSdkListener();
    }

    /**
     * Keeps the activity and listener, starts statistics and ads, then reads the SDK config from the
     * server and answers onInitSuccess or onInitFailure.
     */
    public static void sdkInit(final Activity activity, final ZenvoNoSDKListener sdkListener) {
        // Runs first because the config request's address comes from UrlBuilder.build, which reads
        // the context stored here.
        ZenvoNoPaySDK.init(activity, sdkListener);
        Application application = activity.getApplication();
        // Unregistering first means a second sdkInit does not register twice and double the
        // statistics events.
        application.unregisterActivityLifecycleCallbacks(LIFECYCLE);
        application.registerActivityLifecycleCallbacks(LIFECYCLE);
        StatisticsUtil.logInitSdk(activity);
        ApiClient.getInstance().getSdkConfig(activity, new ActivityRequestCallback(activity) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                // A reply whose code is not 1 is passed whole as the failure message.
                if (code != 1) {
                    sdkListener.onInitFailure(response);
                    return;
                }
                try {
                    JSONObject config = new JSONObject(response);
                    // optBoolean gives false for a missing key, so a config without these switches
                    // turns both bindings off.
                    SDKConfig.bind_phone_need = config.optBoolean("bind_phone_need");
                    SDKConfig.bind_email = config.optBoolean("bind_email");
                    // If load throws partway, the two switches above stay set even though init
                    // reports failure.
                    AreaCodeData.load(config);
                } catch (JSONException e) {
                    sdkListener.onInitFailure("bad sdk config: " + response);
                    return;
                }
                sdkListener.onInitSuccess();
            }

            @Override
            public void failedOnError(int code, String msg) {
                sdkListener.onInitFailure(msg);
            }
        });
    }

    public static boolean isLogin() {
        return ZenvoNoPaySDK.getInstance().getUserInfo() != null;
    }

    /** Opens the login screen, unless it is already up. */
    public static void goClickLogin(Activity activity) {
        ZenvoNoPaySDK sdk = ZenvoNoPaySDK.getInstance();
        // The flag is cleared only by ZenvoNoPaySDK.refreshUserInfo, directly or through
        // clearLoginState; until then further calls return without opening anything.
        if (sdk.loggingIn) {
            return;
        }
        sdk.loggingIn = true;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Logs the saved user in again when the server still accepts its token; with no saved user, or a
     * refused token, opens the login screen.
     */
    public static void Login(final Activity activity) {
        final ZenvoNoPaySDK sdk = ZenvoNoPaySDK.getInstance();
        final UserInfoStore store = UserInfoStore.getInstance(activity);
        // The stored user from an earlier login, or null when there is none or it was cleared.
        UserInfo saved = store.getCurrentUser();
        if (saved == null) {
            goClickLogin(activity);
            return;
        }
        // The request carries the current user's token.
        sdk.setUserInfo(saved);
        ApiClient.getInstance().loginWithToken(activity, new ActivityRequestCallback(activity) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                // A refused token and an unparsable reply both count as no user; the stored user
                // is then removed, so the next Login goes straight to the login screen.
                UserInfo user = code == 1 ? UserInfo.parse(response) : null;
                if (user == null) {
                    sdk.setUserInfo(null);
                    store.clearCurrentUser();
                    goClickLogin(activity);
                    return;
                }
                sdk.setUserInfo(user);
                // Also clears loggingIn and loads the account using the new user's token.
                sdk.refreshUserInfo();
                // Also saves the user as the current user.
                StatisticsUtil.logRegisterOrLogin(user);
                listener().onLoginSuccess(user.getUid(), user.getToken());
            }

            @Override
            public void failedOnError(int code, String msg) {
                // A network failure drops only the in-memory user and keeps the stored one, so a
                // later Login retries the same token.
                sdk.setUserInfo(null);
                listener().onLoginFailure(msg);
            }
        });
    }

    /**
     * Clearing both memory and storage makes the next Login open the login screen instead of
     * reusing a token.
     */
    private static void clearUser(Activity activity) {
        ZenvoNoPaySDK.getInstance().setUserInfo(null);
        UserInfoStore.getInstance(activity).clearCurrentUser();
    }

    public static void Logout(Activity activity) {
        clearUser(activity);
        listener().onLogout();
    }

    public static void changeAccount(Activity activity) {
        clearUser(activity);
        // Same clearing as Logout; only the listener callback differs.
        listener().onChangeUser();
    }

    public static void showUserCenter(Activity activity) {
        // Without a user the login screen opens instead, and the account screen is not opened once
        // login finishes.
        if (!isLogin()) {
            goClickLogin(activity);
            return;
        }
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

    public static void showBindAccount(Activity activity) {
        // The curType extra puts GoogleLoginActivity in bind mode.
        activity.startActivity(new Intent(activity, GoogleLoginActivity.class)
                .putExtra("curType", GoogleLoginActivity.GOOGLE_BIND));
    }

    public static void CPEvent(String eventName, Map<String, Object> values, boolean upFirebase) {
        StatisticsUtil.logCpEvent(eventName, values, upFirebase);
    }

    /** Shares the link stored from the last share-invite reply. */
    public static void showFacebookShare(Activity activity, String topic) {
        // Before any share-invite reply the stored link is "", so the dialog gets an empty Uri.
        showFacebookShare(activity, Uri.parse(ZenvoNoPaySDK.getShareUrl()), topic);
    }

    public static void showFacebookShare(Activity activity, Uri url, String topic) {
        new ShareDialog(activity).show(new ShareLinkContent.Builder().setContentUrl(url).setQuote(topic).build());
    }

    public static void showShareInviteRequest(Activity activity, String roleId,
                                              RequestCallback<List<ShareInviteBean>> callback) {
        // StatisticsUtil makes the request and answers the caller's callback itself.
        StatisticsUtil.fetchShareInvite(activity, roleId, callback);
    }

    public static void showRewardedVideo(Activity activity, NRewardedVideoAdListener adListener) {
        AdCoordinator.getInstance().showRewardedVideo(activity, adListener);
    }

    public static void showInterstitial(Activity activity, NAdlistener adListener) {
        AdCoordinator.getInstance().showInterstitial(activity, adListener);
    }

    /**
     * Creates the order on the server, then opens the Google Play purchase directly when Google Play
     * is the only pay method, else the pay screen. Not logged in: the login screen.
     */
    public static void pay(final Activity activity, final OrderInfo orderInfo, final String notifyUrl) {
        if (!isLogin()) {
            goClickLogin(activity);
            return;
        }
        ApiClient.getPayApi().createOrder(activity, orderInfo, notifyUrl, new ActivityRequestCallback(activity) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                if (code != 1) {
                    // A refused order takes the same failure path as a network error, with the
                    // reply as the message.
                    failedOnError(code, response);
                    return;
                }
                try {
                    JSONObject order = new JSONObject(response);
                    orderInfo.setGenerateOrderId(order.getString("order_id"));
                    JSONArray methods = order.getJSONArray("pay_methods");
                    // Starting from length > 0 makes an empty list open the full pay screen.
                    // Example: [iap] gives true, [iap, card] gives false, [] gives false.
                    boolean iapOnly = methods.length() > 0;
                    for (int i = 0; i < methods.length(); i++) {
                        // Once one method is not "iap" the result stays false; a method without
                        // "type" throws and ends in the catch below.
                        iapOnly &= "iap".equals(methods.getJSONObject(i).getString("type"));
                    }
                    // The screen receives the order with the server's order_id already set, along
                    // with the raw reply.
                    activity.startActivity(new Intent(activity, iapOnly ? GamePayNoScreenActivity.class : GamePayActivity.class)
                            .putExtra("orderInfo", orderInfo)
                            .putExtra("notifyUrl", notifyUrl)
                            .putExtra("orderResponse", response));
                } catch (JSONException e) {
                    // Code 0 marks a reply that could not be read as an order.
                    failedOnError(0, response);
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                // The game's own order id is reported, not the one the server generated.
                listener().onPayFailure(orderInfo.getOrderId(), msg);
            }
        });
    }

    public static void setRoleData(Activity activity, String uid, String nickname, int serverId,
                                   String serverName, String tag) {
        // uid is sent as role_id and nickname as role_name.
        ApiClient.getInstance().setRoleData(activity, uid, nickname, serverId, serverName, tag, logReply(activity, "role data"));
    }

    public static void roleUpgrade(Activity activity, int roleLevel, String roleName) {
        ApiClient.getInstance().roleUpgrade(activity, roleLevel, roleName, logReply(activity, "role level"));
    }

    /** A callback that only logs how the server took a report. */
    private static ActivityRequestCallback logReply(Activity activity, final String what) {
        // Report replies are only logged and never reach the game's listener.
        return new ActivityRequestCallback(activity) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                LogUtil.i(TAG, what + ": " + code + " " + response);
            }

            @Override
            public void failedOnError(int code, String msg) {
                LogUtil.e(TAG, what + " failed: " + code + " " + msg);
            }
        };
    }
}
