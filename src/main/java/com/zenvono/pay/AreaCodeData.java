/*
 * A static holder that load fills from the SDK config during ZenvoNoSDK.sdkInit. Before that the
 * list is empty and both contacts are "".
 */
package com.zenvono.pay;

import com.zenvono.pay.entity.AreaCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone area codes and customer-service contacts from the server's SDK config.
 */
public class AreaCodeData {
    public static List<AreaCode> areaCodes = new ArrayList<>();
    private static String messengerId = "";
    private static String servicePhone = "";

    /** Fills the data from the config object ("area_codes", "messenger_id", "service_phone"). */
    static void load(JSONObject config) throws JSONException {
        // optString gives "" for a missing key, so the contacts are never null after load.
        messengerId = config.optString("messenger_id");
        servicePhone = config.optString("service_phone");
        // Clearing first makes a repeated init replace the list rather than append. An entry
        // missing name or code throws midway, leaving the list partly filled and the contacts
        // already replaced.
        areaCodes.clear();
        JSONArray codes = config.optJSONArray("area_codes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject code = codes.getJSONObject(i);
            areaCodes.add(new AreaCode(code.getString("name"), code.getString("code")));
        }
    }

    public static String getMessengerId() {
        return messengerId;
    }

    public static String getServicePhone() {
        return servicePhone;
    }
}
