package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's login result: the token the login gave.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
