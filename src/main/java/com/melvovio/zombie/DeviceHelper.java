/*
 * Produces an identifier for the device, preferring the system ANDROID_ID and otherwise a random
 * UUID kept in private preferences. getDeviceInfos wraps that id together with build fields into a
 * JSON string. Because getDeviceInfos calls getDeviceId, its first call on a device without a
 * usable ANDROID_ID is what creates and stores the UUID.
 */
package com.melvovio.zombie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** Device id and device description handed to Lua. */
public class DeviceHelper {
    /** The ANDROID_ID that many devices of one old Android release share. */
    private static final String BOGUS_ANDROID_ID = "9774d56d682e549c";

    /** ANDROID_ID when it is usable, else a random UUID stored on first use and reused. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null, empty or shared ANDROID_ID falls through to the stored UUID.
        if (!TextUtils.isEmpty(id) && !BOGUS_ANDROID_ID.equals(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences already hold the value, so
            // a second call in the same process gets the same id.
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }

    /** A JSON object with model, brand, os_version, sdk_int and device_id. */
    public static String getDeviceInfos(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("device_id", getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
