package com.pn.sdk.thirdHelper;

/**
 * The result of a share: null when it succeeded, else "cancel" or "error".
 */
public interface IFeedListener {
    void onError(String error);
}
