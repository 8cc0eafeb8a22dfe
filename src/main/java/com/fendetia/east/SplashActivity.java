/*
 * Launch screen that starts PnSDK, then AppLovin MAX, and only once MAX reports it is initialized
 * does it start loading the rewarded ad and schedule MainActivity two seconds later. AdManager is
 * handed this activity before the splash finishes. The first back-key press is consumed, so the
 * splash stays up until the game starts.
 */
package com.fendetia.east;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.pn.sdk.PnSDK;

import java.util.Locale;

/**
 * @Summary SplashActivity
 */
public class SplashActivity extends Activity {
    //开屏界面
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        init_PnSDK();
    }

    /**
     * 界面初始化SDK
     *
     * @MethodInitSDK
     */
    private void init_PnSDK() {
        //点金SDK初始化
        String lan = Locale.getDefault().getLanguage();//获取语言码
        String coun = Locale.getDefault().getCountry();
        String lanMark = lan + "-" + coun;
        Log.w(TAG, "PnSDK_init: 地区加语言==========" + lanMark);
        // Maps the language for PnSDK: zh-CN becomes cn, any other zh region (zh-TW, zh-HK)
        // becomes tw, ja becomes jp, and anything else, such as en, passes unchanged.
        if (lan.equals("zh")) {
            if (lanMark.equals("zh-CN")) {
                lan = "cn";
            } else {
                lan = "tw";
            }
        }else if(lan.equals("ja")){
            lan = "jp";
        }
        PnSDK.startWithAppID(this, Parameters.APPID, Parameters.APPKEY, Parameters.CHANNEL, lan);
        init_MAXAD();
    }
    private void init_MAXAD(){
        /**
         * AppLovin SDK 初始化。(中介)
         */
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The game starts only from this callback, so if initialization never completes,
        // MainActivity is never launched.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.w(TAG, "AD SDK initLog:" + configuration.toString());
                //广告加载。
                AdManager.getInstance().loadRewardedVideoAd(SplashActivity.this);
                //启动游戏。
                startGame();
            }
        });
    }


    /**
     * 启动游戏
     *
     * @MethodStartGame
     */
    private void startGame() {
        // Posted on the UI thread's looper; after 2000 ms MainActivity starts and the splash
        // finishes itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                Log.w(TAG, "SplashActivityFinish: 闪屏结束，启动游戏======================");
            }
        }, 2000);  //延迟2s.
    }

    /**
     * 屏蔽返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed; repeat events from a held key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
