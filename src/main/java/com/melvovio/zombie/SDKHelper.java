/*
 * Lets Lua scripts drive the login, payment, share, ad and analytics SDK through the Cocos2d-x
 * bridge. Most entry points post work to the Android UI thread with runOnUiThread to call the SDK.
 * Results go back to Lua on the GL thread, through runOnGLThread or queueEvent, either to a Lua
 * function id or to a named global Lua function. initSDK registers a single listener that answers
 * login and payment through the ids that login() and pay() store in static fields, so setContext
 * must run first and each request must store its id before its SDK event fires. Static fields such
 * as Open_ID, APP_ID, userObj and the user-change flags are shared between the entry points and
 * that listener.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.CPEvent;
import com.facebook.ads.Ad;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between Lua and the ZenvoNo SDK. Lua calls these methods; results go back on the GL
 * thread, either to a Lua function id passed in or to a named global Lua function.
 */
public class SDKHelper {
    private static final String TAG = "SDKHelper";
    /**
     * The activity used for UI-thread and GL-thread posting and passed to the SDK as its context.
     * Every method that dereferences it throws a NullPointerException until setContext has run.
     */
    private static Cocos2dxActivity context;
    /**
     * Starts true, is set true again at the end of initSDK, and is set false by onDestroy.
     */
    public static boolean isSDKInited = true;
    /**
     * Set when the SDK reports a user change the app did not request, and cleared on the next
     * login success. While set and no user is logged in, login() uses goClickLogin instead of Login.
     */
    private static boolean isSdkChangeUser = false;

