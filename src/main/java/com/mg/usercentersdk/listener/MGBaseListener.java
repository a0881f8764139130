/*
 * Base callback pair: onSuccess carries an info string, onFailed carries an error message.
 */
package com.mg.usercentersdk.listener;

/**
 * The listener types in this package that extend it add no methods, so any of them can be driven
 * through these two calls.
 */
public interface MGBaseListener {
    void onSuccess(String info);
    void onFailed(String errMsg);
}
