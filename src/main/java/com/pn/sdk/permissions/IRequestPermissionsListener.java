package com.pn.sdk.permissions;

/**
 * The answer to PnSDK.requestPermissions.
 */
public interface IRequestPermissionsListener {
    void onSuccess();

    void onFailed();
}
