// Stand-in for the Facebook SDK's AppEventsLogger: records each event as "name" + " " + bundle.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs the app activation event, as the SDK does. */
    public static void activateApp(Application application) {
        events.add("fb_mobile_activate_app");
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName + " " + parameters);
    }
}
