/*
 * Declares nothing beyond MGBaseListener, inheriting its two string-based result callbacks.
 */
package com.mg.usercentersdk.listener;

public interface MGPayListener extends MGBaseListener {
}
