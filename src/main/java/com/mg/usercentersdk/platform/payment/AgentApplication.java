package com.mg.usercentersdk.platform.payment;

import android.app.Application;

/**
 * The SDK's Application object, when the game names it in its manifest; otherwise a plain one.
 */
public class AgentApplication extends Application {
    private static AgentApplication instance;

    public static AgentApplication getInstance() {
        if (instance == null) {
            instance = new AgentApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
