// Stand-in for ByteDance AppLog (Toutiao analytics): logs what it is handed, also to the logger
// that init gave it; the AppLog service can't be reached here.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static ILogger logger;

    static void log(String msg) {
        Log.i("AppLog", msg);
        if (logger != null) {
            logger.log(msg, null);
        }
    }

    public static void init(Context context, InitConfig config) {
        logger = config.logger;
        log("init " + config.appId + " channel " + config.channel);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }
}
