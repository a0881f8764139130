package com.mg.usercentersdk.platform.payment;

import android.app.Application;

/**
 * The SDK's Application object, made on first use.
 */
public class AgentApplication extends Application {
    private static AgentApplication instance;

    public static AgentApplication getInstance() {
        if (instance == null) {
            instance = new AgentApplication();
        }
        return instance;
    }
}
