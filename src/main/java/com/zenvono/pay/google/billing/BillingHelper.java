/*
 * Wraps the store's billing service behind callback listeners. startSetup must run first, because
 * it creates the service that every other call uses. Setup, inventory and consume work is posted
 * to the main thread and runs there after the caller returns. A purchase takes two steps:
 * launchPurchaseFlow records the request code, listener and item type, then handleActivityResult
 * matches the activity's result against them and reports a Purchase or an error code. dispose
 * marks the helper, so any posted work still queued is skipped.
 */
package com.zenvono.pay.google.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingStore;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing helper over the store's billing service (API v3): setup, inventory query,
 * in-app and subscription purchase flows, and consumption. A purchase flow ends when the
 * activity hands its onActivityResult to {@link #handleActivityResult(int, int, Intent)}.
 * Async results are delivered on the main thread.
 */
public class BillingHelper {
    /**
     * The store's success code. Other store codes pass through unchanged in BillingResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * These negative codes belong to the helper, so they never clash with the store's own codes,
     * which are 0 or above.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int API_VERSION = 3;
    private static final String TAG = "BillingHelper";

    private final Context mContext;
    /**
     * All posted work runs on the main thread, and so do the service calls inside it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InAppBillingStore mService;
    private boolean mDebugLog;
    /**
     * Set by dispose. Each posted task checks it first and, when it is set, does nothing, not even
     * call its listener.
     */
    private boolean mDisposed;
    /**
     * Together with the next two fields this holds the single pending purchase flow; each
     * successful launch overwrites all three.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** @param base64PublicKey the app's store key; purchases are verified by the SDK server */
    public BillingHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper does not keep an activity alive.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    /** Connects to the store and checks in-app billing v3 support; the answer is posted. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The service is created here, not in the posted task, so calls made right after
        // startSetup already have one; only the support check waits.
        mService = new InAppBillingStore();
        mHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            logDebug("Billing v3 support: " + response);
            // Success is judged by the code alone: 0 gives "Setup successful.", and any other code
            // is passed on with an error message.
            listener.onIabSetupFinished(new BillingResult(response,
                    response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
        });
    }

    /** Queries the owned in-app and subscription items; the inventory is null on failure. */
    public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) {
        mHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            Inventory inv = new Inventory();
            BillingResult result;
            try {
                // Subscriptions are queried only after in-app items succeed. A failure in either
                // step throws away everything gathered, because the listener then gets null.
                int response = queryPurchases(inv, ITEM_TYPE_INAPP);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    response = queryPurchases(inv, ITEM_TYPE_SUBS);
                }
                result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
            } catch (JSONException e) {
                // Reached when Purchase cannot parse one entry of the purchase list; the code
                // becomes -1002.
                result = new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
            listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
        });
    }

    private int queryPurchases(Inventory inv, String itemType) throws JSONException {
        // A null continuation token asks for the first page of purchases.
        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
        int response = owned.getInt(InAppBillingStore.RESPONSE_CODE);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            ArrayList<String> data = owned.getStringArrayList(InAppBillingStore.INAPP_PURCHASE_DATA_LIST);
            // Each entry is one purchase's JSON, tagged with the item type being queried.
            for (String json : data) {
                inv.addPurchase(new Purchase(itemType, json));
            }
        }
        return response;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the store for a buy intent and launches it. An owned sku answers 7 at once; otherwise
     * the result comes back through handleActivityResult with the same request code.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
        int response = buy.getInt(InAppBillingStore.RESPONSE_CODE);
        // A failed buy intent answers the listener at once, on the calling thread, and leaves any
        // earlier pending flow as it was.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
            return;
        }
        // These are saved only after a good buy intent, because handleActivityResult needs all
        // three to match and parse the result.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        mService.launchBuyIntent(act, buy.getParcelable(InAppBillingStore.BUY_INTENT), requestCode);
    }

    /**
     * Finishes the purchase flow started with this request code.
     * @return whether the result belonged to that flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Copied to a local first so the field can be cleared before any listener runs.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // A foreign request code, or no pending flow, returns false so the activity can handle the
        // result itself.
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // Cleared before reporting, so a second delivery of the same result returns false instead
        // of calling the listener twice.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing response code counts as success, so the outcome then rests on resultCode
        // alone.
        int response = data.getIntExtra(InAppBillingStore.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        logDebug("Purchase result: " + resultCode + ", response: " + response);
        // RESULT_OK with code 0 parses the purchase data. RESULT_OK with a nonzero code passes
        // that code on. RESULT_CANCELED reports -1005, and any other resultCode reports -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase;
            try {
                // The purchase is tagged with the item type recorded at launch.
                purchase = new Purchase(mPurchasingItemType, data.getStringExtra(InAppBillingStore.INAPP_PURCHASE_DATA));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Consumes an owned item, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            // Consumes by purchase token; the sku appears only in the message.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getPurchaseToken());
            listener.onConsumeFinished(purchase, new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku()));
        });
    }

    /** Disconnects from the store; pending async results are dropped. */
    public void dispose() {
        // Only sets the flag and clears references, with no call to the service. A flow already
        // launched then gets false from handleActivityResult, because its listener is gone.
        mDisposed = true;
        mService = null;
        mPurchaseListener = null;
    }
}
