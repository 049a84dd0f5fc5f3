/*
 * Stateless helpers: the local time as text, a coloured text span, the formatted service tip, and
 * a connectivity check.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zenvono.pay.ZenvoNoPaySDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkUtil {

    /** The current local time, "yyyy-MM-dd HH:mm:ss". */
    public static String getTime() {
        // A new SimpleDateFormat is made on every call, so no formatter is shared between threads.
        // The English locale keeps the digits Western whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** {@code text} with the characters from start to end drawn in {@code color}. */
    public static CharSequence highlight(String text, int color, int start, int end) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // start and end are character offsets, with end excluded. For example, text "Call 123"
        // with start 5 and end 8 colours "123".
        sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** The service tip sentence holding the phone number (string "af_service_tip"). */
    public static String formatLink(String phone) {
        // The tip resource is a format pattern, and the phone number fills its placeholder.
        return String.format(ZenvoNoPaySDK.getString("af_service_tip"), phone);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
