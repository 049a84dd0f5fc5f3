/*
 * Turns a raw reply body into a coded result for a request tied to an activity. Subclasses
 * implement succeedOnResponse and the failure callback of RequestCallback.
 */
package com.zenvono.pay.callback;

import android.app.Activity;

import com.zenvono.commonapi.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request callback owned by an activity. It unwraps the server's reply {"code","msg","data"} into
 * succeedOnResponse(code, code == 1 ? data : msg); a body that is not such a reply goes to
 * failedOnError(0, body). A reply reaching an activity that is already destroyed is dropped.
 */
public abstract class ActivityRequestCallback implements RequestCallback<String> {
    private final Activity activity;

    public ActivityRequestCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void succeedOnResult(String body) {
        // This check runs before parsing, so a destroyed activity gets neither callback, not even
        // failedOnError.
        if (activity.isDestroyed()) {
            return;
        }
        int code;
        String value;
        try {
            JSONObject reply = new JSONObject(body);
            code = reply.getInt("code");
            // optString returns the value as text, so an object under "data" arrives as its JSON
            // string: {"code":1,"data":{"uid":"7"}} gives succeedOnResponse(1, "{\"uid\":\"7\"}").
            // A missing key gives "".
            value = reply.optString(code == 1 ? "data" : "msg");
        } catch (JSONException e) {
            // Also reached when "code" is missing or is not a number; the code passed on is 0,
            // together with the raw body.
            failedOnError(0, body);
            return;
        }
        succeedOnResponse(code, value);
    }

    public abstract void succeedOnResponse(int code, String response);
}
