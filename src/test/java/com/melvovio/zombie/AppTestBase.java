/*
 * Shared fixture for the app's Robolectric tests. Before each test it starts an SdkServer, resets
 * the Lua bridge's recorded calls and the SDK's user and login state, builds Main through its
 * lifecycle, and waits for the first SDK log line. After each test it stops the server and clears
 * the base URL. waitFor pumps the main looper while polling, so replies posted from worker threads
 * get delivered, and luaReply builds on it to return the text after a prefix.
 */
package com.melvovio.zombie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvono.commonapi.net.UrlBuilder;
import com.zenvono.pay.ZenvoNoPaySDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/** Starts the SDK server stand-in on loopback and launches Main as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;
    protected ActivityController<Main> controller;
    protected Main main;

    @Before
    public void startApp() throws Exception {
        server = new SdkServer().start(serverPort());
        // Only a free port needs UrlBuilder pointed at the server here; with a fixed port such as
        // StartExample's 18080 the configured base URL is kept.
        if (serverPort() == 0) {
            UrlBuilder.setBaseUrl(server.getBaseUrl());
        }
        // The bridge and the SDK singleton are static and outlive each test instance, so calls and
        // login state from an earlier test are cleared before Main starts.
        Cocos2dxLuaJavaBridge.clear();
        ZenvoNoPaySDK.getInstance().setUserInfo(null);
        ZenvoNoPaySDK.getInstance().clearLoginState();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Main's setup returns before SDK init reports, so every test starts only after the first
        // "SDK " log line exists.
        waitFor(() -> !ShadowLog.getLogsForTag("SDK ").isEmpty());
    }

    /** 0 takes a free port (tests); the start uses the manifest's SDK_SERVER_URL port. */
    protected int serverPort() {
        return 0;
    }

    @After
    public void stopServer() {
        server.stop();
        UrlBuilder.setBaseUrl(null);
    }

    /** Runs the main looper until the condition holds (replies arrive from a worker thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // A five-second deadline; a condition that never holds fails the test with "timed out"
        // instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static List<String> lua() {
        return Cocos2dxLuaJavaBridge.getCalls();
    }

    /** Waits for a value handed to Lua and returns it. */
    protected static String luaReply(String prefix) {
        waitFor(() -> lua().stream().anyMatch(c -> c.startsWith(prefix)));
        // Only the first matching call counts, so a test that reuses a prefix must clear the
        // bridge first, as MainTest does between the two downloads.
        return lua().stream().filter(c -> c.startsWith(prefix)).findFirst().get().substring(prefix.length());
    }
}