    // SDK
    public static Integer luaFunctionId_login = null;
    /**
     * Holds the id from the most recent pay() call. onPaySuccess and onPayFailure each call and
     * release it, so each payment needs a fresh id from Lua.
     */
    public static Integer luaFunctionId_pay = null;
    public static Integer luaFunctionId_shareInvite = null;
    /**
     * The fixed string that getType hands back to Lua.
     */
    final static String type = "af_rise_client";
    /**
     * Must be called before any method here that uses context.
     */
    public static void setContext(Cocos2dxActivity activity) {
        context = activity;
    }
    /**
     * Runs the Lua function on the caller's thread rather than posting it, then releases the id.
     * After that the id must not be used again.
     */
    public static void getType(int luaFunctionId){
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, type);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    }
    /**
     * The share-invite callbacks show and dismiss this dialog only when it is non-null.
     */
    private static ProgressDialog progressDialog;


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * On the UI thread, parses the role JSON into the shared userObj and reads the role fields
     * into locals. A missing key, or a roleLevel, vip or coin value that is not an int, throws a
     * JSONException that is swallowed.
     */
    public static void onCreateRole(final String userJsonStr) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replaces the userObj shared with setUserInfo and userLevelUp before any key
                    // is validated, so the new object stays even when a later read fails.
                    userObj = new JSONObject(userJsonStr);
                    String userID = userObj.getString("roleId");
                    String userName = userObj.getString("roleName");
                    String roleLevel = userObj.getInt("roleLevel") + "";
                    String serverID = userObj.getString("zoneId");
                    String serverName = userObj.getString("zoneName");
                    String vip = userObj.getInt("vip") + "";

                    String coin = userObj.getInt("coin") + "";
                } catch (Exception e) {
                }
                return;
            }
        });
    }



    /**
     * The height is read on the caller's thread and then sent as decimal text on the GL thread.
     * For example, a status bar height of 48 reaches Lua as "48". The id is released afterwards.
     */
    public static void getStatusBarHeight(final int luaCallbackFunction) {
        final int height=Main.Phone_statusBarHeight;
        final Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        // queueEvent runs the Runnable on the GL render thread, where the Lua state is used.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, String.valueOf(height));
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
            }
        });
    }

    /**
     * Builds this package's launch intent with FLAG_ACTIVITY_CLEAR_TOP and starts it, then exits
     * the app and kills the process. The activity start is issued before the process ends, so the
     * app comes back up in a new process.
     */
    public static void restartGame(Activity activity){
        Intent intent = activity
                .getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        MyApplication.getInstance().AppExit();
        Cocos2dxHelper.terminateProcess();
    }
    /****************
     *
     * 以下为SDKAPI调用函数
     *
     ****************/

    public static void login(int luaFunctionId){
        // Stored before the SDK call because onLoginSuccess reads this field later, possibly after
        // this method has returned.
        luaFunctionId_login = luaFunctionId;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a user change that the SDK started, with no user logged in, the SDK's
                // click-login flow is used. Every other case uses the normal Login call.
                if (isSdkChangeUser && !ZenvoNoSDK.isLogin()){
                    ZenvoNoSDK.goClickLogin(SDKHelper.context);
                }else {
                    ZenvoNoSDK.Login(SDKHelper.context);
                }
            }
        });
    }
    /**
     * The luaFunctionId argument is neither stored nor called. The result reaches Lua only through
     * the global ExitGame call in the listener's onLogout.
     */
    public static void logout(int luaFunctionId){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.Logout(SDKHelper.context);
            }
        });
    }

    /**
     * Lets onChangeUser tell an account switch requested from the game apart from one the SDK
     * started. It is cleared at the end of each onChangeUser.
     */
    private static boolean isAppChangeUser = false;
    public static void switchAccount(){
        // Set before the SDK call is posted, so the flag is already true when onChangeUser fires.
        isAppChangeUser = true;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.changeAccount(SDKHelper.context);
            }
        });
    }

    public static void showUserCenter(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showUserCenter(SDKHelper.context);
            }
        });
    }

    public static void showAccountBind(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showBindAccount(SDKHelper.context);
            }
        });
    }

    /**
     * Resolves the event name by reflection. If Lua passes the name of a public field of CPEvent,
     * that field's value, turned into a string, is sent. Any other string makes getField throw
     * NoSuchFieldException, the stack trace is printed, and the raw string is sent unchanged. The
     * event always goes out with no parameters and the upload flag set to true.
     */
    public static void noticeCpEvent(String event) {
        String eventName = event;
        try
        {
            Field f = CPEvent.class.getField(event);
            if (f != null) {
                // The field is read with CPEvent.class as the target, which is ignored for a
                // static field.
                eventName =  f.get(CPEvent.class).toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A separate try keeps a failed lookup from stopping the send, and keeps SDK errors from
        // reaching the Lua caller.
        try
        {
            ZenvoNoSDK.CPEvent(eventName, null, true);
            Log.i("ZenvoNoSDK.CPEvent ", eventName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object where "content" is the event name, "upFirebase" is an optional
     * boolean, and every other key becomes a string parameter. For example,
     * {"content":"lvl","upFirebase":true,"stage":3} sends event "lvl" with upload true and
     * parameters {stage:"3"}, because getString turns the number into text.
     */
    public static void noticeCpEventEx(String param)
    {

        String eventName = "";
        boolean upFirebase = false;
        Map<String, Object> eventValue = new HashMap<>();
        try
        {

            JSONObject object = new JSONObject(param);

            eventName = object.getString("content");
            // Removed so the event name is not also sent as a parameter. The same is done for
            // "upFirebase" below.
            object.remove("content");

            if (object.has("upFirebase") == true)
            {
                upFirebase = object.getBoolean("upFirebase");
                object.remove("upFirebase");
            }

            Iterator<String> it = object.keys();
            while (it.hasNext())
            {
                String key = it.next();
                eventValue.put(key,object.getString(key));
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            // Any parse failure, including one after "content" was read, clears the name, so the
            // guard below drops the whole event.
            eventName = "";
        }

        // A missing or empty "content" sends nothing.
        if (eventName == null || eventName.isEmpty()){
            return;
        }

        try
        {

            ZenvoNoSDK.CPEvent(eventName, eventValue, upFirebase);
            Log.i("ZenvoNoSDK.CPEvent ", eventName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * topic, url and roleId are optional and default to "". With no url, only the topic is shared.
     * With a url and a roleId, app_id, open_id and role_id are appended as a query string. For
     * example, url U with roleId "7" becomes U?app_id=<APP_ID>&open_id=<Open_ID>&role_id=7, where
     * Open_ID is the id saved at the last login success.
     */
    public static void showSDKShare(final String shareJson){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject object = new JSONObject(shareJson);
                    String topic = object.has("topic") ? object.getString("topic"):"";
                    String url = object.has("url") ? object.getString("url"):"";
                    String roleId = object.has("roleId") ? object.getString("roleId"):"";
                    if ("".equals(url)){
                        ZenvoNoSDK.showFacebookShare(SDKHelper.context,topic);
                    }
                    else{
                        // open_id comes from the last onLoginSuccess and stays "" before any
                        // login, so sharing with a roleId should follow a login.
                        Uri shareUrl =  roleId != null && !roleId.isEmpty() ? Uri.parse(url + "?app_id=" + APP_ID + "&open_id=" + Open_ID + "&role_id=" + roleId) : Uri.parse(url);
                        ZenvoNoSDK.showFacebookShare(SDKHelper.context,shareUrl,topic);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * roleId is required. If it is missing, the JSONException is caught here and no result reaches
     * Lua. Otherwise exactly one of succeedOnResult or failedOnError ends the request, and each
     * calls and releases the captured luaFunctionId once.
     */
    public static void showSDKShareInvites(final String userJsonStr,final int luaFunctionId){
        luaFunctionId_shareInvite = luaFunctionId;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(userJsonStr);
                    String roleId = jsonObj.getString("roleId");
                    ZenvoNoSDK.showShareInviteRequest(SDKHelper.context, roleId, new RequestCallback<List<ShareInviteBean>>() {
                        @Override
                        public void beginOnNetWork() {
                            if (progressDialog != null) {
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                            }
                        }

                        @Override
                        public void succeedOnResult(final List<ShareInviteBean> model) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            try {
                                JSONArray arr = new JSONArray();
                                for (ShareInviteBean m : model)
                                {
                                    // Each entry is built by string concatenation, so the array
                                    // holds strings rather than nested objects. Two invitees with
                                    // open ids a and b reach Lua as
                                    // ["{\"open_id\":\"a\"}","{\"open_id\":\"b\"}"], and each
                                    // element needs decoding again.
                                    String invite =  "{\"open_id\":\"" + m.getOpenid() + "\"}";
                                    arr.put(invite);
                                }

                                final String message = arr.toString();

                                // Lua may only be called on the GL thread, so the finished string
                                // is posted there before the call and the release.
                                context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, message);
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                                    }
                                });

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void failedOnError(int code, String message) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            callbackOnGL(luaFunctionId, "fail");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * No function id is involved; outcomes go to the global doSdkAdsReward as "status|kind". A
     * reward sends "success|RewardedVideo" and a show failure sends "fail|RewardedVideo". Open and
     * close are only logged, so closing the ad without a reward sends nothing to Lua.
     */
    public static void showSDKRewardedVideo(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showRewardedVideo(SDKHelper.context, new NRewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.d(TAG, "onRewardedVideoAdOpened");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d(TAG, "onRewardedVideoAdClosed");
                    }

                    @Override
                    public void onRewardedVideoAdRewarded() {
                        Log.d(TAG, "onRewardedVideoAdRewarded");

                        context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward", "success|RewardedVideo");
                            }
                        });
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(int errorCode) {
                        Log.d(TAG, "onRewardedVideoAdShowFailed");

                        context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward", "fail|RewardedVideo");
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Uses the same global doSdkAdsReward channel as the rewarded video. Closing the interstitial
     * sends "success|Interstitial" and a load failure sends "fail|Interstitial". The loaded,
     * clicked and impression events send nothing.
     */
    public static void showSDKInterstitial(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoNoSDK.showInterstitial(SDKHelper.context, new NAdlistener() {
                    @Override
                    public void onAdClosed() {

                        context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward", "success|Interstitial");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward", "fail|Interstitial");
                            }
                        });

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onAdImpression(Ad ad) {

                    }
                });
            }
        });
    }

    /**
     * Reads the app's label from the PackageManager of the application context, looking it up by
     * this package's name.
     */
    private static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
    /**
     * Stores the id, then parses the order JSON on the UI thread. Every key read below is required
     * except appName. A missing key prints the stack trace and returns before the SDK is called,
     * so no result ever reaches Lua. Only orderId, productId, amount, productName, iapId and
     * notifyUrl reach the SDK, and the outcome comes back through onPaySuccess or onPayFailure.
     */
    public static void pay(final String userJsonStr,final int luaFunctionId) {
        luaFunctionId_pay = luaFunctionId;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userID = "";
                String rolename = "";
                String serverName = "";
                String rechargeId = "";
                String orderID = "";
                String iapId = "";
                String productName = "";
                String productId = "";
                String productPrice = "";
                String virtualCoin = "";
                String callbackUrl = "";
                String gameName = "";
                String gameCurrency = "USD";
                getApplicationName();
                try {
                    JSONObject jsonObj = new JSONObject(userJsonStr);
                    // isNull is true both for a missing key and for a JSON null, and either way
                    // gameName stays "".
                    if (!jsonObj.isNull("appName")) {
                        gameName = jsonObj.getString("appName");
                    }
                    userID = jsonObj.getString("uid");
                    rolename = jsonObj.getString("nickName");
                    serverName = jsonObj.getString("serverid");
                    rechargeId = jsonObj.getString("rechargeId");
                    callbackUrl = jsonObj.getString("notifyUrl");
                    productPrice = jsonObj.getString("amount");
                    virtualCoin = jsonObj.getString("coin");
                    iapId = jsonObj.getString("iapId");
                    gameCurrency = jsonObj.getString("currencyType");
                    String paymentType = jsonObj.getString("paymentType");
                    productName = jsonObj.getString("productName");
                    // The value is discarded, but the read still makes goodsCount a required key
                    // like the others.
                    jsonObj.getString("goodsCount");
                    productId = jsonObj.getString("productId");
                    orderID = jsonObj.getString("orderId");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrderId(orderID);
                orderInfo.setProductId(productId);
                orderInfo.setPayAmount(productPrice);
                orderInfo.setGoodsName(productName);
                // The iapId value is sent as the goods description.
                orderInfo.setGoodsDesc(iapId);
                // callbackUrl comes from the JSON key notifyUrl and is passed to the SDK next to
                // the order.
                ZenvoNoSDK.pay(SDKHelper.context, orderInfo, callbackUrl);


            }
        });
    }


    /**
     * The role JSON parsed most recently by onCreateRole, setUserInfo or userLevelUp. It is
     * written only on the UI thread.
     */
    private static JSONObject userObj;

    /**
     * Requires all seven role keys, with roleLevel, vip and coin as ints, even though only the id,
     * name, level and zone fields go to setRoleData. Any failure is swallowed and the SDK's role
     * data stays as it was.
     */
    public static void setUserInfo(final String userJsonStr){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    userObj = new JSONObject(userJsonStr);
                    String uid = userObj.getString("roleId");
                    String nickname = userObj.getString("roleName");
                    int roleLevel = userObj.getInt("roleLevel");
                    String zoneId = userObj.getString("zoneId");
                    String zoneName = userObj.getString("zoneName");
                    int vip=userObj.getInt("vip");
                    String gem="";
                    gem=userObj.getInt("coin")+"";
                    ZenvoNoSDK.setRoleData(SDKHelper.context, uid, nickname, roleLevel, zoneId, zoneName);

                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Same parsing rules as setUserInfo. Only the level and role name go to roleUpgrade.
     */
    public static void userLevelUp(final String userJsonStr){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    userObj = new JSONObject(userJsonStr);
                    String roleId = userObj.getString("roleId");
                    String roleName = userObj.getString("roleName");
                    int roleLevel = userObj.getInt("roleLevel");
                    String serverId = userObj.getString("zoneId");
                    String serverName = userObj.getString("zoneName");
                    int vip = userObj.getInt("vip");
                    int gem = userObj.getInt("coin");

                    ZenvoNoSDK.roleUpgrade(SDKHelper.context, roleLevel, roleName);

                } catch (Exception e) {
                }
            }
        });
    }

    public static void subRoleInfo(String roleInfo){

        new Thread(){
            @Override
            public void run() {
            }
        }.start();
    }

    /**
     * Calls the Lua function once on the GL thread and then releases it, so the id is single-use.
     */
    public static void callbackOnGL(final int luaFunctionId, final String result) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
            }
        });
    }

    /**
     * Retaining the id and then releasing it leaves the bridge's reference count as it was before
     * the call. The Lua function stays registered after this callback, unlike with callbackOnGL.
     */
    public static void callbackOnGL_login(final int luaFunctionId, final String result) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
                Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
            }
        });
    }


    /**
     * SDK
     */

    private static String Open_ID = "";
    /**
     * Replaced by initSDK with the manifest's integer meta-data AF_APPID, as text. It keeps this
     * default if the lookup throws.
     */
    private static String APP_ID = "APP_ID_PLACEHOLDER";
    /**
     * Must run after setContext. It resolves APP_ID, then registers the single listener that turns
     * SDK events into Lua calls using the stored function ids and the global functions
     * returnLogin, ExitGame and returnRegistrationID.
     */
    public static void initSDK()
    {
        //得到键为 "AF_APPID" value值 int
        try
        {
            // Bundle.getInt returns 0 when AF_APPID is absent, so APP_ID becomes "0". If the app
            // has no meta-data at all, metaData is null, the resulting exception is caught, and
            // the default stays.
            APP_ID = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("AF_APPID"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        ZenvoNoSDK.sdkInit(context, new ZenvoNoSDKListener() {

            @Override
            public void onInitSuccess() {
                // 初始化成功
                Log.i("SDK ", "onInitSuccess");
            }

            @Override
            public void onInitFailure(String errInfo) {
                // 初始化失败
                Log.e("SDK ", "onInitFailure");
            }

            @Override
            public void onLoginSuccess(String openid, String token) {
                // 登录成功
                Log.i("SDK ", "onLoginSuccess");

                // Joins both values with a double underscore. For example, openid "42" and token
                // "t" become "42__t", so Lua must split on "__".
                final String strToken = openid + "__" + token;
                // Saved for the open_id parameter in showSDKShare links.
                Open_ID = openid;
                // Clearing the flag makes the next login() use Login again.
                isSdkChangeUser = false;
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId_login, strToken);
                        // Releasing the id means the next login attempt must come through login()
                        // with a fresh id.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId_login);
                    }
                });
            }

            // Failure and cancel are only logged, so the Lua login callback is not called for
            // them.
            @Override
            public void onLoginFailure(String errInfo) {
                // 登录失败
                Log.e("SDK ", "onLoginFailure");
            }

            @Override
            public void onLoginCancel() {
                // 取消登录回调
                Log.e("SDK ", "onLoginCancel");
            }

            @Override
            public void onBindAccountSuccess(String msg) {

            }

            @Override
            public void onChangeUser() {
                // 用户切换成功，游戏需要返回登陆场景重新登陆
                if (!isAppChangeUser) {
                    context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogin", "success");
                        }

                    });
                    isSdkChangeUser = true;
                }else{
                    if (!ZenvoNoSDK.isLogin()){
                        ZenvoNoSDK.goClickLogin(SDKHelper.context);
                    }
                }
                // Cleared in both branches, so each switchAccount call covers exactly one
                // onChangeUser.
                isAppChangeUser = false;
            }

            // Logout is reported to the global ExitGame, whichever entry point started it.
            @Override
            public void onLogout() {
                // "游戏注销成功";
                context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ExitGame", "success");
                    }

                });
            }


            @Override
            public void onRealNameRegister(String msg) {
                // Saved in Main.rid and passed to the global returnRegistrationID on the GL
                // thread.
                Main.rid=msg;
                context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnRegistrationID", Main.rid);

                    }
                });
            }



            // Lua receives only "success". orderId and payInfo are not passed on.
            @Override
            public void onPaySuccess(String orderId,String payInfo) {
                // "支付成功";
                context.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId_pay, "success");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId_pay);
                    }
                });
            }

            // Shows a short toast with the SDK's error text, then sends "fail" to the stored pay
            // id and releases it.
            @Override
            public void onPayFailure(String orderId, String errorInfo) {
                // "支付失败:"+errorInfo;
                Toast.makeText(context, "Purchase failed:" + errorInfo, Toast.LENGTH_SHORT).show();
                context.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId_pay, "fail");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId_pay);
                    }
                });
            }

            // Neither "underway" nor cancel sends anything to Lua, so the stored pay id is neither
            // called nor released for those outcomes.
            @Override
            public void onPayUnderway(String orderId) {

            }

            @Override
            public void onPayCancel() {
                // "支付取消";

            }



        });
        // Set right after sdkInit is called, whether onInitSuccess or onInitFailure fires.
        isSDKInited = true;
    }


    public static void onResume()
    {

    }

    public static void onPause()
    {


    }

    public static void onDestroy()
    {
        // Cleared when the activity is destroyed.
        isSDKInited = false;
    }

}
