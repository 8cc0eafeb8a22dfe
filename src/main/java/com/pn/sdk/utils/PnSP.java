/*
 * Keeps small values in one private SharedPreferences file, opened through the SDK's application
 * object on every call. get picks the typed getter from the default's runtime type, and put picks
 * the typed setter from the value's type. A key must therefore be read with a default of the type
 * it was written with.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pn.sdk.application.PnApplication;

/**
 * The SDK's values kept on the device across starts. A value is read as the type of its default.
 */
public class PnSP {
    private static final String NAME = "pnsdk";

    private static SharedPreferences sp() {
        return PnApplication.mPnApplication.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default must be a Boolean, Integer, Long, String or null. A null default falls through
     * to getString, and any other type throws at the String cast.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply() updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
