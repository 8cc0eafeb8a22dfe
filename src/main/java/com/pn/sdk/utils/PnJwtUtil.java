package com.pn.sdk.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The payload of the jwt kept under "jwt": who is signed in. Every field reads as empty when no
 * one is signed in or the jwt can't be read.
 */
public class PnJwtUtil {
    private static final String TAG = "PnSDK PnJwtUtil";
    private final JSONObject payload;

    private PnJwtUtil(JSONObject payload) {
        this.payload = payload;
    }

    public static PnJwtUtil parseJwt() {
        String jwt = (String) PnSP.get("jwt", "");
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return new PnJwtUtil(new JSONObject());
        }
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new PnJwtUtil(new JSONObject(new String(json, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            PnLog.e(TAG, "parseJwt failed: " + e);
            return new PnJwtUtil(new JSONObject());
        }
    }

    public String getIdentifier() {
        return payload.optString("identifier");
    }

    public String getUid() {
        return payload.optString("uid");
    }

    public String getProvider() {
        return payload.optString("provider");
    }

    public int getAge() {
        return payload.optInt("age");
    }

    public String getIdmd5() {
        return payload.optString("idmd5");
    }

    public String getAaStatus() {
        return payload.optString("aa-status");
    }
}
