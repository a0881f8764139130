/*
 * An empty MGBaseListener subtype, so callers receive results through onSuccess or onFailed
 * strings.
 */
package com.mg.usercentersdk.listener;

public interface MGLogoutListener extends MGBaseListener {
}
