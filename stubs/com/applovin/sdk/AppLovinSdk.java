// Stand-in for the AppLovin SDK: one per application; initialisation finishes on the main thread
// and lets MAX ads load. There is no ad network here.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static final Map<Context, AppLovinSdk> SDKS = new WeakHashMap<>();
    private String mediationProvider;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        AppLovinSdk sdk = SDKS.get(app);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            SDKS.put(app, sdk);
        }
        return sdk;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdk.initialized = true;
                listener.onSdkInitialized(new AppLovinSdkConfiguration(sdk.mediationProvider));
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void showMediationDebugger() {
        // Only logs here; AppLovin's SDK opens its mediation debugger screen.
        Log.i(TAG, "showMediationDebugger");
    }
}
