/*
 * Reads an order's coupon array into Coupon objects that have getters only.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon of an order: {"id","name","amount"}.
 */
public class Coupon {
    private String id;
    private String name;
    private double amount;

    /**
     * All three keys are required in every entry: one bad entry throws, and no list is returned.
     * An empty array gives an empty list, and array order is kept.
     */
    public static List<Coupon> parseList(JSONArray array) throws JSONException {
        List<Coupon> coupons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Coupon coupon = new Coupon();
            coupon.id = o.getString("id");
            coupon.name = o.getString("name");
            // getDouble also accepts a numeric string such as "5".
            coupon.amount = o.getDouble("amount");
            coupons.add(coupon);
        }
        return coupons;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }
}
