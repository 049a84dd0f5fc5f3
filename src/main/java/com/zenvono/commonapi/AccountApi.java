/*
 * Thin wrappers that turn their arguments into an ordered key/value list for one server path each.
 * They send it through ApiClient's shared post, so every request also carries app_id, token and
 * platform and answers on the main thread. Email and phone binding take two calls: first
 * sendBindEmailCode or sendPhoneCode, then bindEmail or bindPhone with the code received. These
 * calls act on the user whose token ApiClient adds.
 */
package com.zenvono.commonapi;

import android.app.Activity;

import com.zenvono.commonapi.net.RequestCallback;

/** Account requests: third-party login and bind, email, phone and password. */
public class AccountApi {

    /**
     * params must alternate key and value; an odd count makes ApiClient.params read past the end,
     * and null values go out as "".
     */
    private void post(Activity activity, String path, RequestCallback callback, Object... params) {
        ApiClient.getInstance().post(activity, path, ApiClient.params(params), callback);
    }

    /** Facebook login; the server registers the id on first sight. */
    public void loginThirdParty(Activity activity, String userId, String email, RequestCallback callback) {
        // third_type is fixed to "facebook"; Google login goes to the same path through
        // ApiClient.loginWithGoogle.
        post(activity, "api/user/third_login", callback, "third_type", "facebook", "third_id", userId, "email", email);
    }

    /** Binds a third-party id to the current user; isPass "1" moves it from another user. */
    public void bindThirdParty(Activity activity, String type, String id, String email, String isPass, RequestCallback callback) {
        // type is sent unchanged as third_type, so this covers any provider the server accepts.
        post(activity, "api/user/third_bind", callback, "third_type", type, "third_id", id, "email", email, "is_pass", isPass);
    }

    public void sendBindEmailCode(Activity activity, String email, RequestCallback callback) {
        post(activity, "api/user/email_code", callback, "email", email);
    }

    public void bindEmail(Activity activity, String code, RequestCallback callback) {
        // Only the code is sent; the email it was sent to is not repeated here.
        post(activity, "api/user/bind_email", callback, "code", code);
    }

    public void revisePassword(Activity activity, String oldPassword, String newPassword, RequestCallback callback) {
        post(activity, "api/user/password", callback, "old_password", oldPassword, "new_password", newPassword);
    }

    public void sendPhoneCode(Activity activity, String areaCode, String phone, RequestCallback callback) {
        post(activity, "api/user/phone_code", callback, "area_code", areaCode, "phone", phone);
    }

    /**
     * Area code and phone are sent again alongside the code.
     */
    public void bindPhone(Activity activity, String areaCode, String phone, String code, RequestCallback callback) {
        post(activity, "api/user/bind_phone", callback, "area_code", areaCode, "phone", phone, "code", code);
    }
}
