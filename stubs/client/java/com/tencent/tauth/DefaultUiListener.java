package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's listener base, which ignores every result.
 */
public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
