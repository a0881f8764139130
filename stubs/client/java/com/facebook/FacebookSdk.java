package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (not served): sign-in only, played by the run or the test.
 */
public final class FacebookSdk {
    /**
     * Does nothing here; the real call sets up the Facebook SDK for the app.
     */
    public static void sdkInitialize(Context context) {
    }
}
