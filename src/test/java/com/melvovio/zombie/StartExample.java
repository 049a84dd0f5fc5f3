/*
 * Launches Main against an SdkServer on fixed port 18080, keeping the configured base URL, asks
 * for package info and the UUID, and prints each SDK init log line.
 */
package com.melvovio.zombie;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (not a test): launches Main against the SDK server stand-in and makes the first
 * calls the game's Lua makes; the Lua bridge stand-in prints each reply. Run with mvn test -Dtest=StartExample.
 */
public class StartExample extends AppTestBase {
    @Override
    protected int serverPort() {
        return 18080;
    }

    @Test
    public void start() {
        Main.getPackageInfo(1);
        Main.getUUID(2);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK ")) {
            System.out.println("SDK init: " + item.msg);
        }
    }
}
