package com.facebook;

/**
 * Stand-in for the Facebook access token: the signed-in user id and when it expires. The current
 * token lives for the process, as the provider's session would.
 */
public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String userId, long expiresAt) {
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
