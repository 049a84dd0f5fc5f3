/*
 * Every request method builds its params and calls post. post prepends app_id from the AF_APPID
 * meta-data, the current user's token and the platform. It URL-encodes them into a body on the
 * calling thread and hands the HTTP exchange to a two-thread pool. AccountApi and PayApi use the
 * package-private params and post, sharing this one executor. Replies reach the callback unparsed.
 */
package com.zenvono.commonapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.commonapi.net.UrlBuilder;
import com.zenvono.commonapi.util.PlatformConfig;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Client of the SDK server. Each call is a form-encoded POST to {@link UrlBuilder#build(String)}
 * carrying the common params app_id, token and platform, run on a small background executor.
 * The callback gets beginOnNetWork() on the main thread first, then, on the main Looper,
 * succeedOnResult(whole reply body) or failedOnError(-1 or the HTTP status, message).
 */
public class ApiClient {

    /**
     * Created at class load, so every caller shares one client and one set of API objects.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    private static final AccountApi ACCOUNT_API = new AccountApi();
    private static final PayApi PAY_API = new PayApi();
    /**
     * At most two requests run at once and the rest wait in submission order; daemon threads do
     * not hold the VM open.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "ApiClient");
        thread.setDaemon(true);
        return thread;
    });

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public static AccountApi getAccountApi() {
        return ACCOUNT_API;
    }

    public static PayApi getPayApi() {
        return PAY_API;
    }

    public void getSdkConfig(Context context, RequestCallback callback) {
        post(context, "api/sdk/config", params(), callback);
    }

    /** Checks the current user's token (the common param) and answers the user object. */
    public void loginWithToken(Context context, RequestCallback callback) {
        // No extra params: the server checks the common token, so the user must be set in
        // ZenvoNoPaySDK before this call, as ZenvoNoSDK.Login does.
        post(context, "api/user/token_login", params(), callback);
    }

    public void loginWithGoogle(Activity activity, String googleId, String email, RequestCallback callback) {
        post(activity, "api/user/third_login", params("third_type", "google", "third_id", googleId, "email", email), callback);
    }

    public void getAccountInfo(Context context, RequestCallback callback) {
        post(context, "api/user/info", params(), callback);
    }

    public void setRoleData(Context context, String roleId, String roleName, int serverId, String serverName, String tag, RequestCallback callback) {
        post(context, "api/user/role", params("role_id", roleId, "role_name", roleName, "server_id", serverId, "server_name", serverName, "tag", tag), callback);
    }

    public void roleUpgrade(Context context, int level, String roleName, RequestCallback callback) {
        post(context, "api/user/role_level", params("role_level", level, "role_name", roleName), callback);
    }

    /** Pays an order through the pay method whose server path is api. */
    public void submitOrder(Activity activity, String api, String orderId, String payType, String couponId, String jsCallback, String balance, String extra, RequestCallback callback) {
        // api is the server path itself, and jsCallback goes out under the key "callback".
        post(activity, api, params("order_id", orderId, "pay_type", payType, "coupon_id", couponId, "callback", jsCallback, "balance", balance, "extra", extra), callback);
    }

    public void getGiftList(Activity activity, int page, int pageSize, RequestCallback callback) {
        post(activity, "api/gift/list", params("page", page, "page_size", pageSize), callback);
    }

    public void receiveGift(Context context, int giftId, RequestCallback callback) {
        post(context, "api/gift/receive", params("gift_id", giftId), callback);
    }

    public void getShareInvite(Activity activity, String roleId, RequestCallback callback) {
        post(activity, "api/share/invite", params("role_id", roleId), callback);
    }

    public void getFirePushKey(Context context, String actionCode, RequestCallback callback) {
        post(context, "api/push/key", params("action_code", actionCode), callback);
    }

    public void reportError(Context context, int code, String message, String url, RequestCallback callback) {
        post(context, "api/error/report", params("code", code, "message", message, "url", url), callback);
    }

    /** Key/value pairs in order; a null value is sent as "". */
    static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException and
        // a non-String key throws ClassCastException. Example: params("a", 1, "b", null) gives
        // {a="1", b=""}. A repeated key keeps its first position and takes the later value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        return map;
    }

    void post(Context context, String path, Map<String, String> params, final RequestCallback callback) {
        UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
        // The common fields come first. Bundle.getInt gives 0 when AF_APPID is missing, and the
        // token becomes "" when no user is logged in.
        Map<String, String> form = params("app_id", UrlBuilder.metaData(context).getInt("AF_APPID"),
                "token", user == null ? null : user.getToken(), "platform", PlatformConfig.getPlatform());
        // Added after the common fields, so a request param with the same key replaces one of them
        // while keeping its position.
        form.putAll(params);
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Example: {app_id=12, token="", platform="android", page="1"} becomes
                // "app_id=12&token=&platform=android&page=1"; URLEncoder turns a space into "+".
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Every Java platform must support UTF-8, so this catch only satisfies the declared
            // exception.
            throw new IllegalStateException(e);
        }
        // Built on the calling thread, so the base address in effect at call time is used even if
        // it changes before the request runs.
        final String url = UrlBuilder.build(path);
        final Handler main = new Handler(Looper.getMainLooper());
        // On the main thread beginOnNetWork runs at once; otherwise it is posted first on the same
        // Handler as the result, so it still runs before success or failure.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.beginOnNetWork();
        } else {
            main.post(callback::beginOnNetWork);
        }
        EXECUTOR.execute(() -> {
            int code = -1;
            String msg;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // Only 200 counts as success; any other status, 2xx included, goes to
                // failedOnError with that status.
                if (conn.getResponseCode() == 200) {
                    String reply = read(conn.getInputStream());
                    main.post(() -> callback.succeedOnResult(reply));
                    return;
                }
                code = conn.getResponseCode();
                // The error body is not read; the message is just the status and URL.
                msg = "HTTP " + code + " " + url;
            } catch (IOException e) {
                // code stays -1 for every IOException, including one raised while reading a 200
                // body.
                msg = e.toString();
            }
            // Copied into final locals because the lambda below may only capture effectively final
            // values.
            final int failCode = code;
            final String failMsg = msg;
            main.post(() -> callback.failedOnError(failCode, failMsg));
        });
    }

    private static String read(InputStream in) throws IOException {
        // The try-with-resources closes the given stream even when a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding all bytes at the end keeps a multibyte character split across two reads
            // intact.
            return out.toString("UTF-8");
        }
    }
}
