/*
 * Runs the checkout screen that sits between a game's order and the payment channels. An order
 * JSON passed in the launching Intent fills the static payment-method map and the product, balance
 * and coupon views. The coupon and balance checkboxes drive updatePayAmount, which recomputes the
 * amount still due. The pay button either submits the order to the server's channel API, which may
 * open WebActivity for a web payment, or starts the Google Play billing chain. That chain queries
 * the inventory, then purchases or consumes the item, and finally asks the server to verify the
 * purchase token. Each outcome is reported to the game through sdkListener's success, failure or
 * cancel callbacks.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.commonapi.util.PlatformConfig;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.commonapi.net.UrlBuilder;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.AreaCodeData;
import com.zenvono.pay.dialog.CouponDialog;
import com.zenvono.pay.dialog.FreeOrderDialog;
import com.zenvono.pay.dialog.PayMethodDialog;
import com.zenvono.pay.google.billing.BillingHelper;
import com.zenvono.pay.google.billing.BillingResult;
import com.zenvono.pay.google.billing.Inventory;
import com.zenvono.pay.google.billing.Purchase;
import com.zenvono.pay.entity.AccountInfo;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.NetworkUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.utils.WebPayResultRegistry;
import com.zenvono.pay.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the coupon dialog's selection listener, though onCouponSelected does nothing, so
 * the first coupon stays the one that can be applied.
 */
public class GamePayActivity extends BaseActivity implements CouponDialog.OnCouponSelectListener {
	private PayMethodDialog payMethodDialog;
	private OrderInfo orderInfo;
	private ImageView ticketSelectIcon;
	private CouponDialog couponDialog;
	private TextView goodsNameText;
	private TextView amountText;
	private CheckBox balanceCheckBox;
	private RelativeLayout rootLayout;
	private RelativeLayout balanceLayout;
	TextView payAmountText;
	private CheckBox ticketCheckBox;
	private Button payButton;
	private ViewGroup payMethodContainer;
	private LoadingDialog loadingDialog;
	private TextView ticketText;
	private RelativeLayout couponLayout;
	private TextView typeText;
	private TextView tipText;
	private String notifyUrl;
	private Coupon selectedCoupon;
	private List<Coupon> couponList;
	
	/**
	 * Read once in onCreateView; portrait binds the inline method list and pays directly,
	 * landscape opens PayMethodDialog first.
	 */
	private int orientation;
	/**
	 * Static, so it outlives the activity; onCreateView clears and refills it from pay_methods,
	 * keyed by each method's "type", which must match the tags of the method views in ll_pay.
	 */
	public static Map<String, PayMethod> payMethodMap = new HashMap<String, PayMethod>();
	/**
	 * Defaults to the first entry of pay_methods and changes on a row click or a dialog selection;
	 * requestPayment reads it without a null check.
	 */
	public static PayMethod selectedPayMethod;
	/**
	 * Child index in payMethodContainer of the highlighted row, so onMyClick can reset that row's
	 * background when another is clicked.
	 */
	public static int selectedPayIndex;
	/**
	 * Amount still due after coupon and balance; -1 means updatePayAmount has not run, which is
	 * the case when bindOrderInfo returns early.
	 */
	double remainingAmount = -1.0;
	
	String[] payItemNames = ZenvoNoPaySDK.getStringArray("af_pay_item");

	/** 支付相关 */
	ZenvoNoSDKListener sdkListener = ZenvoNoPaySDK.getInstance()
			.getSdkListener();
	/**
	 * Set only by the billing setup callback; launchGooglePurchase refuses to start while it is
	 * false.
	 */
	private boolean googleBillingReady = false;
	/**
	 * Raw order JSON from the Intent, parsed again wherever order_id, fee, balance, coupons or
	 * product_id are needed.
	 */
	private String orderResponse;
	/**余额*/
	TextView balanceText;
	/**
	 * Coupon id sent with submitOrder; updatePayAmount keeps it empty unless the coupon box is
	 * ticked.
	 */
	private String selectedCouponId = "";
	/**
	 * Balance reported by the server in the order JSON.
	 */
	private double balance = 0.0;
	/**
	 * Balance offered for this payment: the full balance when its box is ticked, otherwise 0.
	 */
	private double balanceApplied = 0.0;
	/**真实余额扣除*/
	private double balanceDeducted = 0.0;
	/**
	 * Face value of the coupon currently applied; 0 when no coupon is applied.
	 */
	private double couponValue = 0.0;

