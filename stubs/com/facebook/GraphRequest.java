// Stand-in for the Facebook SDK's GraphRequest (only the "me" request): answers from the token,
// without a network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();
    private static boolean failNext;

    /** Declared in Java; the object is null when the request failed. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Test hook: the next request fails as on a network error, answering a null object. */
    public static void failNext() {
        failNext = true;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers {"id","email"} from the token on the main thread; the email only when the
     * "fields" parameter asks for it (or is absent); a failed request answers a null object.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failNext) {
                    failNext = false;
                    callback.onCompleted(null, new GraphResponse(null));
                    return;
                }
                // With no "fields" parameter this stub answers id and email; the Graph API's /me
                // by default answers id and name, and no email.
                String fields = parameters.getString("fields", "id,email");
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.getUserId());
                    if (Arrays.asList(fields.split(",")).contains("email")) {
                        me.putOpt("email", accessToken.getEmail());
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
