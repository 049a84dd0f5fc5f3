/*
 * For example, a game event "levelup" matches the field levelup and is sent as "level_up";
 * "tutorial" is sent as "tutorial_complete".
 */
package com.zenvono.pay.utils;

/**
 * Game event names (field names) that are sent under another event name (field values).
 * SDKHelper.noticeCpEvent finds them by reflection; other names are sent unchanged.
 */
public class CPEvent {
    public static final String tutorial = "tutorial_complete";
    public static final String levelup = "level_up";
}