    /**
     * 所有渠道是否都不需要显示余额
     */
    public static boolean payMethodsHidden = false;
	/** 登录用户信息 */
	private UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
	private AccountInfo accountInfo = ZenvoNoPaySDK.getInstance().getAccountInfo();

	/**
	 * When run while the coupon dialog is open, ticks the coupon box, which triggers
	 * updatePayAmount through its listener, then closes the dialog.
	 */
	Runnable dismissDialogTask = new Runnable() {

		@Override
		public void run() {
			if (couponDialog.isShowing()) {
					ticketCheckBox.setChecked(true);
					couponDialog.dismiss();
				}
			}
		};


	private Handler handler = new Handler();

    /**
     * Registered with WebPayResultRegistry before WebActivity starts; only the integer id travels
     * in the Intent, and WebActivity reports the web payment through this object.
     */
    private WebActivity.WebPayResult webPayResultCallback = new WebActivity.WebPayResult() {

		@Override
		public void onPayResult(boolean isSuccess, String status, String msg) {
			// Re-enabled before the listener check so the button recovers even when no game
			// listener is set.
			payButton.setEnabled(true);
			if (sdkListener == null) {
				return;
			}
			if (isSuccess) {
				StatisticsUtil.logPayEvent(orderInfo,ZenvoNoPaySDK.getInstance().getUserInfo(),"web");
				notifyPaySuccess();
				finish();
			} else {
				notifyPayFailure("web payResult failed");
			}
		}
	};

	private String productId = "";

    @Override
    public String getAnfanTitle() {
       return ZenvoNoPaySDK.getString("af_pay3");
    }

