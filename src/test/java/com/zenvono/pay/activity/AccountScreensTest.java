/*
 * Exercises the SDK's account screens after a Facebook login made with SdkHelperTest's helpers. It
 * covers the user-center rows, phone and email binding, pay records, linking Google and Facebook
 * accounts, and the customer-service screen. Each screen is reached by pressing a view and
 * building the next started activity, and input is typed straight into views before the submit
 * button is pressed. Results are checked against SdkServer state, toasts, dialogs and the stored
 * user. row() sets both uid and account, so a test that later presses rows on account must go
 * through row() first.
 */
package com.zenvono.pay.activity;

import static com.melvovio.zombie.SdkHelperTest.facebookLogin;
import static com.melvovio.zombie.SdkHelperTest.open;
import static com.melvovio.zombie.SdkHelperTest.press;
import static com.melvovio.zombie.SdkHelperTest.signIn;
import static com.melvovio.zombie.SdkHelperTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melvovio.zombie.AppTestBase;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.storage.UserInfoStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTestBase {
    private String uid;
    private Activity account;

    /** Logs in, opens the account screen, presses the row and returns the screen it opened. */
    private Activity row(String row) throws Exception {
        // Every caller logs in as "fb1", so uid is the server uid for that Facebook id.
        uid = facebookLogin(main, 1, "fb1").split("__")[0];
        SDKHelper.showUserCenter();
        account = open(main);
        press(account, row);
        return open(account);
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static void toast(String text) {
        // Polls instead of reading once, because some toasts appear only after a server reply on a
        // worker thread.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowsFollowServerConfigAndWrongPasswordIsShown() throws Exception {
        // bindPhoneNeed is turned off and init is rerun so the SDK reloads the server's config.
        // Clearing the logs first lets the wait see the new init line rather than the old one.
        server.bindPhoneNeed = false;
        ShadowLog.clear();
        SDKHelper.initSDK();
        waitFor(() -> !ShadowLog.getLogsForTag("SDK ").isEmpty());
        Activity pwd = row("rl_pwd");
        // The phone row is hidden once the server says phone binding is not needed, while the
        // email row stays.
        assertEquals(View.GONE, view(account, "rl_phone").getVisibility());
        assertEquals(View.VISIBLE, view(account, "rl_email").getVisibility());
        // The password is set on the server after the screen opened, so the check of "bad" fails
        // there and the server's error is toasted.
        server.setPassword(uid, "old");
        type(pwd, "et_old_pwd", "bad");
        type(pwd, "et_new_pwd", "n1");
        type(pwd, "et_confirm_pwd", "n1");
        press(pwd, "bt_submit");
        toast("wrong old password");
    }

    @Test
    public void bindPhoneWithPickedAreaCode() throws Exception {
        Activity phone = row("rl_phone");
        press(phone, "bt_area");
        Activity pick = open(phone);
        ListView list = (ListView) view(pick, "lv_area");
        // Picks position 1 of the area list; the code lookups below expect that entry to be area
        // 44.
        list.performItemClick(null, 1, 1);
        // The picker's result is handed back to the phone screen by hand, using the code and
        // intent the picker set when it finished.
        shadowOf(phone).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        type(phone, "et_phone", "7700");
        press(phone, "bt_get_code");
        // lastPhoneCode gives the code sent for this area and number, or null before sending.
        waitFor(() -> server.lastPhoneCode("44", "7700") != null);
        type(phone, "et_code", server.lastPhoneCode("44", "7700"));
        press(phone, "bt_bind");
        waitFor(phone::isFinishing);
        // After a successful bind the server no longer holds the code, so it cannot be reused.
        assertNull(server.lastPhoneCode("44", "7700"));
    }

    @Test
    public void payRecordsListTheUsersOrders() throws Exception {
        uid = facebookLogin(main, 1, "fb1").split("__")[0];
        SDKHelper.pay("{\"uid\":\"u\",\"nickName\":\"n\",\"serverid\":\"1\",\"rechargeId\":\"r\",\"notifyUrl\":\"http://n\",\"amount\":\"100\",\"coin\":\"1\",\"iapId\":\"g\","
                + "\"currencyType\":\"USD\",\"paymentType\":\"1\",\"productName\":\"Gems\",\"goodsCount\":\"1\",\"productId\":\"p1\",\"orderId\":\"cp1\"}", 2);
        // Pay starts a screen, which is consumed so that the next open(main) gets the user center.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity();
        SDKHelper.showUserCenter();
        account = open(main);
        press(account, "rl_record");
        ListView list = (ListView) view(open(account), "lv_record");
        // Records load asynchronously; exactly one row means only the order just placed is listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Gems"));
    }

    @Test
    public void facebookLoginGoesOnWhenTheProfileRequestFails() throws Exception {
        // The next Graph profile request fails, yet login still replies in the usual uid form.
        GraphRequest.failNext();
        assertTrue(facebookLogin(main, 1, "fb1").matches("\\d+__[-\\w]+"));
    }

    @Test
    public void bindEmailSendsCodeCountsDownAndSavesAddress() throws Exception {
        Activity email = row("rl_email");
        // Asking for a code with no address only shows a prompt and sends nothing.
        press(email, "anfan_btn_getcode");
        toast("Enter your email address");
        type(email, "et_phone", "a@b.io");
        press(email, "anfan_btn_getcode");
        // Once the code is sent, the button shows a countdown of digits followed by "s".
        waitFor(() -> ((TextView) view(email, "anfan_btn_getcode")).getText().toString().matches("\\d+s"));
        type(email, "et_code", server.lastEmailCode("a@b.io"));
        press(email, "anfan_bound_phone_boundbtn");
        waitFor(email::isFinishing);
        assertEquals(155, shadowOf(email).getResultCode());
        assertEquals("a@b.io", UserInfoStore.getInstance(email).getCurrentUser().getEmail());
        // Reopening the email row shows the newly saved address as its hint.
        press(account, "rl_email");
        assertEquals("Bound email: a@b.io", ((TextView) view(open(account), "tv_hint")).getText().toString());
    }

    @Test
    public void googleAndFacebookBindLinkAnIdOfAnotherAccountOnConfirm() throws Exception {
        facebookLogin(main, 1, "fb1");
        SDKHelper.showAccountBind();
        Activity google = open(main);
        // g1 is linked to no account yet, so the bind finishes with no prompt.
        signIn(google, Activity.RESULT_OK, GoogleSignIn.EXTRA_ID, "g1");
        waitFor(google::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        SDKHelper.logout(2);
        // fb2 is a different account, and binding the same g1 to it needs the confirm dialog
        // before the link is made.
        facebookLogin(main, 3, "fb2");
        SDKHelper.showAccountBind();
        Activity google2 = open(main);
        signIn(google2, Activity.RESULT_OK, GoogleSignIn.EXTRA_ID, "g1");
        confirm();
        waitFor(google2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(google2).getResultCode());
        SDKHelper.showUserCenter();
        AccountActivity acc = open(main);
        // The flag is cleared locally so the Facebook bind runs from the user center. fb1 already
        // belongs to another account, so a confirm follows.
        ZenvoNoPaySDK.getInstance().getUserInfo().setFacebookBound(false);
        acc.bindFacebookAccount(new AccountActivity.BindFacebookCallback());
        signIn(acc, Activity.RESULT_OK, LoginManager.EXTRA_USER_ID, "fb1");
        confirm();
        waitFor(() -> ZenvoNoPaySDK.getInstance().getUserInfo().getFacebookBound());
    }

    private static void confirm() {
        // The dialog appears only after the server answers, so the wait is for a shown AlertDialog
        // before its positive button is clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void kefuOpensServicePhoneAndAsksToInstallMessenger() throws Exception {
        facebookLogin(main, 1, "fb1");
        Activity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
        press(kefu, "fl_ss");
        // The contact row opens a screen that shows the service phone from the server config.
        assertEquals(server.servicePhone, ((TextView) view(open(kefu), "tv_phone")).getText().toString());
        press(kefu, "fl_rg");
        // The Messenger row shows an install prompt, because no Messenger app is installed.
        assertEquals("Please install Messenger first", ShadowToast.getTextOfLatestToast());
    }
}
