/*
 * A distinct type over MGBaseListener with no extra members, answered through onSuccess(String) or
 * onFailed(String).
 */
package com.mg.usercentersdk.listener;

public interface MGLoginListener extends MGBaseListener {

}
