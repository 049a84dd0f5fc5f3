/*
 * A mutable static string, "android" by default, that ApiClient.post reads on each request, so
 * setPlatform affects only requests made after it.
 */
package com.zenvono.commonapi.util;

/** The "platform" value sent with every server request. */
public class PlatformConfig {

    private static String platform = "android";

    public static void setPlatform(String value) {
        platform = value;
    }

    public static String getPlatform() {
        return platform;
    }
}
