/*
 * Parses the login reply into a user and writes it back as the same JSON, so a stored copy parses
 * again into the same values. Only email and facebookBound can change after parsing.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in user, as the server's login replies give it:
 * {"uid","user_name","token","login_type","email","account_id","facebook_bound"}.
 */
public class UserInfo {
    private String uid;
    private String userName;
    private String token;
    /** 1 = new registration, 2 = login. */
    private int loginType;
    private String email;
    private String accountId;
    private boolean facebookBound;

    /** Returns null when the text is not a user object. */
    public static UserInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            UserInfo user = new UserInfo();
            // uid is required. The other keys default to "", 0 or false, so {"uid":"7"} gives a
            // loginType of 0, which is neither of the documented values.
            user.uid = o.getString("uid");
            user.userName = o.optString("user_name");
            user.token = o.optString("token");
            user.loginType = o.optInt("login_type");
            user.email = o.optString("email");
            user.accountId = o.optString("account_id");
            user.facebookBound = o.optBoolean("facebook_bound");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The same JSON that parse reads, for the store. */
    public String toJson() {
        try {
            // Uses the same key names as parse. In a user from parse no string is null, so every
            // key is written.
            return new JSONObject().put("uid", uid).put("user_name", userName).put("token", token)
                    .put("login_type", loginType).put("email", email).put("account_id", accountId)
                    .put("facebook_bound", facebookBound).toString();
        } catch (JSONException e) {
            // JSONException is a checked exception; rethrowing it unchecked keeps toJson free of a
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean getFacebookBound() {
        return facebookBound;
    }

    public void setFacebookBound(boolean facebookBound) {
        this.facebookBound = facebookBound;
    }
}
