// Stand-in for the Facebook SDK: the signed-in Facebook user's token.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Always false in this stub, while Facebook's compares the token's expiry with now.
     */
    public boolean isExpired() {
        return false;
    }
}
