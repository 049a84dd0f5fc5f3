/*
 * Tests the SDK's payment flows after a Google login. It covers the pay screen with balance,
 * coupon and web payment, Google Play purchases on that screen and through
 * GamePayNoScreenActivity, and subscriptions. login() installs the store package, signs in, and
 * wraps the game's SDK listener in a proxy that records each callback name in sdkCalls. order()
 * starts a pay and returns the opened screen's controller uncreated, so each test chooses create
 * or setup. buy() lets InAppBillingStore pay the next purchase and can have SdkServer accept its
 * token; results reach Lua as "fn:n:success" or "fail".
 */
package com.zenvono.pay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melvovio.zombie.AppTestBase;
import com.melvovio.zombie.R;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.dialog.FreeOrderDialog;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class PayTest extends AppTestBase {
    /**
     * order() swaps the 'P' product id, and tests drop or change other fields by string
     * replacement.
     */
    private static final String PAY = "{'uid':'u1','nickName':'n','serverid':'1','rechargeId':'r','notifyUrl':'http://n',"
            + "'amount':'90','coin':'10','iapId':'gem','currencyType':'USD','paymentType':'1','productName':'Gems',"
            + "'goodsCount':'1','productId':'P','orderId':'cp1'}";
    private final List<String> sdkCalls = new ArrayList<>();

    /** Logs a user in through Google and records what the SDK tells the game's listener. */
    @Before
    public void login() {
        // The billing store keeps its issued tokens statically, so they are cleared before each
        // test.
        InAppBillingStore.clear();
        // Installing a package named com.android.vending makes Google Play appear present.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);
        SDKHelper.login(1);
        GoogleLoginActivity g = Robolectric.buildActivity(GoogleLoginActivity.class,
                new Intent(main, GoogleLoginActivity.class).putExtra("curType", "google_login")).setup().get();
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1"));
        // The login reply is awaited only so that login has finished; its value is unused.
        luaReply("fn:1:");
        waitFor(() -> ZenvoNoPaySDK.getInstance().getAccountInfo() != null);
        // Screens started during login are dropped so that order() sees only the pay screen.
        shadowOf(main).clearNextStartedActivities();
        ZenvoNoSDKListener game = ZenvoNoPaySDK.getInstance().getSdkListener();
        // The SDK is re-initialised with a proxy that records each method name and then forwards
        // the call with its arguments to the game's listener.
        ZenvoNoPaySDK.init(main, (ZenvoNoSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ZenvoNoSDKListener.class}, (p, m, a) -> {
                    sdkCalls.add(m.getName());
                    return m.invoke(game, a);
                }));
    }

    /** SDKHelper.pay for the product; the SDK screen it opens, not yet created. */
    private ActivityController<? extends Activity> order(String product, int fn) throws Exception {
        SDKHelper.pay(PAY.replace("'P'", "'" + product + "'"), fn);
        // A one-element array lets the lambda store the intent it polled for.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0]);
    }

    /** The store pays the buy about to run; the server accepts its token or not. */
    private String buy(boolean accept) {
        // n is the token count before the buy. Up to 100 main-looper tasks run until one more
        // token is issued, and that new token sits at index n. If none is issued, get(n) throws.
        int n = InAppBillingStore.getIssuedTokens().size();
        InAppBillingStore.setPaying(true);
        for (int i = 0; i < 100 && InAppBillingStore.getIssuedTokens().size() == n; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        String token = InAppBillingStore.getIssuedTokens().get(n);
        if (accept) {
            server.acceptToken(token);
        }
        return token;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void payScreenShowsOrderAndAmountDue() throws Exception {
        // Without an amount, pay opens no screen.
        SDKHelper.pay(PAY.replace("'amount':'90',", ""), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The same fn id 2 is reused for the valid order, which proves the rejected call left no
        // reply behind.
        Activity pay = order("gem", 2).setup().get();
        assertTrue(pay instanceof GamePayActivity);
        assertTrue(text(pay, R.id.tv_goods_name).endsWith("Gems"));
        assertEquals("USD 90.0", text(pay, R.id.tv_amount));
        assertEquals("50.0 in your balance can be used", text(pay, R.id.tv_balance));
        assertEquals("30 off", text(pay, R.id.tv_ticket));
        ((CheckBox) pay.findViewById(R.id.af_cb_ticket)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.cb_amount)).setChecked(true);
        // Amount 90, minus the 30 coupon, minus the 50 balance, leaves 10 due.
        assertEquals("Amount due: USD 10.00", text(pay, R.id.tv_pay_amount));
        // Back cancels: the listener gets onPayCancel and Lua gets no fn 2 reply.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertTrue(sdkCalls.contains("onPayCancel"));
        assertFalse(lua().stream().anyMatch(c -> c.startsWith("fn:2:")));
    }

    /** Pays on the pay screen with the web method, the boxes toggled after the coupon's; the WebActivity it opens. */
    private WebActivity webPay(int fn, int... toggled) throws Exception {
        Activity pay = order("gem", fn).setup().get();
        ((CheckBox) pay.findViewById(R.id.af_cb_ticket)).setChecked(true);
        // The coupon is ticked first, so toggling af_cb_ticket unticks it and toggling cb_amount
        // ticks the balance.
        for (int id : toggled) {
            ((CheckBox) pay.findViewById(id)).toggle();
        }
        pay.findViewById(R.id.ll_pay).findViewWithTag("web").performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        // The pay screen finishes once web payment starts; a FreeOrderDialog appears instead when
        // nothing is left to pay.
        waitFor(() -> pay.isFinishing() || ShadowDialog.getLatestDialog() instanceof FreeOrderDialog);
        Intent web = shadowOf(pay).getNextStartedActivity();
        // Returns null when the free-order dialog was shown rather than a page.
        return web == null ? null : Robolectric.buildActivity(WebActivity.class, web).setup().get();
    }

    @Test
    public void webPayReportsPageResultToLua() throws Exception {
        WebActivity web = webPay(2);
        assertTrue(web.getIntent().getStringExtra("url").startsWith(server.getBaseUrl() + "pay/page?order_id="));
        web.payResult("success", "paid");
        assertEquals("success", luaReply("fn:2:"));
        webPay(3).payResult("failed", "declined");
        assertEquals("fail", luaReply("fn:3:"));
        // A 100 coupon covers the 90 amount, so no page opens and the free-order dialog shows.
        server.couponAmount = 100;
        assertNull(webPay(4));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeOrderDialog);
    }

    /** An unticked coupon is not spent; a ticked balance is, in portrait and in landscape's method picker. */
    @Test
    public void payRequestCarriesTheTickedBalanceAndCouponOnly() throws Exception {
        // The 90 coupon is unticked and not spent, so a web page is still needed.
        server.couponAmount = 90;
        assertNotNull(webPay(2, R.id.af_cb_ticket));
        // A 50 coupon plus the 50 balance covers the 90, so the order is free.
        server.couponAmount = 50;
        assertNull(webPay(3, R.id.cb_amount));
        server.setBalance(ZenvoNoPaySDK.getInstance().getUserInfo().getUid(), 50);
        // In landscape, pay opens a dialog for choosing the method instead of the inline list.
        RuntimeEnvironment.setQualifiers("+land");
        Activity pay = order("gem", 4).setup().get();
        ((CheckBox) pay.findViewById(R.id.af_cb_ticket)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.cb_amount)).setChecked(true);
        pay.findViewById(R.id.bt_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(rows, "Web payment", View.FIND_VIEWS_WITH_TEXT);
        ListView list = (ListView) rows.get(0).getParent();
        // The "Web payment" row is clicked through its parent ListView so that the item listener
        // runs.
        list.performItemClick(rows.get(0), list.getPositionForView(rows.get(0)), 0);
        waitFor(() -> pay.isFinishing() || ShadowDialog.getLatestDialog() instanceof FreeOrderDialog);
        // The ticked coupon and balance together cover the amount, so the landscape path also ends
        // in the free-order dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeOrderDialog);
    }

    /** Opens the pay screen for "gem" and taps pay with Google Play, the first method. */
    private Activity tapPay(int fn) throws Exception {
        Activity pay = order("gem", fn).setup().get();
        pay.findViewById(R.id.bt_pay).performClick();
        return pay;
    }

    /** A paid purchase left unconsumed: the screen closes between the store's answer and the consume. */
    private void interrupted(String product, int fn) throws Exception {
        // "iap." products start their purchase on create, while others need the pay button tapped.
        ActivityController<? extends Activity> c = order(product, fn);
        if (product.startsWith("iap.")) {
            c.create();
        } else {
            c.setup().get().findViewById(R.id.bt_pay).performClick();
        }
        // Destroying right after the store pays, before the consume, leaves a paid purchase open.
        // Paying is then switched off so the next order does not buy again.
        buy(true);
        c.destroy();
        InAppBillingStore.setPaying(false);
    }

    @Test
    public void googlePlayOnPayScreenVerifiesPurchaseOnServer() throws Exception {
        // With paying off, the store cancels: the screen finishes, onPayCancel is sent, and no
        // token is issued.
        Activity pay = tapPay(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertTrue(sdkCalls.contains("onPayCancel"));
        assertTrue(InAppBillingStore.getIssuedTokens().isEmpty());
        tapPay(3);
        buy(true);
        assertEquals("success", luaReply("fn:3:"));
        tapPay(4);
        buy(false);
        assertEquals("fail", luaReply("fn:4:"));
        interrupted("gem", 5);
        // The open gem purchase from fn 5 is finished by the next tap. Fn 6 succeeds without
        // buying, so only the tokens from fn 3, 4 and 5 exist.
        tapPay(6);
        assertEquals("success", luaReply("fn:6:"));
        assertEquals(3, InAppBillingStore.getIssuedTokens().size());
        order("vip.subscription", 7).setup().get().findViewById(R.id.bt_pay).performClick();
        // The subscription is rejected first; once its token is accepted, the next subscription
        // order succeeds.
        String subscription = buy(false);
        assertEquals("fail", luaReply("fn:7:"));
        server.acceptToken(subscription);
        order("vip.subscription", 8).setup().get().findViewById(R.id.bt_pay).performClick();
        // Twenty tasks run and the looper is idle, so no new purchase is pending, and fn 8
        // succeeds from the existing subscription.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals("success", luaReply("fn:8:"));
    }

    @Test
    public void directGooglePlayBuysConsumesAndVerifies() throws Exception {
        // create() alone starts the purchase on the screenless activity.
        ActivityController<? extends Activity> first = order("iap.gem", 2).create();
        assertTrue(first.get() instanceof GamePayNoScreenActivity);
        buy(false);
        assertEquals("fail", luaReply("fn:2:"));
        // The fn 4 order finishes fn 3's unconsumed purchase without buying again, leaving two
        // tokens.
        interrupted("iap.gem", 3);
        order("iap.gem", 4).setup();
        assertEquals("success", luaReply("fn:4:"));
        assertEquals(2, InAppBillingStore.getIssuedTokens().size());
        // With paying off after the interruption, fn 5 is cancelled and Lua gets no reply.
        order("iap.gem", 5).setup();
        assertTrue(sdkCalls.contains("onPayCancel"));
        assertFalse(lua().stream().anyMatch(c -> c.startsWith("fn:5:")));
        order("iap.vip.subscription", 6).create();
        String subscription = buy(false);
        assertEquals("fail", luaReply("fn:6:"));
        server.acceptToken(subscription);
        order("iap.vip.subscription", 7).create();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals("success", luaReply("fn:7:"));
    }
}
