package com.pn.sdk.utils;

import android.widget.Toast;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.wrappWebview.JsUtils;

public class PnMessage {
    /**
     * Shows the user the text kept under that key in the string resources, in the device's language.
     */
    public static void showMessageTranslate(String key) {
        int id = PnHelper.getIdentifier(key, "string");
        final String text = id == 0 ? key : PnApplication.mPnApplication.getString(id);
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PnApplication.mPnApplication, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
