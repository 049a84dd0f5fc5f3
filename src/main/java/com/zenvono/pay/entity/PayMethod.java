/*
 * An immutable value for one pay option. PayMethodDialog labels it by its type and hands it back
 * to the caller when it is picked.
 */
package com.zenvono.pay.entity;

/**
 * A pay method the server offers for an order: type "iap" (Google Play) or "web", the api path to
 * submit the order to, and the server's pay type number.
 */
public class PayMethod {
    private final String type;
    private final String api;
    /**
     * The server's int, kept without interpretation here.
     */
    private final int payType;

    public PayMethod(String type, String api, int payType) {
        this.type = type;
        this.api = api;
        this.payType = payType;
    }

    public String getType() {
        return type;
    }

    public String getApi() {
        return api;
    }

    public int getPayType() {
        return payType;
    }
}
