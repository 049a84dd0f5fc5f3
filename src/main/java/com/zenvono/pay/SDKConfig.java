package com.zenvono.pay;

/**
 * Switches from the server's SDK config (api/sdk/config), filled by ZenvoNoSDK.sdkInit.
 */
public class SDKConfig {
    /** The account screen offers phone binding. */
    public static boolean bind_phone_need;
    /** The account screen offers email binding. */
    public static boolean bind_email;
}
