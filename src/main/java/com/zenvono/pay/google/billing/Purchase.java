/*
 * Holds one store purchase: the item type passed in by the caller, plus the order id, sku and
 * purchase token read from the purchase json. The raw json is kept unchanged so toString can print
 * it.
 */
package com.zenvono.pay.google.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase, read from the store's purchase json. */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mSku;
    private final String mPurchaseToken;

    /** @param itemType {@link BillingHelper#ITEM_TYPE_INAPP} or {@link BillingHelper#ITEM_TYPE_SUBS} */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Malformed json throws JSONException here, so no Purchase is built. Missing keys do not
        // throw: optString gives an empty string for them.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseToken = o.optString("purchaseToken");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
