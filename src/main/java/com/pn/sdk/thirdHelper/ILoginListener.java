package com.pn.sdk.thirdHelper;

/**
 * The result of a third-party login: success, the user's id there, a token, and a message when it failed.
 */
public interface ILoginListener {
    void onLoginResult(boolean success, String userId, String token, String message);
}
