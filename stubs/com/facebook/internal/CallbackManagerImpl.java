// Stand-in for the Facebook SDK: keeps one callback per request code; RESULT_OK goes to onSuccess, RESULT_CANCELED to
// onCancel, anything else to onError.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, Handler<?>> handlers = new HashMap<>();

    /** Reads the flow's result out of the returned intent. */
    public interface Result<T> {
        T from(Intent data);
    }

    public enum RequestCodeOffset {
        Login, Share;

        /**
         * Fixed base in this stub, while Facebook's adds the offset set through FacebookSdk, which
         * is 0xface by default.
         */
        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }

    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Result<T> result) {
        handlers.put(requestCode, new Handler<>(callback, result));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler<?> handler = handlers.get(requestCode);
        // An unknown request code gives false here, while Facebook's also tries its static
        // callbacks.
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }

    private static class Handler<T> {
        final FacebookCallback<T> callback;
        final Result<T> result;

        Handler(FacebookCallback<T> callback, Result<T> result) {
            this.callback = callback;
            this.result = result;
        }

        void handle(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.from(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("result code " + resultCode));
            }
        }
    }
}
