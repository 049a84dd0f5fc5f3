/*
 * Tests Main's static Lua-facing calls. Each takes a function id n, and its answer is read back as
 * the recorded bridge call "fn:n:<value>". The tests cover startup and the back key, package,
 * device and type queries, status-bar height on notch screens, APK download progress and size, OBB
 * unzip, joining a QQ group, and push signing. Steps within a test depend on order, because they
 * change shared static state such as Main.deviceNo and the installed system features.
 */
package com.melvovio.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MainTest extends AppTestBase {
    @Test
    public void startsAndSendsBackKeyToLua() {
        assertSame(main.getApplication(), MyApplication.getInstance());
        assertSame(main, Main.s_instance);
        assertEquals("onInitSuccess", ShadowLog.getLogsForTag("SDK ").get(0).msg);
        assertNotNull(Main.deviceNo);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key is not handled as a plain finish; it reaches Lua as the global call
        // clickReturn with "success".
        assertEquals("success", luaReply("global:clickReturn:"));
    }

    @Test
    public void answersPackageDeviceAndType() throws Exception {
        String id = Main.deviceNo;
        Main.deviceNo = null; // as after a restart: the stored id must come back
        Main.getPackageInfo(1);
        Main.getUUID(2);
        Main.getUUID(3);
        Main.getPhoneInfos(4);
        SDKHelper.getType(5);
        // The package name and two version values are joined with '|'.
        assertEquals("com.melvovio.zombie|1|1.0.0", luaReply("fn:1:"));
        // Both UUID calls answer with the id held before deviceNo was cleared, so the id is
        // recovered rather than regenerated.
        assertEquals(id, luaReply("fn:2:"));
        assertEquals(id, luaReply("fn:3:"));
        JSONObject info = new JSONObject(luaReply("fn:4:"));
        assertEquals(id, info.getString("device_id"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("af_rise_client", luaReply("fn:5:"));
        // Once ANDROID_ID is set and deviceNo is cleared again, getUUID answers "a1b2", so that
        // secure id takes precedence over the stored one.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        Main.deviceNo = null;
        Main.getUUID(6);
        assertEquals("a1b2", luaReply("fn:6:"));
    }

    @Test
    public void storesStatusBarHeightOnlyOnNotchScreens() {
        SDKHelper.getStatusBarHeight(1);
        // Without the notch feature the reported height is 0.
        assertEquals("0", luaReply("fn:1:"));
        // The feature is set first and onAttachedToWindow is then run again; the height changes
        // only after that call.
        shadowOf(main.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        main.onAttachedToWindow();
        SDKHelper.getStatusBarHeight(2);
        assertEquals("24", luaReply("fn:2:"));
    }

    @Test
    public void updateApkDownloadsAndSurvivesUnreachableUrl() throws Exception {
        // Binding port 0 and closing the socket gives a port with no listener, so the first
        // download fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Main.updateApk("http://127.0.0.1:" + closed.getLocalPort() + "/u.apk");
        // The failed download writes one UpdateManager line, and progress stays at 0.
        waitFor(() -> !ShadowLog.getLogsForTag("UpdateManager").isEmpty());
        Main.getProgress(1);
        assertEquals("0", luaReply("fn:1:"));
        byte[] apk = new byte[20000];
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of 0 makes HttpServer use chunked encoding, so /chunked sends no
            // Content-Length, while /u.apk declares the exact 20000 bytes.
            ex.sendResponseHeaders(200, ex.getRequestURI().getPath().equals("/chunked") ? 0 : apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        http.start();
        try {
            // logs counts the expected UpdateManager lines: 1 from the failure, then 2 and 3 as
            // each download completes.
            int logs = 1;
            for (String path : new String[] {"/u.apk", "/chunked"}) {
                Cocos2dxLuaJavaBridge.clear();
                Main.updateApk("http://127.0.0.1:" + http.getAddress().getPort() + path);
                int installed = ++logs;
                waitFor(() -> ShadowLog.getLogsForTag("UpdateManager").size() == installed);
                Main.getProgress(2);
                Main.getApkSize(3);
                assertEquals("100", luaReply("fn:2:"));
                // With and without Content-Length, the reported size is the 20000 bytes actually
                // written.
                assertEquals("20000", luaReply("fn:3:"));
            }
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void unzipsObbFromTheObbFolder() throws Exception {
        // An external dir is registered so that getObbDir resolves to writable storage.
        ShadowEnvironment.addExternalDir("sdcard");
        File obb = new File(main.getObbDir(), "res.obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("a/b.txt"));
            zip.write("hi".getBytes());
        }
        Main.unzipObbFile("res.obb", "res", 1);
        // A missing OBB answers "false" rather than throwing, and the earlier unzip still holds.
        Main.unzipObbFile("none.obb", "res", 2);
        assertEquals("true", luaReply("fn:1:"));
        // The entry's relative path is recreated under the files dir inside the given target
        // folder.
        assertEquals("hi", new String(Files.readAllBytes(new File(main.getFilesDir(), "res/a/b.txt").toPath())));
        assertEquals("false", luaReply("fn:2:"));
    }

    @Test
    public void joinsQQGroupAndAnswersPushCalls() {
        Main.joinQQGroup("mqqapi://card/show_pslcard?uin=", "123", 1);
        assertEquals("true", luaReply("fn:1:"));
        // The group number is appended to the URL prefix to form the data of the started intent.
        assertEquals("mqqapi://card/show_pslcard?uin=123", shadowOf(main).getNextStartedActivity().getDataString());
        // With checkActivities on, starting an activity that nothing resolves throws, as on a
        // device without QQ, so the second join answers "false".
        shadowOf(main.getApplication()).checkActivities(true);
        Main.joinQQGroup("mqqapi://card/show_pslcard?uin=", "123", 2);
        assertEquals("false", luaReply("fn:2:"));
        Main.getPushSerialNumber(3);
        assertEquals("", luaReply("fn:3:"));
        Main.generatePushSign("{\"value\":[\"ab\",\"c\"]}", 4);
        // A JSON object without the "value" array answers an empty sign.
        Main.generatePushSign("{}", 5);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", luaReply("fn:4:"));
        assertEquals("", luaReply("fn:5:"));
    }
}
