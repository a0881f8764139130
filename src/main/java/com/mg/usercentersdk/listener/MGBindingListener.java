/*
 * An empty subtype of MGBaseListener, reusing its onSuccess/onFailed string callbacks unchanged.
 */
package com.mg.usercentersdk.listener;

public interface MGBindingListener extends MGBaseListener {
}
