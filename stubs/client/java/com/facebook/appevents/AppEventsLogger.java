package com.facebook.appevents;

import android.app.Activity;

/**
 * Stand-in for Facebook's app-events logger: analytics are not sent, so both calls do nothing.
 */
public class AppEventsLogger {
    public static void activateApp(Activity activity) {
    }

    public static void deactivateApp(Activity activity) {
    }
}
