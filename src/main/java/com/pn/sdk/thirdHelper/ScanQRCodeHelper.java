/*
 * Opens the ZXing CaptureActivity to scan a QR code and hands the decoded text to the caller's
 * PnScanQRListener. The listener is installed on PnZxingHelper before any permission step, so it
 * is in place when the scan screen reports. On Android 6.0 and later, the camera permission is
 * checked first and requested through PnSDK if missing. The scanner then opens only after a grant
 * while the app is in the foreground; older versions open it directly.
 */
package com.pn.sdk.thirdHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.PnZxingHelper;
import com.google.zxing.client.android.ScanQRListener;
import com.pn.sdk.PnSDK;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.utils.PnLog;
import com.safedk.android.utils.Logger;

public class ScanQRCodeHelper {
    private static final String TAG ="PnSDK ScanQRCodeHelper";
    //先判断是否有权限：
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    /**
     * 开启扫描二维码
     */
    public static void openScanQRCode(final Activity activity, final PnSDK.PnScanQRListener scanQRListener) {
        PnLog.v(TAG,"openScanQRCode");
        // onScanComplete forwards the scanned text and reports it handled; onInternalProcess
        // declines every URL.
        PnZxingHelper.setScanQRListener(new ScanQRListener() {
            public boolean onScanComplete(String scanResult) {
                scanQRListener.onScanComplete(scanResult);
                return true;
            }

            public boolean onInternalProcess(String queryUrl) {
                return false;
            }
        });
        try {
            // Runtime permissions exist from API 23; below that, the camera permission is granted
            // at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int hasPermission = ContextCompat.checkSelfPermission(activity, CAMERA_PERMISSION);
                if(hasPermission == PackageManager.PERMISSION_GRANTED){
                    //有摄像头权限，打开摄像头
                    startActivity(activity);
                }else{
                    //申请权限
                    PnSDK.requestPermissions(activity, new IRequestPermissionsListener() {
                        @Override
                        public void onSuccess() {
                            PnLog.d(TAG,"授权成功～");
                            // A grant that arrives while the app is in the background does not
                            // open the scanner, and nothing here reopens it later.
                            if(PnApplication.isForground){
                                startActivity(activity);
                            }
                        }

                        @Override
                        public void onFailed() {
                            // A denial is only logged; the caller's scan listener is not called.
                            PnLog.d(TAG,"授权失败～");
                        }
                    }, false, CAMERA_PERMISSION);
                }
            }else{
                startActivity(activity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which allows the start from any Context, not only an Activity.
     */
    private static void startActivity(Context ctx){
        PnLog.d(TAG,"start scan QR code Activty....");
        Intent intent = new Intent(ctx, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safeStartActivity(ctx, intent);
    }

    /**
     * Starts the intent after a SafeDK log line and ignores a null intent.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
