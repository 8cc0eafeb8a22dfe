package com.pn.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.pn.sdk.application.PnApplication;

import java.util.UUID;

public class PnUtils {
    private static final String TAG = "PnSDK PnUtils";

    /**
     * Private tracking logs are on when the "PnSDK" log tag is loggable at VERBOSE
     * (adb shell setprop log.tag.PnSDK VERBOSE).
     */
    public static boolean isPrivateTrackLog() {
        return Log.isLoggable("PnSDK", Log.VERBOSE);
    }

    /**
     * One id for this install, made on first use and kept.
     */
    public static String getGuid() {
        String guid = (String) PnSP.get("guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            PnSP.put("guid", guid);
        }
        return guid;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getFileproviderAuthorities() {
        return PnApplication.mPnApplication.getPackageName() + ".fileprovider";
    }

    /**
     * Opens the url outside the app, and closes the activity when finish is true.
     */
    public static void startUrlByBrowser(Activity activity, String url, boolean finish) {
        PnLog.d(TAG, "startUrlByBrowser: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Asks whether to leave the game; yes closes all of the game's activities.
     */
    public static void isExitGame(final Activity activity) {
        int message = PnHelper.getIdentifier("ALERT_EXIT_GAME", "string");
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
