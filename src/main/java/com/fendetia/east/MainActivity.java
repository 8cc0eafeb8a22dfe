/*
 * Starts the game activity, initializes SDKWrapper, registers a MyBroadcastReceiver for the SDK's
 * four notification actions for as long as the activity lives, and then starts sign-in.
 */
package com.fendetia.east;

import android.content.IntentFilter;
import android.os.Bundle;

import com.pn.sdk.PnSDK;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hears the SDK's broadcasts and starts sign-in.
 */
public class MainActivity extends Cocos2dxActivity {
    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        receiver = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PnSDKPassportNotification");
        filter.addAction("PnSDKPaymentNotification");
        filter.addAction("PnSDKRequestPaymentNotification");
        filter.addAction("PnSDKAdRewardsNotification");
        // The receiver is registered before signIn because a user who is already signed in gets
        // PnSDKPassportNotification at once.
        registerReceiver(receiver, filter);
        PnSDK.signIn(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
