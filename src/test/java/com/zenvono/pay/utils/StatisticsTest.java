/*
 * Checks that game and account events reach the analytics test doubles (Firebase, Facebook app
 * events and Adjust) with the expected names, tokens and parameters, and that error reports reach
 * the test server. Each test first drains the recorded events so it sees only its own.
 */
package com.zenvono.pay.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvovio.zombie.AppTestBase;
import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.storage.UserInfoStore;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.SdkServer;

public class StatisticsTest extends AppTestBase {
    /** An account the server knows, saved as the current user, then logged in as the game does. */
    public static String logIn(SdkServer server) throws Exception {
        // Fetches a third-party login straight from the test server, saves its data as the stored
        // user and lets the game log in. It returns the Lua reply to the "fn:1:" callback, whose
        // text before the first "__" is the uid.
        String body = new String(new URL(server.getBaseUrl()
                + "api/user/third_login?app_id=1&third_type=google&third_id=g1").openStream().readAllBytes(), UTF_8);
        UserInfoStore.getInstance(ZenvoNoPaySDK.getContext()).saveUserInfo(UserInfo.parse(new JSONObject(body).getString("data")));
        SDKHelper.login(1);
        return luaReply("fn:1:");
    }

    /** Events recorded since the last call: Firebase names|Facebook names|Adjust tokens. */
    private static String drain() {
        // Keeps only the first space-separated word of each Firebase and Facebook entry, the event
        // name: an entry "a1 item_id=u1" gives "a1".
        String s = FirebaseAnalytics.events.stream().map(e -> e.split(" ")[0]).collect(Collectors.joining(","))
                + "|" + AppEventsLogger.events.stream().map(e -> e.split(" ")[0]).collect(Collectors.joining(","))
                + "|" + Adjust.trackedEvents.stream().map(AdjustEvent::getEventToken).collect(Collectors.joining(","));
        // Clearing makes every call report only what happened since the previous one.
        FirebaseAnalytics.events.clear();
        AppEventsLogger.events.clear();
        Adjust.trackedEvents.clear();
        return s;
    }

    @Test
    public void cpEventsReachFirebaseFacebookAndAdjust() {
        drain();
        SDKHelper.noticeCpEvent("levelup");
        SDKHelper.noticeCpEventEx("{\"content\":\"lv\",\"upFirebase\":true,\"lv\":5}");
        SDKHelper.noticeCpEventEx("{\"content\":\"tutorial_complete\",\"lv\":5}");
        SDKHelper.noticeCpEventEx("{\"upFirebase\":true,\"lv\":5}");
        // tutorial_complete without upFirebase reaches neither Firebase nor Facebook, and the JSON
        // without content adds no name there, so each of those two sinks gets two names.
        assertEquals("level_up,lv|level_up,lv|t00040,t00039", drain());
    }

    @Test
    public void firstLoginAndStayEventsTrackTheirOwnAdjustEvents() {
        UserInfo user = UserInfo.parse("{\"uid\":\"u1\"}");
        drain();
        StatisticsUtil.logFirstLogin(user);
        StatisticsUtil.logStayOneMinute(user);
        StatisticsUtil.logStayFiveMinutes(user);
        StatisticsUtil.logStayTenMinutes(user);
        // Each call logs once to every sink in call order, and Adjust gets a token of its own for
        // each call.
        assertEquals("a9,a11,a10,a12|a9,a11,a10,a12|t00005,t00012,t00013,t00014", drain());
    }

    @Test
    public void loginPayBindAndErrorReportsReachTheStandIns() throws Exception {
        drain();
        String uid = logIn(server).split("__")[0];
        // Login logs a1 with item_id set to the uid, and Adjust token t00002 carries the same uid
        // as a callback parameter.
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("a1 ") && e.contains("item_id=" + uid)));
        AdjustEvent login = Adjust.trackedEvents.stream().filter(e -> e.getEventToken().equals("t00002")).findFirst().get();
        assertEquals(uid, login.getCallbackParameters().get("uid"));
        drain();
        OrderInfo order = new OrderInfo();
        order.setGenerateOrderId("O1");
        order.setPayAmount("30");
        UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
        StatisticsUtil.logPayEvent(order, user, "web");
        StatisticsUtil.logPayEvent(order, user, "web");
        StatisticsUtil.logFacebookBind("fb1");
        assertTrue(FirebaseAnalytics.events.get(1).contains("item_id=O1"));
        // The events are copied before drain clears the list, so revenue and parameters can still
        // be checked afterwards.
        List<AdjustEvent> adjust = List.copyOf(Adjust.trackedEvents);
        // The two logPayEvent calls give three events, a8 only once, and the bind adds a23; the
        // Adjust tokens follow the same order.
        assertEquals("a8,a3,a3,a23|a8,a3,a3,a23|t00004,t00003,t00003,t00008", drain());
        // Revenue comes from the pay amount: "30" becomes 30.0 on t00003.
        assertEquals(30.0, adjust.get(1).getRevenue(), 0);
        assertEquals("fb1", adjust.get(3).getCallbackParameters().get("id"));
        StatisticsUtil.reportError(main, 7, "failed", "api/x");
        // The report arrives asynchronously, so the test waits until the server has recorded one.
        waitFor(() -> !server.getReports().isEmpty());
        Map<String, String> report = server.getReports().get(0);
        assertEquals("7|failed|api/x", report.get("code") + "|" + report.get("message") + "|" + report.get("url"));
    }
}
