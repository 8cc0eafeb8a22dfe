/*
 * Connects the game's scripts and the SDK in both directions through one shared instance. Results
 * go to the scripts as JavaScript source that the engine's bridge evaluates. The static methods
 * the scripts call forward to AdManager with the activity stored by init, so init must run before
 * any of them.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.fendetia.east.AdManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.Map;

/**
 * The game's scripts and the SDK: results go to the scripts through the engine's bridge, and the
 * static methods are what the scripts call (jsb.reflection.callStaticMethod), on the game's activity.
 */
public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    /**
     * Stays null until init runs; each static method passes it on as it is.
     */
    private Activity activity;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    private static void evalString(String script) {
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    public void callJsSuccess(boolean success) {
        evalString("SDKWrapper.callJsSuccess(" + success + ")");
    }

    public void isPaySuccess(boolean success) {
        evalString("SDKWrapper.isPaySuccess(" + success + ")");
    }

    /**
     * JSONObject.quote turns the token into a quoted, escaped string literal, so the token abc
     * gives SDKWrapper.sendToken("abc").
     */
    public void sendToken(String token) {
        evalString("SDKWrapper.sendToken(" + JSONObject.quote(token) + ")");
    }

    /**
     * The map becomes a JSON object literal such as {"com.fendetia.east.120":"US$1.99"}, which is
     * passed as the script's argument.
     */
    public void setPriceMap(Map<String, String> priceMap) {
        evalString("SDKWrapper.setPriceMap(" + new JSONObject(priceMap) + ")");
    }

    public static void showRewardedVideoAd() {
        AdManager.getInstance().showRewardedVideoAd(INSTANCE.activity);
    }

    public static void pay(String productId, String serverId, String nonce, String playerId, String playerLevel) {
        AdManager.getInstance().pay(INSTANCE.activity, productId, serverId, nonce, playerId, playerLevel);
    }

    public static void checkPrice() {
        AdManager.getInstance().checkPrice(INSTANCE.activity);
    }

    public static void gameScore(String serverId, String playerName, String versionCode, String playerId, String playerLevel) {
        AdManager.getInstance().gameScore(INSTANCE.activity, serverId, playerName, versionCode, playerId, playerLevel);
    }

    public static void logout() {
        AdManager.getInstance().logout(INSTANCE.activity);
    }
}
