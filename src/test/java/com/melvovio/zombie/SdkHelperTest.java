/*
 * Drives SDKHelper's account flows through the real login screens. A call opens a screen, a button
 * is pressed, and the platform sign-in result is fed back, after which the reply reaches Lua as
 * digits, "__", then a second part. The first part serves as the uid in other tests. The static
 * helpers open, view, press, signIn and facebookLogin are shared with the account tests in another
 * package. The tests cover auto-login from stored state, cancelled sign-in, account switching,
 * logout, role reports that reach SdkServer, and share links and invites.
 */
package com.melvovio.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zenvono.pay.ZenvoNoPaySDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

public class SdkHelperTest extends AppTestBase {
    /** Creates the screen the activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        // Consumes the next started intent, so each call takes exactly one screen. The class named
        // in its component is built with that same intent, so the extras reach onCreate.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static View view(Activity a, String id) {
        // Resolves the id by resource name. An unknown name gives 0, findViewById then returns
        // null, and press would throw NullPointerException.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    public static void press(Activity a, String id) {
        view(a, id).performClick();
    }

    /** Answers the sign-in screen the activity started for result, as the user would. */
    public static void signIn(Activity a, int result, String key, String id) {
        // The result is matched to the sign-in intent the activity started, as the platform would
        // deliver it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), result,
                new Intent().putExtra(key, id));
    }

    /** Logs in with Facebook on the login screen as the game does; returns Lua's reply. */
    public static String facebookLogin(Main main, int fn, String id) throws Exception {
        SDKHelper.login(fn);
        Activity login = open(main);
        press(login, "bt_facebook_login");
        signIn(login, Activity.RESULT_OK, LoginManager.EXTRA_USER_ID, id);
        return luaReply("fn:" + fn + ":");
    }

    @Test
    public void facebookLoginThenAutoLoginAfterRestart() throws Exception {
        String reply = facebookLogin(main, 1, "fb1");
        // The reply is digits, "__", then word characters or dashes.
        assertTrue(reply, reply.matches("\\d+__[-\\w]+"));
        // Only the in-memory user is cleared, so the second login answers from stored state and
        // opens no screen.
        ZenvoNoPaySDK.getInstance().setUserInfo(null);
        SDKHelper.login(2);
        assertEquals(reply, luaReply("fn:2:"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void googleLoginGivesTheOpenidAutoLoginGives() throws Exception {
        SDKHelper.login(1);
        Activity login = open(main);
        press(login, "bt_google_login");
        // Google's button starts a further screen from the login screen, and that screen receives
        // the sign-in result.
        signIn(open(login), Activity.RESULT_OK, GoogleSignIn.EXTRA_ID, "g1");
        String reply = luaReply("fn:1:");
        ZenvoNoPaySDK.getInstance().setUserInfo(null);
        SDKHelper.login(2);
        assertEquals(reply, luaReply("fn:2:"));
    }

    @Test
    public void cancelledSignInSendsNothingAndBackCancels() throws Exception {
        SDKHelper.login(1);
        Activity login = open(main);
        press(login, "bt_facebook_login");
        // A cancelled result sends nothing. Back on the login screen then logs onLoginCancel, and
        // Lua still has no calls.
        signIn(login, Activity.RESULT_CANCELED, LoginManager.EXTRA_USER_ID, "fb1");
        login.onBackPressed();
        waitFor(() -> ShadowLog.getLogsForTag("SDK ").stream().anyMatch(l -> l.msg.equals("onLoginCancel")));
        assertTrue(lua().isEmpty());
    }

    @Test
    public void switchAccountOpensLoginAndLogoutExitsGame() throws Exception {
        String first = facebookLogin(main, 1, "fb1");
        SDKHelper.switchAccount();
        Activity login = open(main);
        // While the switch screen is open, another login starts no new screen, and its fn 2 reply
        // comes from the sign-in on the screen already open.
        SDKHelper.login(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        press(login, "bt_facebook_login");
        signIn(login, Activity.RESULT_OK, LoginManager.EXTRA_USER_ID, "fb2");
        assertNotEquals(first, luaReply("fn:2:"));
        SDKHelper.logout(3);
        // Logout answers Lua through the global ExitGame call, not through fn 3.
        assertEquals("success", luaReply("global:ExitGame:"));
    }

    @Test
    public void roleDataReachesServerAndIncompleteJsonSendsNothing() throws Exception {
        String uid = facebookLogin(main, 1, "fb1").split("__")[0];
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Bo\",\"roleLevel\":5,\"zoneId\":\"z1\",\"zoneName\":\"Zone\",\"vip\":0,\"coin\":3}";
        SDKHelper.setUserInfo(role);
        // Replacing "5" changes only the level, since no other 5 appears in the role JSON.
        SDKHelper.userLevelUp(role.replace("5", "6"));
        // The server keeps one field map per uid; six fields mean both the setUserInfo and the
        // level-up report arrived.
        waitFor(() -> server.getRoles().containsKey(uid) && server.getRoles().get(uid).size() == 6);
        // Without coin the JSON is incomplete and nothing is sent, so level 9 never reaches the
        // server and the level stays 6.
        SDKHelper.userLevelUp(role.replace("5", "9").replace(",\"coin\":3", ""));
        SDKHelper.setUserInfo(role.replace("z1", "z2"));
        waitFor(() -> "z2".equals(server.getRoles().get(uid).get("server_name")));
        Map<String, String> r = server.getRoles().get(uid);
        assertEquals("r1 Bo 5 Zone 6", r.get("role_id") + " " + r.get("role_name") + " " + r.get("server_id") + " " + r.get("tag") + " " + r.get("role_level"));
    }

    @Test
    public void shareLinksAndInvitesToLuaEmptyRoleFails() throws Exception {
        String openid = facebookLogin(main, 1, "fb1").split("__")[0];
        server.addInvite("r1", "a");
        // This invite is filed under an empty role id; the last assertion checks it never reaches
        // Lua.
        server.addInvite("", "ghost");
        SDKHelper.showSDKShareInvites("{\"roleId\":\"\"}", 8);
        SDKHelper.showSDKShareInvites("{\"roleId\":\"r1\"}", 9);
        // Invites reach Lua as a JSON array of JSON strings, each holding an open_id.
        assertEquals("[\"{\\\"open_id\\\":\\\"a\\\"}\"]", luaReply("fn:9:"));
        SDKHelper.showSDKShare("{\"topic\":\"t\"}");
        // Without a url in the JSON, the shared link is the server base URL plus "share".
        assertEquals(server.getBaseUrl() + "share", lastShared());
        SDKHelper.showSDKShare("{\"topic\":\"t\",\"url\":\"http://g.io/s\",\"roleId\":\"7\"}");
        // A given url gets app_id, the user's open_id and the role id appended as query
        // parameters.
        assertEquals("http://g.io/s?app_id=10001&open_id=" + openid + "&role_id=7", lastShared());
        // The request with an empty role id answers "fail", which is checked after the later
        // calls.
        assertEquals("fail", luaReply("fn:8:"));
        assertTrue(lua().stream().noneMatch(c -> c.contains("ghost")));
    }

    private static String lastShared() {
        List<ShareLinkContent> shared = ShareDialog.shared;
        return shared.get(shared.size() - 1).getContentUrl().toString();
    }
}
