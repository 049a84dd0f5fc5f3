/*
 * Runs a Google Play purchase for one order without a screen of its own, confirms it with the pay
 * server and reports the outcome to the SDK listener. onCreate reads the order extras and, only if
 * the Play Store package is installed, starts billing setup. When setup succeeds, queryInventory
 * takes product_id from the order response JSON and asks Play for owned purchases. The inventory,
 * purchase and consume listeners then chain: an owned or newly bought one-time item is consumed
 * before server verification, while a subscription is verified directly. Every ending goes through
 * notifyPaySuccess, notifyPayFailure or cancelPayment, and each of these calls finishAll.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.commonapi.net.UrlBuilder;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.google.billing.BillingHelper;
import com.zenvono.pay.google.billing.BillingResult;
import com.zenvono.pay.google.billing.Inventory;
import com.zenvono.pay.google.billing.Purchase;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.utils.ToastUtil;

import org.json.JSONObject;

public class GamePayNoScreenActivity extends BaseActivity {
    /**
     * Order from the "orderInfo" extra. Its generated order id is sent as the purchase payload,
     * given to the listener and used for server verification. It can be replaced by the Google
     * order id of an unconsumed purchase.
     */
    private OrderInfo orderInfo;
    // 通知地址
    private String notifyUrl;
    /**
     * Starts empty and is set by queryInventory from the "product_id" key. If that key is missing
     * it stays empty, and no billing query is made.
     */
    private String productId = "";
    /**
     * Set only in the setup callback; queryInventory refuses to run until it is true.
     */
    private boolean billingReady=false;


    /**
     * Created in setupBilling, then disposed and nulled in onDestroy. onActivityResult ignores
     * results once it is null.
     */
    private BillingHelper billingHelper;

    /**
     * Raw JSON string from the "orderResponse" extra; only its product_id field is read.
     */
    private String orderResponse;

    private int screenOrientation;//横竖屏
    private boolean siapOrder = false; // 是否预下单

    /**
     * Read once when the instance is constructed; each notify method skips the call when it is
     * null.
     */
    ZenvoNoSDKListener sdkListener = ZenvoNoPaySDK.getInstance().getSdkListener();
    /**
     * Decides whether to resume an existing purchase or start a new one. A purchase already owned
     * for productId is consumed or verified; otherwise the purchase flow is launched.
     */
    private BillingHelper.OnQueryInventoryFinishedListener inventoryListener = new BillingHelper.OnQueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            LogUtil.d("GamePayNoScreenActivity", "Query inventory finished."+result.toString());
            // A null inventory, whose query result is only logged, falls through to launching a
            // new purchase.
            if (inventory != null) {
                if (inventory.hasPurchase(productId)) { //在库存查询是否有该商品

                    Purchase purchase= inventory.getPurchase(productId);

                    if(purchase!=null) {
                        //判断购买成功但是没有消耗掉的订单
                        if (!TextUtils.isEmpty(purchase.getOrderId())) {
                            // Replaces the generated order id with the Google order id, so later
                            // verification and listener callbacks use the id of the purchase
                            // already paid.
                            orderInfo.setGenerateOrderId(purchase.getOrderId());
                            StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "已支付未消耗的SDK后台订单ID" + purchase.getOrderId());
                        }


                        //如果是subs类型商品（订阅商品） 没有消耗行为不需要执行
                        if (!purchase.getItemType().equals(BillingHelper.ITEM_TYPE_SUBS)) {
                            LogUtil.d("GamePayNoScreenActivity", "We have 商品.来消费掉它 Consuming it." + purchase.toString());
                            //对该商品执行消耗操作
                            billingHelper.consumeAsync(purchase, consumeFinishedListener);
                            StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "商品.来消费掉它 Consuming it");
                            return;
                        }
                        // An owned subscription is verified, not bought again (the store would answer 7).
                        verifyPurchaseOnServer(purchase);
                        return;
                    }
                }
            }

            // 处理在Google没有查询到产品的情况 -- 调用支付方法
            if (productId.contains("subscription")){
                billingHelper.launchSubscriptionPurchaseFlow(GamePayNoScreenActivity.this, productId, 1002, purchaseFinishedListener,orderInfo.getGenerateOrderId());
            }else {
                billingHelper.launchPurchaseFlow(GamePayNoScreenActivity.this, productId, 10001, purchaseFinishedListener,orderInfo.getGenerateOrderId());
            }
        }
    };


    //购买的回调
    private BillingHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        //购买完成后调用的方法 包含了购买的结果BillingResult result 给用户的商铺Purchase
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase){
            // A user cancel goes to cancelPayment, which reports onPayCancel and closes all
            // screens.
            if (result.getResponse()==BillingHelper.IABHELPER_USER_CANCELLED){
                //取消支付
                cancelPayment();
                StatisticsUtil.reportError(GamePayNoScreenActivity.this, -1005, UrlBuilder.build(""), "用户取消付款");
            }else if (result.getResponse() == BillingHelper.BILLING_RESPONSE_RESULT_OK){
                //判断 subs 类型是否为订阅商品

                if (purchase.getItemType().equals(BillingHelper.ITEM_TYPE_SUBS)){
                    //若是订阅商品，购买成功之后进行票据验证， 执行服务器回调
                    verifyPurchaseOnServer(purchase);

                }else {
                    //消耗一次性产品
                    billingHelper.consumeAsync(purchase, consumeFinishedListener);
                }


            }else if (result.getResponse()==7){
                StatisticsUtil.reportError(GamePayNoScreenActivity.this, 7, UrlBuilder.build(""), "该商品已经购买没消耗");
            // 购买过商品，没消耗掉 -- 来消耗
                billingHelper.queryInventoryAsync(inventoryListener);
            }else{
                StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "Product consume failed");
                notifyPayFailure("Product purchase failed");
            }


        }
    };

    //购买后 消耗方法的回调
    private BillingHelper.OnConsumeFinishedListener consumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            LogUtil.e("GamePayNoScreenActivity", "onConsumeFinished: "+"消耗完成"+result.getMessage());
            if (result.isSuccess()){
                StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "支付成功");
                verifyPurchaseOnServer(purchase);
            }else {
                LogUtil.d("GamePayNoScreenActivity", result.getMessage());
                notifyPayFailure("Product consume failed");
                StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "消费失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_noscreen_background"));
        Intent intent = getIntent();
        screenOrientation = getResources().getConfiguration().orientation;
        siapOrder = intent.getBooleanExtra("order_siap", false);
        orderInfo = intent.getParcelableExtra("orderInfo");
        notifyUrl = intent.getStringExtra("notifyUrl");
        orderResponse = intent.getStringExtra("orderResponse");
        LogUtil.e("GamePayNoScreenActivity", "onCreateView: "+orderResponse);
        //判断是否安装了google play 没有安装google play 不能使用google 支付
        if (AppUtil.isPackageInstalled(GamePayNoScreenActivity.this, "com.android.vending")){
            //配置google支付
            setupBilling();
        }else{
            ToastUtil.showToast(this,ZenvoNoPaySDK.getString("google_play_not_install_tip"));
            //关闭所有界面
            finishAll();
        }
    }


    /**
     * 支付成功
     */
    private void notifyPaySuccess() {
        dismissLoading();
        if (sdkListener != null) {
            sdkListener.onPaySuccess(orderInfo.getGenerateOrderId(),productId);
        }
        finishAll();
    }

    /**
     * 取消支付
     */
    public void cancelPayment() {
        if (sdkListener != null) {
            sdkListener.onPayCancel();
        }
        finishAll();
    }

    /**
     * 支付失败
     */
    private void notifyPayFailure(String msg) {
        dismissLoading();
        if (sdkListener != null) {
            sdkListener.onPayFailure(orderInfo.getGenerateOrderId(),msg);
        }
        finishAll();
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

    //----------------------------------google play启动方法-----------------------------------------------------------

    //2.配置google play 并且处理google play没有安装等内容
    private void setupBilling() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            billingHelper = new BillingHelper(this, bundle.getString("google_key"));
            billingHelper.enableDebugLogging(true);
            billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(BillingResult result) {
                    // A setup failure shows the same not-installed tip and closes all screens
                    // without notifying the listener.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        billingReady=false;
                        ToastUtil.showToast(GamePayNoScreenActivity.this,ZenvoNoPaySDK.getString("google_play_not_install_tip"));
                        finishAll();
                        LogUtil.d("GamePayNoScreenActivity", "In-app Billing setup failed: " + result);
                    } else {
                        billingReady=true;
                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                        LogUtil.d("GamePayNoScreenActivity", "In-app Billing is set up OK");
                        queryInventory();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //3.查询库存内容
    private void queryInventory(){
        if (!billingReady){
            ToastUtil.showToast(this,ZenvoNoPaySDK.getString("google_play_not_install_tip"));
            finishAll();
        }else {
            try {
                JSONObject jsonObject=new JSONObject(orderResponse);
                if (jsonObject.has("product_id"))
                    productId = jsonObject.getString("product_id");
                if (productId.equals("")){
                    ToastUtil.showToast(GamePayNoScreenActivity.this, ZenvoNoPaySDK.getString("google_play_no_product"));
                }else{
                    billingHelper.queryInventoryAsync(inventoryListener);
                }

            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.showToast(this,ZenvoNoPaySDK.getString("google_play_not_install_tip"));
                finishAll();
            }
        }

    }



    /**
     * 验证谷歌订单
     */
    private void verifyPurchaseOnServer(Purchase purchase){
        //服务器验证谷歌订单的方法
        try {
            ApiClient.getPayApi().verifyGooglePay(this, orderInfo.getGenerateOrderId(), purchase.getPurchaseToken(), new RequestCallback() {

               @Override
               public void succeedOnResult(Object result) {
                   String msg= (String) result;
                   LogUtil.d("GamePayNoScreenActivity", "payResultTserver response: "+msg);
                   try {
                       JSONObject jsonObject=new JSONObject(msg);
                       if (jsonObject.getInt("code") == 1) {
                           //验证成功
                           notifyPaySuccess();
                           // Runs after notifyPaySuccess has already called finishAll, so the
                           // activity is finishing while these statistics are sent.
                           StatisticsUtil.logGooglePay(orderInfo,ZenvoNoPaySDK.getInstance().getUserInfo());
                           StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "payResultTserver succeedOnResult: "+"验证订单成功");
                       }else {
                           //验证订单失败
                           LogUtil.d("GamePayNoScreenActivity", "payResultTserver succeedOnResult: "+"验证订单失败");
                           StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "payResultTserver succeedOnResult: "+"验证订单失败");
                           notifyPayFailure(msg);
                       }
                   }catch (Exception e){
                       notifyPayFailure("Json parsing failed");
                       StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "Json parsing failed");
                       e.printStackTrace();
                   }
               }

               @Override
               public void beginOnNetWork() {
                   showLoading();
               }

               @Override
               public void failedOnError(int errorCode, String errorMsg) {
                   LogUtil.d("GamePayNoScreenActivity", "验证订单失败:" +"errCode:" + errorCode + ";errMsg:" + errorMsg);
                   // Unlike the other reports in this class, this one names the Google Play
                   // request path.
                   StatisticsUtil.reportError(GamePayNoScreenActivity.this, errorCode, UrlBuilder.build("api/pay/googleplay/request"), errorMsg);
                   notifyPayFailure(errorMsg);
               }

           });
        }catch (Exception e){
            // Catches exceptions thrown while starting the request; parse errors in the response
            // are handled inside the callback.
            notifyPayFailure("Json parsing failed");
            StatisticsUtil.reportError(GamePayNoScreenActivity.this, 9999, UrlBuilder.build(""), "Json parsing failed");
            e.printStackTrace();
        }
    }


    //回收资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (billingHelper!=null){
                billingHelper.dispose();
                 billingHelper=null;
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two purchase-flow request codes go to the helper, which then reports through
        // purchaseFinishedListener.
        if (requestCode == 10001||requestCode==1002) {
            if (billingHelper==null)return;
            LogUtil.e("GamePayNoScreenActivity", "mHelper.handleActivityResult");
            // Pass on the activity result to the helper for handling
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }

    }
}
