// Stand-in for the Facebook SDK: showing opens Facebook's share screen for a result; the result comes back through
// CallbackManager.onActivityResult, with the post's id as the extra "post_id".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;

public class ShareDialog {
    private final Activity activity;

    public enum Mode {AUTOMATIC}

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        if (callbackManager == null) {
            return;
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                callback, new CallbackManagerImpl.Result<Sharer.Result>() {
                    @Override
                    public Sharer.Result from(Intent data) {
                        return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
                    }
                });
    }

    public void show(Object content, Mode mode) {
        Log.i("ShareDialog", "show " + content);
        activity.startActivityForResult(new Intent("com.facebook.SHARE"), CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