	/**
	 * 商品消耗完成
	 */
	private BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {

		// Second Google step for one-time items: only a successful consume leads on to server
		// verification, so the server is never asked to verify an item still owned.
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {

			LogUtil.e("GamePayActivity","onConsumeFinished: 消耗完成" + result.getMessage());
			if (result.isSuccess()) {
				verifyGooglePurchase(purchase);
				StatisticsUtil.reportError(GamePayActivity.this,9999, UrlBuilder.build(""),"支付成功");

			} else {
				LogUtil.d("GamePayActivity", result.getMessage());
				ToastUtil.showToast(GamePayActivity.this, ZenvoNoPaySDK.getString("af_pay_failed"));
				StatisticsUtil.reportError(GamePayActivity.this,9999, UrlBuilder.build(""),"af_pay_failed");

			}

		}
	};
	/**
	 * 已查询可用商品
	 */
	private BillingHelper.OnQueryInventoryFinishedListener inventoryListener = new BillingHelper.OnQueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(BillingResult result,
				Inventory inventory) {
			LogUtil.d("GamePayActivity", "Query inventory finished." + result.toString());
			if (result.isFailure()) {
				LogUtil.d("GamePayActivity", "Failed to query inventory: " + result);

				return;
			}
			// TextUtils.isEmpty already covers a zero length; an empty productId stops the flow
			// here without notifying the game.
			if (TextUtils.isEmpty(productId)||productId.length()<=0) {
				LogUtil.d("GamePayActivity", "sku is empty " + result);
				return;
			}
			LogUtil.d("GamePayActivity", "Query inventory was successful.");
			// 该商品没有购买或者已经消耗完了.那么去购买吧
			if (inventory == null || !inventory.hasPurchase(productId)) {
				if(productId.contains("subscription")){
					billingHelper.launchSubscriptionPurchaseFlow(GamePayActivity.this, productId, 1002, purchaseListener,"purchase subscription");
				}else{
					billingHelper.launchPurchaseFlow(GamePayActivity.this,
							productId, 10001, purchaseListener, orderInfo.getGenerateOrderId());
				}

				return;
			}
			// 拥有未消耗商品
			Purchase purchase = inventory.getPurchase(productId);

			// Subscriptions are never consumed: an owned "subs" item goes straight to server
			// verification. A missing purchase record starts a fresh purchase flow instead.
			if (purchase != null && purchase.getItemType().equals(BillingHelper.ITEM_TYPE_SUBS)) {
				verifyGooglePurchase(purchase);
			} else if (purchase == null) {
				if(productId.contains("subscription")){
					billingHelper.launchSubscriptionPurchaseFlow(GamePayActivity.this, productId, 1002, purchaseListener,"purchase subscription");
				}else{
					billingHelper.launchPurchaseFlow(GamePayActivity.this,
							productId, 10001, purchaseListener, orderInfo.getGenerateOrderId());
				}
			} else {
				LogUtil.d("GamePayActivity", "We have 商品.来消费掉它 Consuming it."
						+ purchase.toString());
				// An owned one-time item is consumed first; consumeListener then sends it on to
				// verification.
				billingHelper.consumeAsync(purchase, consumeListener);
			}

		}

	};
	/**
	 * 产品购买完成
	 */
	private BillingHelper.OnIabPurchaseFinishedListener purchaseListener = new BillingHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {

			// Cancel and unhandled responses both end the activity; OK and response 7 keep it open
			// for the verification or inventory step.
			if (result.getResponse() == BillingHelper.IABHELPER_USER_CANCELLED) {
				notifyPayCancel();
				StatisticsUtil.reportError(GamePayActivity.this,-1005, UrlBuilder.build(""),"用户取消付款");
				finish();
			} else if (result.getResponse() == BillingHelper.BILLING_RESPONSE_RESULT_OK) {
				// Subscriptions skip consumption and go straight to verification, as in the
				// inventory listener.
				if(purchase.getItemType().equals(BillingHelper.ITEM_TYPE_SUBS)){
					verifyGooglePurchase(purchase);
				}else{
					billingHelper.consumeAsync(purchase, consumeListener);
				}

				StatisticsUtil.reportError(GamePayActivity.this,0, UrlBuilder.build(""),"支付成功");

			} else if (result.getResponse() == 7) {
				StatisticsUtil.reportError(GamePayActivity.this,7, UrlBuilder.build(""),"该商品已经购买没消耗");
				// Re-runs the inventory query, whose listener then consumes or verifies the owned
				// item instead of buying it again.
				billingHelper.queryInventoryAsync(inventoryListener);
			}
			else {
				notifyPayFailure("Product consume failed");
				finish();
			}
		}

	};

    /**
     * 确认订单
     * @param purchase
     */
	private void verifyGooglePurchase(Purchase purchase) {
		try {
			// If orderResponse cannot be parsed or has no order_id, the exception is caught at the
			// bottom and only printed, so no verification request is sent.
			JSONObject orderJson = new JSONObject(orderResponse);
			String orderId = orderJson.getString("order_id");
			ApiClient.getPayApi().verifyGooglePay(GamePayActivity.this, orderId,purchase.getPurchaseToken(),new RequestCallback() {

						@Override
						public void succeedOnResult(Object result) {
							handleVerifyResult((String) result);
						}

						@Override
						public void beginOnNetWork() {

						}

						@Override
						public void failedOnError(int errcode, String errmsg) {
                            notifyPayFailure(errmsg);
                            StatisticsUtil.reportError(GamePayActivity.this,errcode, UrlBuilder.build("api/pay/googleplay/request"),errmsg);
						}

						private void handleVerifyResult(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									notifyPaySuccess();
                                    // Statistics are logged after the game has been told, and only
                                    // for code 1.
                                    StatisticsUtil.logGooglePay(orderInfo, ZenvoNoPaySDK.getInstance().getUserInfo());
								} else {
									LogUtil.e("GamePayActivity", "验证订单失败:" + result);
									notifyPayFailure(result);
								}
							} catch (Exception e) {
								notifyPayFailure("Json parsing failed");
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerBackgroundWhite();
		// Billing is set up only when the Play Store package is present; otherwise billingHelper
		// stays null and googleBillingReady stays false.
		if(AppUtil.isPackageInstalled(this,"com.android.vending")){
			setupGoogleBilling();
		}
    }

    @Override
	public View onCreateView() {
		Intent intent = getIntent();
		orderInfo = intent.getParcelableExtra("orderInfo");
		notifyUrl=intent.getStringExtra("notifyUrl");

        this.orderResponse = intent.getStringExtra("orderResponse");
		LogUtil.e("GamePayActivity", "onCreateView: "+orderResponse);
		try {
			// Cleared first because the map is static and would otherwise keep methods from an
			// earlier order.
			payMethodMap.clear();
			JSONObject myOrder = new JSONObject(orderResponse);
			JSONArray payMethods = myOrder.getJSONArray("pay_methods");
			for(int i=0;i<payMethods.length();i++){
				JSONObject method = (JSONObject)payMethods.get(i);
				String key = method.getString("type");
				String api = method.getString("api");
				int pay_type = method.getInt("pay_type");

				// A later entry with the same type replaces the earlier one in the map, but
				// selectedPayMethod keeps the object created at i == 0.
				payMethodMap.put(key, new PayMethod(key, api, pay_type));
				if(i==0){
					selectedPayMethod = payMethodMap.get(key);
					selectedPayIndex = 0;
				}
			}
		} catch (Exception e) {
			// A parse failure keeps whatever methods were added before it, and may leave the map
			// empty.
			e.printStackTrace();
		}

		orientation = getResources().getConfiguration().orientation;
		rootLayout = (RelativeLayout) inflateViewByXML("activity_game_pay");

		goodsNameText = (TextView) findViewByName(rootLayout, "tv_goods_name");
		amountText = (TextView) findViewByName(rootLayout, "tv_amount");
		balanceLayout= (RelativeLayout) findViewByName(rootLayout, "ll_balance");
		balanceText = (TextView) findViewByName(balanceLayout, "tv_balance");
		PlatformConfig.setPlatform("platform");


        if(payMethodsHidden){
            View parentView = (View) balanceText.getParent();
            // Hides the whole row that holds balanceText, not only the text.
            parentView.setVisibility(payMethodsHidden?View.GONE:View.VISIBLE);
        }
        balanceCheckBox = (CheckBox) findViewByName(balanceLayout, "cb_amount");
		ticketCheckBox = (CheckBox) findViewByName(rootLayout, "af_cb_ticket");
		payAmountText = (TextView) findViewByName(rootLayout, "tv_pay_amount");
		payButton = (Button) findViewByName(rootLayout, "bt_pay");
		couponLayout = (RelativeLayout) findViewByName(rootLayout, "rl_coupon");

		payButton.setOnClickListener(this);
		// Both boxes start unticked, so the first computed amount applies neither coupon nor
		// balance.
		balanceCheckBox.setChecked(false);
		ticketCheckBox.setChecked(false);
		
		ticketText = (TextView) findViewByName(rootLayout, "tv_ticket");
		ticketSelectIcon = (ImageView) findViewByName(rootLayout, "iv_select_ticket");

		ticketText.setOnClickListener(this);
		ticketSelectIcon.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
		loadingDialog.setCanceledOnTouchOutside(true);
		
		couponList = new ArrayList<Coupon>(); 
		
		// Only portrait binds the inline method rows and the service-phone tip; in landscape the
		// method choice happens in PayMethodDialog.
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			payButton.setText(getString("af_pay3"));
			bindPayMethods(rootLayout);
		}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			payButton.setText(getString("af_next_step"));
		}

		// Runs last because it uses the views found above and sets the checkbox listeners that
		// keep the amount up to date.
		bindOrderInfo();
		return rootLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(getTag(),"请求码:" + requestCode);
		LogUtil.i(getTag(),"响应码:" + resultCode);
		// Re-enabled for every result, including request codes this activity does not own.
		payButton.setClickable(true);
		// Billing results (10001 in-app, 1002 subscription) go to billingHelper. The pay button becomes clickable
		// again for every result.
		if ((requestCode == 10001 || requestCode == 1002) && billingHelper != null) {
			LogUtil.e("GamePayActivity", "FaceBookOnActivityResult: b");
			billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    protected void onMyClick(View v) {
		// Pay-method rows carry their type string as the view tag; a view whose tag maps to a
		// method is handled as a row click before the fixed buttons are checked.
		PayMethod method = null;
		Object tag = v.getTag();
		if (tag != null) {
			method = payMethodMap.get(tag.toString());
		}
		if (method != null) {
			if(selectedPayMethod!=null){
                // Resets the background of the previously highlighted row before the index moves
                // to the clicked row.
                payMethodContainer.getChildAt(selectedPayIndex).setBackgroundResource(ResourceUtil.getDrawableId(this, "af_paytype_normal_bg"));
				selectedPayIndex = payMethodContainer.indexOfChild(v);
			}
            v.setBackgroundResource(ResourceUtil.getDrawableId(this, "ic_paytype_sel"));
			selectedPayMethod = method;
		}
		else if (v == payButton) {
            // With all methods hidden only the Google flow is used; otherwise portrait submits and
            // landscape opens the picker.
            if(payMethodsHidden){
                launchGooglePurchase();
            }else{
                submitPayment();
            }
		}
		else if (v == ticketSelectIcon) {
			LogUtil.e(getTag(), "点击了选择器");

			// A new dialog over the same couponList is built on each click, and it is shown only
			// while the activity can still host it.
			couponDialog = new CouponDialog(this, couponList)
					.setOnCouponSelectListener(this);
            if(activityIsAvailable()){
                couponDialog.show();
            }
        }
		else if (v == ticketText) {
			LogUtil.e(getTag(), "点击了选择器");
			couponDialog = new CouponDialog(this, couponList)
					.setOnCouponSelectListener(this);
            if(activityIsAvailable()){
                couponDialog.show();
            }
        }
	}

    /**
     * 创建支付
     * @param orderJson
     * @param isBalanceSufficient
     * @throws Exception
     */
    private void requestPayment(JSONObject orderJson,boolean isBalanceSufficient) throws Exception {
        // The balance is only sent when the caller says it is used (portrait: the box is ticked;
        // landscape: the ticked balance covers the amount due); otherwise an empty string is sent.
        String balance4Pay = isBalanceSufficient?String.valueOf(balance):"";

        // An "iap" method never reaches submitOrder; the Google flow is used instead, and its
        // loading callbacks never run.
        if(selectedPayMethod.getType().equals("iap")){
            /**如果是谷歌支付 就继续谷歌支付的流程*/
            launchGooglePurchase();
            return;
        }
        // Arguments in order: the channel's API path, the server order id, the pay_type as text,
        // the coupon id (empty when unticked), a callback name, the balance to use (or empty) and
        // a single space.
        ApiClient.getInstance().submitOrder(GamePayActivity.this,
                selectedPayMethod.getApi(),orderJson.getString("order_id"),
                String.valueOf(selectedPayMethod.getPayType()),
                selectedCouponId,
                "window.sdk.payResult",
                balance4Pay,
                " ",
                new ActivityRequestCallback(this) {

                    @Override
                    public void succeedOnResponse(int code, String response) {
                        if(activityIsAvailable()&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
				/*激活支付按钮*/
                        payButton.setClickable(true);
                        // Only response code 1 is parsed; any other code shows the raw response
                        // text as a toast.
                        if(code == 1){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // real_fee must be an integer string such as "0" or "600"; a zero
                                // means coupon and balance covered the order, so a FreeOrderDialog
                                // is shown and the activity stays open.
                                boolean needPay = Integer.valueOf(jsonObject.getString("real_fee")) == 0?false:true;
                                if(needPay == false){
                                    if(activityIsAvailable()){
                                        new FreeOrderDialog(GamePayActivity.this).show();
                                    }
                                    return;
                                }
                                int channelId = jsonObject.getInt("pay_type");

                                // Only pay_type 2 with a url is acted on: the url opens in
                                // WebActivity and this activity finishes, so the result arrives
                                // through the registered callback. Other pay_type values do
                                // nothing here.
                                if (channelId == 2) {
                                    if(!jsonObject.has("url")){
                                        return;
                                    }
                                    String url = jsonObject.getString("url");
                                    int storeId = WebPayResultRegistry.register(webPayResultCallback);
                                    Intent intent = new Intent(GamePayActivity.this, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("store_pay_result_obj",storeId);
                                    startActivity(intent);
                                    if(payMethodDialog!=null){
                                        if(payMethodDialog.isShowing()){
                                            payMethodDialog.dismiss();
                                        }
                                    }
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            showShortToast(response);
                        }
                    }

                    @Override
                    public void beginOnNetWork() {
                        if(activityIsAvailable()&&loadingDialog!=null){
                            loadingDialog.show();
                        }
                        // Blocks repeated submits while the request is in flight; the success and
                        // error callbacks make the button clickable again.
                        payButton.setClickable(false);
                    }

                    @Override
                    public void failedOnError(int errCode, String errMsg) {
                        if(activityIsAvailable()&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        payButton.setClickable(true);
                        StatisticsUtil.reportError(GamePayActivity.this,errCode,UrlBuilder.build(selectedPayMethod.getApi()),errMsg);

                    }
                });
	}

    /**
     GooglePay正式请求
     */
    private void launchGooglePurchase(){
        // Billing may be missing because the store package is absent, setup failed, or setup has
        // not finished yet.
        if(!googleBillingReady){//google play未安装
            ToastUtil.showToast(GamePayActivity.this, ZenvoNoPaySDK.getString("google_play_not_install_tip"));
            return;
        }
        try {
            JSONObject orderJson = new JSONObject(orderResponse);
            if(orderJson.has("product_id")){
                // productId stays set on the activity because notifyPaySuccess and the billing
                // listeners read it.
                productId = orderJson.getString("product_id");
            }
            if(productId.equals("")){
                ToastUtil.showToast(GamePayActivity.this, ZenvoNoPaySDK.getString("google_play_no_product"));
                return;
            }
            //查询商品库存
            billingHelper.queryInventoryAsync(inventoryListener);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast(GamePayActivity.this, ZenvoNoPaySDK.getString("google_play_not_install_tip"));
        }
    }

	private void submitPayment() {
		// An orientation other than landscape or portrait does nothing.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showPayMethodPicker();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			try {
				JSONObject orderJson = new JSONObject(orderResponse);
				// In portrait the ticked balance box alone decides whether the balance is sent,
				// whatever amount is due.
				requestPayment(orderJson,balanceCheckBox.isChecked());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * 选择充值类型
     */
    private void showPayMethodPicker() {
		// The dialog receives the current selection, the row index and the balance state, so it
		// opens with the same choices the screen shows.
		payMethodDialog = new PayMethodDialog(this, payMethodMap, selectedPayMethod,
		        selectedPayIndex, getContainer(),balanceCheckBox.isChecked());
		// remainingAmount is -1 here if updatePayAmount never ran.
		payMethodDialog.setPayAmount(Double.valueOf(orderInfo.getPayAmount()), remainingAmount);

		payMethodDialog.setAnchorView(findViewById(ResourceUtil.getResId(
				getActivity(), "rl_top")));
		payMethodDialog
				.setOnPayMethodSelectedListener(new PayMethodDialog.OnPayMethodSelectedListener() {

					@Override
					public void onPayMethodSelected(PayMethod method,boolean isBalanceSufficient) {
						selectedPayMethod = method;
						// Setting the box fires its listener, which recomputes the amount before
						// the order is submitted.
						balanceCheckBox.setChecked(isBalanceSufficient);
                        try {
                            JSONObject orderJson = new JSONObject(orderResponse);
                            requestPayment(orderJson,isBalanceSufficient);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 展示产品名字 支付金额等信息
     */
    private void bindOrderInfo() {
    	// Without account or order info nothing is bound, the checkbox listeners are never
    	// attached and remainingAmount stays -1.
    	if(accountInfo == null || orderInfo == null){
    		return;
    	}
		if(userInfo==null){
            balanceText.setVisibility(View.GONE);
        }else{
            balanceText.setVisibility(View.VISIBLE);
        }
		try {
			LogUtil.e("GamePayActivity", "订单信息" + orderInfo.toString());
			
			final JSONObject orderJson = new JSONObject(orderResponse);
            LogUtil.i(getTag(),"创建订单成功");
			// The order id from the server replaces the one in orderInfo; it is what the success
			// and failure callbacks report.
			orderInfo.setGenerateOrderId(orderJson.getString("order_id"));
			
			balance = orderJson.getDouble("balance");
			// Only the number is coloured: a balance of 12.5 gives "12.5", so characters 0 to 4
			// are red.
			balanceText.setText(NetworkUtil.highlight(balance+ZenvoNoPaySDK.getString("af_f_deduction"), 0xffff0000, 0, (balance+"").length()));
			goodsNameText.setText("購買 "+orderJson.getString("order_name"));
			// The server's fee overrides the amount passed in orderInfo, so the picker and the
			// totals use the same value.
			orderInfo.setPayAmount(String.valueOf(orderJson.getDouble("fee")));
			amountText.setText(ZenvoNoPaySDK.getString("af_currency") + " " + orderInfo.getPayAmount());

			final List<Coupon> coupons = Coupon.parseList(orderJson.getJSONArray("coupons"));

			if(coupons!=null&&coupons.size()>0){
				couponList.addAll(coupons);
				ticketText.setVisibility(View.VISIBLE);
				// The first coupon is preselected, but it is only applied once the coupon box is
				// ticked.
				selectedCoupon = couponList.get(0);
				ticketText.setText(selectedCoupon.getName());
				couponValue = selectedCoupon.getAmount();
			}else{
				// With no coupons the coupon row is hidden and its selector ignores clicks.
				couponLayout.setVisibility(View.GONE);
				ticketSelectIcon.setClickable(false);
				ticketText.setVisibility(View.INVISIBLE);
			}
            // Runs once here so the amount due is shown before the user touches either box.
            updatePayAmount(ticketCheckBox.isChecked(),balanceCheckBox.isChecked(),orderJson.getDouble("fee"));

			// Each toggle reads fee again from the same parsed orderJson and recomputes using the
			// current state of the other box.
			balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try {
                        updatePayAmount(ticketCheckBox.isChecked(),isChecked,orderJson.getDouble("fee"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			ticketCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						updatePayAmount(isChecked,balanceCheckBox.isChecked(),orderJson.getDouble("fee"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  /**
   * Portrait only: builds the dialable service-phone tip and wires the method rows so that
   * onMyClick gets their clicks.
   */
  private void bindPayMethods(RelativeLayout rootLayout) {
		tipText = (TextView) findViewByName(rootLayout, "tv_tip");
		String tel = NetworkUtil.formatLink(AreaCodeData.getServicePhone());
		SpannableStringBuilder style = new SpannableStringBuilder(tel);
		// The span covers only the phone number within the formatted text, so only the number
		// itself is clickable.
		int index = tel.indexOf(AreaCodeData.getServicePhone());
		URLSpan urlSpan = new URLSpan(AreaCodeData.getServicePhone()){
			@Override
			public void onClick(View widget) {
				LogUtil.e(getTag(), "f:" + getURL());
				Intent intent = new Intent(Intent.ACTION_DIAL);
		        // The span's URL is the bare phone number, so prefixing "tel:" gives a dial Uri,
		        // and ACTION_DIAL opens the dialer without placing the call.
		        Uri data = Uri.parse("tel:" + getURL());
		        intent.setData(data);
		        startActivity(intent);
			}
		};
		style.setSpan(urlSpan, index, index+AreaCodeData.getServicePhone().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipText.setText(style);
		tipText.setMovementMethod(LinkMovementMethod.getInstance());
		
		typeText = (TextView) findViewByName(rootLayout, "tv_type");
		payMethodContainer = (ViewGroup) findViewByName(rootLayout, "ll_pay");
		typeText.setVisibility(payMethodsHidden?View.GONE:View.VISIBLE);
		payMethodContainer.setVisibility(payMethodsHidden?View.GONE:View.VISIBLE);

		int childCount = payMethodContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = payMethodContainer.getChildAt(i);
			// Rows whose tag is not a type in this order's pay_methods are hidden and get no click
			// listener.
			String key = (String) child.getTag();
			PayMethod method = payMethodMap.get(key);
			if (method == null) {
				child.setVisibility(View.GONE);
			} else {
				child.setOnClickListener(this);
			}
		}
	}
	/**
	 * 通知游戏支付成功
	 */
	private void notifyPaySuccess() {
		if (sdkListener != null) {
			// productId is empty for non-Google payments unless launchGooglePurchase set it
			// earlier.
			sdkListener.onPaySuccess(orderInfo.getGenerateOrderId(),this.productId);
		}
	}

	/**
	 * 通知游戏 支付失败
	 */
	private void notifyPayFailure(String errorcontent) {
		if (sdkListener != null) {
			sdkListener.onPayFailure(orderInfo.getGenerateOrderId(),errorcontent);
		}
	}
	/**
	 * 通知游戏现在充值取消
	 */
	public void notifyPayCancel() {
		if (sdkListener != null) {
			sdkListener.onPayCancel();
		}
	}

	@Override
	public void onBackPressed() {
		// The cancel callback fires after the default back handling, on every back press.
		super.onBackPressed();
		notifyPayCancel();
	}

	
	@Override
    public void onCouponSelected(Coupon coupon) {
    }

    private void updatePayAmount(boolean hasCoupon,boolean hasBalance,double payAmount) {
        // selectedCouponId is only set here: the coupon's id when the coupon box is ticked and a
        // coupon exists, empty otherwise, so an unticked coupon is not submitted.
        if(hasCoupon && selectedCoupon != null){
            selectedCouponId = selectedCoupon.getId();
            couponValue = selectedCoupon.getAmount();
        }else{
            selectedCouponId = "";
            couponValue = 0;
        }
        balanceApplied = hasBalance?balance:0;
        // Example with fee 10: coupon 12 gives 0 due and 0 balance; coupon 3 with balance 8 gives
        // 0 due and 7 balance; coupon 3 with balance 5 gives 2 due and 5 balance.
        if(couponValue>=payAmount){
            remainingAmount = 0;
            balanceDeducted= 0;
            showPayAmount(remainingAmount);
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
			}
        }else if(couponValue+balanceApplied>=payAmount){
            remainingAmount = 0;
            // Only the part of the fee not covered by the coupon is taken from the balance.
            balanceDeducted = payAmount - couponValue;
            showPayAmount(remainingAmount);
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
			}
        }else if(couponValue+balanceApplied<payAmount){
            remainingAmount = payAmount - (couponValue + balanceApplied);
            balanceDeducted = balanceApplied;
            showPayAmount(remainingAmount);
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
			}
		}
    }

    private void showPayAmount(double amount) {
        // Always two decimals: 2 shows as "2.00" after the currency label.
        String currency = ZenvoNoPaySDK.getString("af_currency") + " " + new DecimalFormat("0.00").format(amount);
        // Only portrait has an amount line to update; in landscape the remaining amount reaches
        // the user through PayMethodDialog.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            if(payAmountText!=null){
                String prompt = ZenvoNoPaySDK.getString("af_need_pay")+currency;
                int index = prompt.indexOf(currency);
                // Colours only the currency-and-amount part, found by searching the prompt for it.
                payAmountText.setText(NetworkUtil.highlight(prompt, 0xffff0000, index,index+currency.length()));

            }
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (billingHelper != null) {
				// Released and cleared so that later billing calls see null instead of a disposed
				// helper; any exception during disposal is ignored.
				billingHelper.dispose();
				billingHelper = null;
			}
		} catch (Exception e) {

		}
	}

    private BillingHelper billingHelper;
    private void setupGoogleBilling(){
        try{
            // The public key is read from the app's manifest meta-data "google_key"; if there is
            // no meta-data bundle, the exception is caught and billing stays unavailable.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            billingHelper = new BillingHelper(this, bundle.getString("google_key"));


            billingHelper.enableDebugLogging(true);
            // Setup runs asynchronously, so a pay click that comes before this callback sees
            // googleBillingReady as false.
            billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(BillingResult result) {

                    if (!result.isSuccess()) {
                        googleBillingReady = false;
                        LogUtil.d("GamePayActivity", "In-app Billing setup failed: " + result);
                    } else {
                        googleBillingReady = true;
                        LogUtil.d("GamePayActivity", "In-app Billing is set up OK");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
