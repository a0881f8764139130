/*
 * Adds nothing to MGBaseListener; implementers supply just the inherited onSuccess and onFailed.
 */
package com.mg.usercentersdk.listener;

public interface MGInitListener extends MGBaseListener {
}
