/*
 * Builds the form fields for order creation, Google Play verification and the order list, then
 * sends each through ApiClient's shared post. They therefore carry the common app_id, token and
 * platform and answer on the main thread. createOrder's reply is where ZenvoNoSDK.pay reads
 * order_id and pay_methods from.
 */
package com.zenvono.commonapi;

import android.app.Activity;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.entity.OrderInfo;

/** Order requests: create, verify a Google Play purchase, list the user's orders. */
public class PayApi {

    public void createOrder(Activity activity, OrderInfo order, String notifyUrl, RequestCallback callback) {
        // cp_order_id is the game's own id from OrderInfo; non-string values are sent in their
        // String.valueOf form.
        ApiClient.getInstance().post(activity, "api/pay/order", ApiClient.params("cp_order_id", order.getOrderId(),
                "product_id", order.getProductId(), "goods_name", order.getGoodsName(), "goods_desc", order.getGoodsDesc(),
                "pay_amount", order.getPayAmount(), "notify_url", notifyUrl), callback);
    }

    public void verifyGooglePay(Activity activity, String orderId, String purchaseToken, RequestCallback callback) {
        ApiClient.getInstance().post(activity, "api/pay/googleplay/verify",
                ApiClient.params("order_id", orderId, "purchase_token", purchaseToken), callback);
    }

    public void getPayRecords(Activity activity, RequestCallback callback) {
        // No params beyond the common ones; the token decides whose orders come back.
        ApiClient.getInstance().post(activity, "api/pay/records", ApiClient.params(), callback);
    }
}
