/*
 * Turns PnSDK broadcasts into game calls on SDKWrapper, choosing a branch by intent action. A
 * sign-in notice sends the account token, a payment result reports success or failure, a purchase
 * request starts payment again using the server id and nonce that AdManager.pay saved in SdCard,
 * and ad statuses map to callJsSuccess. The activity passed to the constructor is needed only for
 * that purchase request.
 */
package com.fendetia.east;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pn.sdk.PnSDK;

import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;

public class MyBroadcastReceiver extends BroadcastReceiver{
    final String TAG = "MyBroadcastReceiver";
    private Activity mActivity;
    public MyBroadcastReceiver(Activity act) {
        mActivity = act;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(TextUtils.equals(action, "PnSDKPassportNotification")){//token返回接口
            Log.v(TAG, "游戏接收到广播：PnSDKPassportNotification");
            Map<String, Object> accountInfo = PnSDK.getAccountInfo();
            // A null account map means no one is signed in, so no token is sent.
            if(accountInfo == null)
            {
                Log.d(TAG, "游戏接收到PnSDKPassportNotification广播，账户没登录不向下执行代码");
                return;
            }
            String userid = (String) accountInfo.get("uid");
            String token = (String) accountInfo.get("jwt");
            // The int cast unboxes an Integer; a missing "age" key throws NullPointerException and
            // a value of another type throws ClassCastException, both before the token is sent.
            int age = (int)accountInfo.get("age");
            String openID = (String)accountInfo.get("idmd5");
            String aaStatus = (String)accountInfo.get("aa-status");
            Log.d(TAG, "PnAccountInfo ,uid: "+userid);

            //将token传给游戏层
            SDKWrapper.getInstance().sendToken(token);

        }else if(TextUtils.equals(action, "PnSDKPaymentNotification")){//充值结果返回接口，广播回调
            Log.v(TAG, "游戏接收到广播：PnSDKPaymentNotification");
            String productID = intent.getStringExtra("productid");
            String nonce = intent.getStringExtra("nonce");
            String orderid = intent.getStringExtra("orderid");
            String transactionid = intent.getStringExtra("transactionid");
            // Success is judged only by a non-empty transactionid; null and "" both count as
            // failure.
            if(TextUtils.isEmpty(transactionid)){
                Log.d(TAG, "游戏广播接收，充值失败，transactionid is empty!");
                Toast.makeText(context, "recharge failed, please try again", Toast.LENGTH_SHORT).show();
                SDKWrapper.getInstance().isPaySuccess(false);
            }else{
                Log.d(TAG, "游戏广播接收，充值成功 "+productID);
                SDKWrapper.getInstance().isPaySuccess(true);
                Toast.makeText(context, "充值成功，发放奖励！！！", Toast.LENGTH_SHORT).show();
            }
        }else if(TextUtils.equals(action, "PnSDKRequestPaymentNotification")){//调起充值界面接口，广播回调
            Log.v(TAG, "游戏接收到广播：PnSDKRequestPaymentNotification");
            String productID = intent.getStringExtra("productid");
            // These are the values from the most recent AdManager.pay call, which stored them
            // under the same keys.
            String serverID = SdCard.getString(context, "serverId");
            String nonce = SdCard.getString(context, "nonce");
            Log.d(TAG, "需要发起购买的产品项ID: "+productID);
            // Unlike pay, ext is null here, so role id and level are not sent with this purchase.
            PnSDK.payWithProductID(mActivity, productID, serverID, nonce, null);
        }else if(TextUtils.equals(action, "PnSDKAdRewardsNotification")){//广告返回接口，广播回调
            Log.v(TAG, "游戏接收到广播：PnSDKAdRewardsNotification");
            String status = intent.getStringExtra("status");
            //广告状态，包括以下几种
            //cancel:无广告，取消显示
            //start:广告显示开始
            //complete:广告显示结束
            //reward:广告有奖励，需要正式发放奖励
            Log.d(TAG, "广告状态："+status);
            // cancel reports false and returns, start and complete only log, and reward reports
            // true; a null or unknown status matches no branch and does nothing.
            if(TextUtils.equals(status, "cancel")){
                Log.d(TAG, "无广告，取消显示");
                SDKWrapper.getInstance().callJsSuccess(false);
                return;
            }else if(TextUtils.equals(status, "start")){
                Log.d(TAG, "广告显示开始");
            }else if(TextUtils.equals(status, "complete")){
                Log.d(TAG, "广告显示结束");
            }else if(TextUtils.equals(status, "reward")){
                Log.d(TAG, "玩家已观看广告，需发送广告奖励");
                String label = intent.getStringExtra("label");//奖励标题
                // amount falls back to -1 when the extra is absent; label and amount are only
                // logged and the game receives just true.
                int amount = intent.getIntExtra("amount", -1);//奖励数量
                Log.d(TAG, "label: "+label+"  amount: "+amount);
                SDKWrapper.getInstance().callJsSuccess(true);
            }
        }
    }
}
