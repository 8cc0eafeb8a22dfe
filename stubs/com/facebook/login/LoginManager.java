// Stand-in for the Facebook SDK: login opens Facebook's login screen for a result; the result, handed back through
// CallbackManager.onActivityResult, carries the user's id as the extra "user_id".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager == null) {
            return;
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                callback, new CallbackManagerImpl.Result<LoginResult>() {
                    @Override
                    public LoginResult from(Intent data) {
                        String userId = data == null ? null : data.getStringExtra("user_id");
                        AccessToken.setCurrentAccessToken(userId == null ? null : new AccessToken(userId));
                        return new LoginResult(AccessToken.getCurrentAccessToken());
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
