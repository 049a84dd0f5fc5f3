/*
 * Wraps the open id of one invited player.
 */
package com.zenvono.pay.entity;

import org.json.JSONObject;

/**
 * One invited player from the share-invite reply.
 */
public class ShareInviteBean {
    private final String openid;

    private ShareInviteBean(String openid) {
        this.openid = openid;
    }

    /** Reads "open_id"; null when it is missing or empty. */
    public static ShareInviteBean initWithJson(JSONObject json) {
        // optString gives "" for a missing key, so a missing id and an empty id both end in null;
        // callers must check for null.
        String openid = json.optString("open_id");
        return openid.isEmpty() ? null : new ShareInviteBean(openid);
    }

    public String getOpenid() {
        return openid;
    }
}
