/*
 * Constants for PnSDK start-up (APPID, APPKEY, CHANNEL), read by SplashActivity, and the rewarded
 * ad unit VIDEOID, read by AdManager.
 */
package com.fendetia.east;

/**
 * @Summary Parameters
 */
public class Parameters {

    //-------------------------- 点金SDK ----------------------------
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String APPID = "YOUR_APP_ID";
    public static final String CHANNEL = "com_fendetia_east";

    //-------------------------- AppLovin SDK ----------------------------
    public static final String VIDEOID = "YOUR_AD_UNIT_ID";


}
