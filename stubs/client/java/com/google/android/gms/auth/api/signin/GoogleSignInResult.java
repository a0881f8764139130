package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for a Google sign-in result. A successful result also becomes the last signed-in
 * account, as the provider remembers it.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
        if (account != null) {
            GoogleSignIn.lastSignedInAccount = account;
        }
    }

    public Status getStatus() {
        return new Status(isSuccess());
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
