// Stand-in for ByteDance AppLog's game events: hands them to the AppLog stand-in.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.onEventV3("register " + method + " " + success, new JSONObject());
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.onEventV3("log_in " + method + " " + success, new JSONObject());
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.onEventV3("update_level " + level, new JSONObject());
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // Logs only the id, amount, currency and success; ByteDance's helper reports the other
        // arguments too.
        AppLog.onEventV3("purchase " + id + " " + amount + " " + currency + " " + success, new JSONObject());
    }
}
