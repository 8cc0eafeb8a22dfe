/*
 * Sets mPnApplication when the application is created, before any activity starts, so the SDK's
 * static helpers can reach the application context. A lifecycle callback counts started activities
 * across the whole app, and isForground follows that count, so moving between two of the app's
 * activities never drops it to false.
 */
package com.pn.sdk.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The SDK's application: keeps the running application for the SDK's helpers and tells whether
 * one of the app's activities is in the foreground.
 */
public class PnApplication extends Application {
    public static PnApplication mPnApplication;
    public static boolean isForground = false;
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mPnApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isForground = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // The count covers all activities: with A and B started it is 2, and when A stops
                // it falls to 1, so isForground stays true until the last one stops.
                isForground = startedActivities > 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
