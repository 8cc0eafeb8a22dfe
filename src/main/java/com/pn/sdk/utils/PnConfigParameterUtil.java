package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from the config file in assets. A key that is missing reads as "".
 */
public class PnConfigParameterUtil {
    private static final String TAG = "PnSDK PnConfigParameterUtil";
    private static final String CONFIG_FILE = "pnsdk/pnsdk_config.properties";
    private static Properties config;

    public static String getConfig(String key) {
        if (config == null) {
            Properties properties = new Properties();
            try (InputStream in = PnApplication.mPnApplication.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (Exception e) {
                PnLog.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
            }
            config = properties;
        }
        return config.getProperty(key, "").trim();
    }
}
