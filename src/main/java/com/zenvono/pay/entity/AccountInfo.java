/*
 * Parses the user info reply into fields that are read through getters and have no setters, so an
 * AccountInfo is filled only by parse.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's account as api/user/info gives it: {"uid","user_name","email","phone","balance"}.
 */
public class AccountInfo {
    private String uid;
    private String userName;
    private String email;
    private String phone;
    private double balance;

    /** Returns null when the text is not an account object. */
    public static AccountInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AccountInfo account = new AccountInfo();
            // uid is the only required key; without it parse returns null. The other strings
            // become "" when absent.
            account.uid = o.getString("uid");
            account.userName = o.optString("user_name");
            account.email = o.optString("email");
            account.phone = o.optString("phone");
            // A missing or non-numeric balance reads as 0, so {"uid":"7"} gives a balance of 0.0.
            account.balance = o.optDouble("balance", 0);
            return account;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public double getBalance() {
        return balance;
    }
}
