/*
 * Joins a base address and a request path by plain concatenation. The base is setBaseUrl's value
 * when set, otherwise SDK_SERVER_URL from the manifest meta-data. Without an override, build reads
 * that meta-data through ZenvoNoPaySDK's stored context, so ZenvoNoPaySDK.init must have run
 * first.
 */
package com.zenvono.commonapi.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenvono.pay.ZenvoNoPaySDK;

/**
 * Server addresses: the manifest meta-data SDK_SERVER_URL (ending with "/") followed by a path.
 */
public class UrlBuilder {

    private static String baseUrl;

    /** Replaces the manifest address, e.g. with a server on a free port; null goes back to it. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String build(String path) {
        String base = baseUrl != null ? baseUrl
                : metaData(ZenvoNoPaySDK.getContext()).getString("SDK_SERVER_URL");
        // No separator is added, so a base without its trailing slash glues the path onto its last
        // segment.
        return base + path;
    }

    /** The application's manifest meta-data. */
    public static Bundle metaData(Context context) {
        try {
            // metaData is null when the application declares none.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
