/*
 * A single callback that hands over a list of AssetsInfo; there is no failure callback.
 */
package com.mg.usercentersdk.listener;

import com.mg.usercentersdk.platform.model.AssetsInfo;

import java.util.ArrayList;

/**
 * Unlike MGBaseListener, it has only a success method, and that method takes a list instead of a
 * string.
 */
public interface MGAssetsListener {
    void onSuccess(ArrayList<AssetsInfo> info);
}
