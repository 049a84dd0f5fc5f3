// Stand-in for the Google Play store's in-app billing service (IInAppBillingService, billing API v3),
// as a plain in-process class without AIDL binding. It keeps the service's method and Bundle key
// names. The owned items are what was bought and not consumed. A buy answers "user cancelled"
// unless a test's own call to setPaying(true) makes the store pay.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingStore {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    /** sku -> {item type, purchase json, purchase token} */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static final List<String> issuedTokens = new ArrayList<>();
    private static boolean paying;
    private static int orderCount;

    /** Test hook: whether the buy screen pays (true) or the user cancels (false, the default). */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Tokens of every purchase the store has made, consumed or not. */
    public static List<String> getIssuedTokens() {
        return new ArrayList<>(issuedTokens);
    }

    /** Forgets owned items and tokens and stops paying. */
    public static void clear() {
        owned.clear();
        issuedTokens.clear();
        paying = false;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? 0 : 3;
    }

    /** RESPONSE_CODE 7 when the sku is owned, else 0 with a BUY_INTENT for launchBuyIntent. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (owned.containsKey(sku)) {
            b.putInt(RESPONSE_CODE, 7);
            return b;
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("type", type).putExtra("developerPayload", developerPayload);
        b.putInt(RESPONSE_CODE, 0);
        // BUY_INTENT is a plain Intent here, while the billing service puts a PendingIntent under
        // that key.
        b.putParcelable(BUY_INTENT, buy);
        return b;
    }

    /**
     * The buy screen that BUY_INTENT opens: answers on the main looper and hands the result to the
     * activity's onActivityResult, as the system does when that screen closes. Paid: RESULT_OK with
     * INAPP_PURCHASE_DATA, and the item is owned; else RESULT_CANCELED with RESPONSE_CODE 1.
     */
    public void launchBuyIntent(final Activity act, final Intent buyIntent, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_CANCELED;
            data.putExtra(RESPONSE_CODE, 1);
            if (paying) {
                // The paid result carries no INAPP_DATA_SIGNATURE, which the billing service sends
                // alongside the purchase data.
                data.putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, buy(buyIntent));
                resultCode = Activity.RESULT_OK;
            }
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(act, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String buy(Intent buyIntent) {
        String sku = buyIntent.getStringExtra("sku");
        String token = UUID.randomUUID().toString();
        try {
            String json = new JSONObject().put("orderId", "GPA." + (++orderCount))
                    .put("packageName", buyIntent.getStringExtra("packageName"))
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", buyIntent.getStringExtra("developerPayload"))
                    .put("purchaseToken", token).toString();
            owned.put(sku, new String[] {buyIntent.getStringExtra("type"), json, token});
            issuedTokens.add(token);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Owned items of the given type: RESPONSE_CODE 0 and their purchase json list. */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Ignores continuationToken and returns every owned item at once, without the
        // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST that the service also returns.
        ArrayList<String> data = new ArrayList<>();
        for (String[] item : owned.values()) {
            if (item[0].equals(type)) {
                data.add(item[1]);
            }
        }
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, 0);
        b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        return b;
    }

    /** Removes the owned item with this token: 0, or 8 (item not owned). */
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[2].equals(purchaseToken)) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }
}
