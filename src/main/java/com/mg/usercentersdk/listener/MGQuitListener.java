/*
 * A marker subtype of MGBaseListener; its only methods are the inherited onSuccess and onFailed.
 */
package com.mg.usercentersdk.listener;

public interface MGQuitListener extends MGBaseListener {
}
