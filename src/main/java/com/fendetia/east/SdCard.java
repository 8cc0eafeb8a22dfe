/*
 * Stores the game's strings in a private SharedPreferences file named sdcard; a key never written
 * reads as the empty string, and putString saves in the background through apply.
 */
package com.fendetia.east;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's values kept on the device.
 */
public class SdCard {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("sdcard", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
