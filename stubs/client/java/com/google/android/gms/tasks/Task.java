package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Play services' Task: already complete when handed out, so a listener runs at once.
 */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public TResult getResult() {
        return result;
    }
}
