/*
 * Maps each owned sku to its Purchase; package code fills the map through addPurchase, and callers
 * then look items up by sku.
 */
package com.zenvono.pay.google.billing;

import java.util.HashMap;
import java.util.Map;

/** The items owned in the store (bought and not consumed), by sku. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // A second purchase with the same sku replaces the first one.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
