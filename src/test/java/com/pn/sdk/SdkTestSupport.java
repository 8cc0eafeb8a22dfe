package com.pn.sdk;

import android.util.Base64;

import com.pn.sdk.thirdHelper.PnEventHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Properties;

/** Shared by the tests: the SDK's kept state reset, config values, log reading, a jwt. */
public class SdkTestSupport {
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The SDK's singletons outlive a test's application: start each test from none. */
    public static void reset() throws Exception {
        setStatic(PnEventHelper.class, "instance", null);
        setStatic(PnConfigParameterUtil.class, "config", null);
        ShadowLog.clear();
    }

    /** A config value for this test only; reset() reloads the file. */
    public static void config(String key, String value) throws Exception {
        PnConfigParameterUtil.getConfig(key);
        Field field = PnConfigParameterUtil.class.getDeclaredField("config");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty(key, value);
    }

    /** The passport stand-in at the config's address, once for the test run. */
    public static void startPassport() throws Exception {
        try {
            passport.PassportServer.start(PnConfigParameterUtil.getConfig("passport_url"));
        } catch (java.net.BindException alreadyRunning) {
            // started by an earlier test
        }
    }

    /** The page on top of the screen's frame. */
    public static com.pn.sdk.fragment.BaseFragment topPage(com.pn.sdk.activitys.PnMainActivity screen) {
        return (com.pn.sdk.fragment.BaseFragment) screen.getSupportFragmentManager().findFragmentById(com.pn.sdk.R.id.frameLayout);
    }

    /** The bridge that the top page's script calls. */
    public static com.pn.sdk.wrappWebview.JsUtils bridge(com.pn.sdk.activitys.PnMainActivity screen) {
        return (com.pn.sdk.wrappWebview.JsUtils) org.robolectric.Shadows.shadowOf(topPage(screen).getPnWebview()).getJavascriptInterface("PnJsUtils");
    }

    /** What the game's scripts were handed through the engine's bridge. */
    public static java.util.List<String> scripts() {
        java.util.List<String> scripts = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    public static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    public static String jwt(String uid, String identifier) throws Exception {
        JSONObject payload = new JSONObject().put("uid", uid).put("identifier", identifier)
                .put("provider", "account").put("age", 20).put("idmd5", "md5").put("aa-status", "0");
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(payload.toString().getBytes(), flags) + ".";
    }
}
