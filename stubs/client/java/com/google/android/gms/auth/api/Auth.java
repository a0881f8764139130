package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Stand-in for Play services' Auth: reads the provider screen's answer.
 */
public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /**
         * Null without an answer (the screen was left with no data); successful when the answer
         * carries both an id and an id token.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra(GoogleSignInClient.EXTRA_ID);
            String idToken = data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN);
            if (id == null || idToken == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(id, idToken));
        }
    }
}
