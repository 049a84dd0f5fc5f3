/*
 * Carries one purchase as strings through Intents. The game fills it with setters, the server's id
 * is added through setGenerateOrderId, and Parcelable lets the pay screens receive it. Writing and
 * reading the parcel go through the six fields in one fixed order.
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A purchase the game asks for: its own order id and product, and the id the server gave the order
 * (generateOrderId). Passed to the pay screens as the "orderInfo" extra.
 */
public class OrderInfo implements Parcelable {
    private String orderId;
    private String productId;
    /**
     * Kept as the text the game passed in; nothing here parses or checks it.
     */
    private String payAmount;
    private String goodsName;
    private String goodsDesc;
    private String generateOrderId;

    public OrderInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go in at
     * the same place in both, or values shift into the wrong fields.
     */
    private OrderInfo(Parcel in) {
        orderId = in.readString();
        productId = in.readString();
        payAmount = in.readString();
        goodsName = in.readString();
        goodsDesc = in.readString();
        generateOrderId = in.readString();
    }

    /**
     * Parcelable requires this: the platform finds this static field by name to rebuild the
     * object.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null.
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(payAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeString(generateOrderId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    @Override
    public String toString() {
        // Puts every field on one line, payAmount included, for logging.
        return "OrderInfo{orderId=" + orderId + ", productId=" + productId + ", payAmount=" + payAmount
                + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc + ", generateOrderId=" + generateOrderId + "}";
    }
}
