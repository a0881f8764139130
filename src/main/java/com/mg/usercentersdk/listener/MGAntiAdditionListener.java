/*
 * Declares no members of its own; it inherits onSuccess and onFailed from MGBaseListener.
 */
package com.mg.usercentersdk.listener;

public interface MGAntiAdditionListener extends MGBaseListener {
}
