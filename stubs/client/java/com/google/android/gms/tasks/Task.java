package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Play services' Task: already complete and successful when handed out, so a
 * listener runs at once.
 */
public class Task<TResult> {

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }
}
