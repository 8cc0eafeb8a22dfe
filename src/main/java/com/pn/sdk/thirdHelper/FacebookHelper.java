/*
 * Wraps the Facebook SDK for this SDK: login, analytics events, link and photo sharing, plus an
 * Instagram image share through an Android send intent. One lazily created instance holds the
 * Facebook app id read from a string resource, and a CallbackManager that is created only when
 * that id is non-empty. Login and both share dialogs register their callbacks on that manager, so
 * their results reach the listeners only after the host activity passes its results into
 * onActivityResult. Every event method does nothing when the id is empty. Three of them first ask
 * PnEventHelper whether the event was already recorded, so each is sent only once while it stays
 * recorded.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FacebookHelper {
    private static final String TAG ="PnSDK FacebookHelper";
    /**
     * Read from the Android string resource facebook_appid when the instance is built. An empty
     * value turns off the callback manager, the version query, activity-result forwarding and all
     * the event methods.
     */
    private String facebookAppId = PnApplication.mPnApplication.getString(PnHelper.getIdentifier("facebook_appid","string"));
    /**
     * Shared by login and both share dialogs; stays null when the app id is empty.
     */
    private CallbackManager callbackManager ;
    private static FacebookHelper instance;
    private ProfileTracker profileTracker;

    /**
     * Builds the single instance on the first call and returns that same one afterwards, so the
     * app id and callback manager are fixed for the process.
     */
    public static FacebookHelper getInstance(){
        if (instance!=null){
            return instance;
        }
        instance =  new FacebookHelper();
        return instance;
    }

    private FacebookHelper(){
        if (!TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId not empty,callbackManager create()");
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Reads the id from PnConfigParameterUtil, a different source from the resource-backed field
     * that the instance methods use. hasFacebookAppId is true whenever this config value is
     * non-empty.
     */
    public static String getFacebookAppId(){
        return PnConfigParameterUtil.getConfig("facebook_appid");
    }

    public static boolean hasFacebookAppId(){
        return !TextUtils.isEmpty(getFacebookAppId());
    }

    /**
     * Returns the Facebook SDK version string, or an empty string when no app id is set.
     */
    public String getVersion(){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, getVersion false! ");
            return "";
        }
        String sVersion = FacebookSdk.getSdkVersion();
        PnLog.d(TAG, "facebook >> Version："+sVersion);
        return sVersion;
    }

    /**
     * A still-valid token plus a cached profile short-circuits to success with the profile id and
     * shows no UI. Otherwise a callback is registered and a read-permission login is started, and
     * its outcome arrives only through onActivityResult.
     */
    public void login(Activity activity, ILoginListener listener){
        PnLog.d(TAG,"facebook login");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn){
            Profile profile = Profile.getCurrentProfile();
            if (profile!=null){
                listener.onLoginResult(true,profile.getId(),"","");
                return;
            }
        }
        // Registered anew on every call that gets past the logged-in shortcut.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) { // 登录成功
                PnLog.d(TAG,"facebook login onSuccess");
                // A success without a token is treated as a failure, and the session is logged out
                // so the next attempt starts fresh.
                if (loginResult!=null && loginResult.getAccessToken()!=null){
                    String userID = loginResult.getAccessToken().getUserId();
                    PnLog.d(TAG,"userId: "+userID);
                    listener.onLoginResult(true,userID,"","");
                }else {
                    PnLog.e(TAG,"loginResult is null ,return!");
                    listener.onLoginResult(false,"","","Facebook获取AccessToken异常！");
                    logout();
                }
            }

            @Override
            public void onCancel() { // 取消
                PnLog.d(TAG,"Facebook login onCancel");
                // A cancel is reported as a failure with an empty message.
                listener.onLoginResult(false,"","","");
            }

            @Override
            public void onError(FacebookException e) {
                PnLog.e(TAG,"Facebook onError: "+e.toString());
                if (e!=null){
                    listener.onLoginResult(false,"","",e.getMessage());
                }else {
                    listener.onLoginResult(false,"","","Facebook 登录错误！");
                }

                // Clears any token left by the failed attempt, so the next call does not take the
                // already-logged-in shortcut.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(accessToken != null){
                    LoginManager.getInstance().logOut();
                }
            }
        });
        // public_profile is the only permission requested; on success the user id is taken from
        // the returned token.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }


    /**
     * Must be called from the host activity's onActivityResult. It passes only the SDK's Login and
     * Share request codes to the callback manager, which then runs the callbacks registered by
     * login, feedWithLink and facebookFeedWithImage. Nothing is forwarded when the app id is empty
     * or the SDK is not yet initialized.
     */
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // "Login" or "Share"
        PnLog.d(TAG,"requestCode:"+requestCode);
        if(TextUtils.isEmpty(this.facebookAppId)||!FacebookSdk.isInitialized()){
            PnLog.e(TAG,"onActivityResult facebookAppId is empty, or facebook not initialized! facebookAppId: "+facebookAppId);
            return;
        }
        // Other request codes belong to the host app or to other libraries and are left alone.
        if(requestCode != CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() && requestCode !=  CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()){
            PnLog.d(TAG,"not facebook login or share ,return");
            return;
        }

        if (callbackManager!=null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout(){
        PnLog.d(TAG,"facebook logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Sends fb_mobile_complete_registration at most once. The first call records the name in
     * PnEventHelper and logs it; later calls find it recorded and return.
     */
    public void completedRegistration(){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, completedRegistration return! ");
            return;
        }
        PnLog.d(TAG,"completedRegistration");
        String eventName = "fb_mobile_complete_registration";
        if (PnEventHelper.getInstance().trackedEvent(eventName)){
            PnLog.d(TAG,"completedRegistration>> 取消统计："+eventName);
            return;
        }
        // A new logger is built on every call, bound explicitly to the resource app id.
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent(eventName);
    }

    /**
     * Logs fb_mobile_level_achieved with the level as the event's numeric value. The Integer is
     * unboxed to a double, so a null level throws. svrId is only written to the debug log.
     */
    public void trackAccount(String svrId,Integer level){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, trackAccount return! ");
            return;
        }
        PnLog.d(TAG,"trackAccount: svrId:"+svrId+" level:"+level );
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent("fb_mobile_level_achieved", level);
    }

    /**
     * Same event and value as trackAccount, without the server id.
     */
    public void trackLevel(Integer level){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, trackLevel return! ");
            return;
        }
        PnLog.d(TAG,"trackAccount level:"+level);
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent("fb_mobile_level_achieved", level);
    }

    /**
     * Sent once in the same way as completedRegistration, with a value of 0.0.
     */
    public void evtCompletedTutorial(){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, evtCompletedTutorial return! ");
            return;
        }
        PnLog.d(TAG,"evtCompletedTutorial");
        String eventName = "fb_mobile_tutorial_completion";
        if (PnEventHelper.getInstance().trackedEvent(eventName)){
            PnLog.d(TAG,"evtCompletedTutorial>> 取消统计："+eventName);
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent("fb_mobile_tutorial_completion", 0.0);
    }

    /**
     * Logs two events: the standard achievement event, then a second one whose name is the
     * description itself. Neither goes through the once-only check.
     */
    public void evtUnlockedAchievement(String description){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, evtUnlockedAchievement return! ");
            return;
        }
        PnLog.d(TAG,"facebook evtUnlockedAchievement, description: "+description);
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent("fb_mobile_achievement_unlocked");
        logger.logEvent(description);
    }

    /**
     * Logs a caller-supplied event name with no value and no once-only check.
     */
    public void evtTrackTransferred(String eventName){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, evtTrackTransferred return! ");
            return;
        }
        PnLog.d(TAG,"evtTrackTransferred:"+eventName);
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent(eventName);
    }

    /**
     * Requires the Facebook app package com.facebook.katana; without it a translated install
     * prompt is shown and the listener is never called. The listener's onError carries the result:
     * null on success, "cancel" or "error" otherwise. An exception thrown while building or
     * showing the dialog is caught and printed, and the listener is not notified in that case
     * either.
     */
    public void feedWithLink(Activity act, String quote, String contentUrl, final IFeedListener listener){
        boolean installed = PnUtils.isInstalled(act,"com.facebook.katana");
        if (!installed){
            PnLog.d("FacebookHelper","Facebook no installed");
            PnMessage.showMessageTranslate("ALERT_INSTALL_FB");
            return;
        }
        PnLog.d(TAG,"Facebook share link");
        if(!FacebookSdk.isInitialized()){
            // The SDK is initialized on demand before building the dialog; facebookFeedWithImage
            // does not do this step.
            FacebookSdk.sdkInitialize(act);
        }
        try {
            PnLog.d(TAG,"FacebookHelper---feedWithLink--- ");
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(quote)
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();

            ShareDialog dialog = new ShareDialog(act);
            // Bound to the shared callback manager, so the result arrives only after
            // onActivityResult forwards the Share request code.
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    listener.onError(null);
                    PnLog.d(TAG,"FacebookHelper-----share onSuccess---- ");
                }

                @Override
                public void onCancel() {
                    PnLog.d(TAG,"FacebookHelper-----share onCancel---- ");
                    listener.onError("cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    if (e!=null){
                        e.printStackTrace();
                        PnLog.d(TAG,"FacebookHelper-----share onError---- message"+ e.toString());
                    }else {
                        PnLog.d(TAG,"FacebookHelper-----share onError---- ");
                    }
                    listener.onError("error");
                }
            });
            // AUTOMATIC lets the SDK choose how the share dialog is presented.
            dialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * android分享图片到Facebook
     */
    public void facebookFeedWithImage(Activity act,Bitmap bitmap, final IFeedListener listener){
        // Uses the same install check, listener convention and callback routing as feedWithLink.
        // It shares the bitmap as a single photo and does not initialize the SDK first.
        boolean installed = PnUtils.isInstalled(act,"com.facebook.katana");
        if (!installed){
            PnLog.d(TAG,"Facebook no installed");
            PnMessage.showMessageTranslate("ALERT_INSTALL_FB");
            return;
        }
        PnLog.d(TAG,"Facebook share pic");
        try {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap) // bitmap
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            ShareDialog dialog = new ShareDialog(act);
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    PnLog.d(TAG,"FacebookHelper--share image onSuccess-- ");
                    listener.onError(null);
                }

                @Override
                public void onCancel() {
                    PnLog.d(TAG,"FacebookHelper--share image onCancel-- ");
                    listener.onError("cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    e.printStackTrace();
                    if (e!=null){
                        PnLog.d(TAG,"FacebookHelper--share onError-- message"+ e.getMessage());
                    }else {
                        PnLog.d(TAG,"FacebookHelper--share onError-- ");
                    }
                    listener.onError("error");
                }
            });
            dialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to a JPEG in the app's external cache dir and turns it into a content URI
     * through the FileProvider authority from PnUtils. It then opens a chooser for an ACTION_SEND
     * intent limited to the Instagram package. It returns silently when external storage is not
     * mounted. The file is written before Instagram is checked, so the file stays in the cache
     * even when the install prompt is shown instead.
     */
    public static void instagramFeed(Activity act,Bitmap bitmap){
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断SD卡是否存在
            // Gives the file a time-based name, as in <external cache dir>/<current millis>.jpeg.
            String file_str = act.getExternalCacheDir().toString()+"/"+System.currentTimeMillis()+".jpeg";
            file = new File(file_str);
            if (!file.getParentFile().exists()) {// 如父目录不存在，创建父目录
                file.getParentFile().mkdir();
            }
            PnLog.d(TAG, "instagramFeed-file:" + file_str);
        }else {
            return;
        }

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);//该方法就是写入动作
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Runs only when the stream was opened. Close errors are printed and the share still goes
        // ahead.
        try {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String authority = PnUtils.getFileproviderAuthorities();
        PnLog.d(TAG,"fileprovider Path: "+authority);
        Uri file_uri = FileProvider.getUriForFile(act,authority,file); // 7.0打开文件必须用FileProvider操作content://format才可以打开文件

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*"); // 需要分享的内容类型
        intent.putExtra(Intent.EXTRA_STREAM, file_uri);

        intent.setPackage("com.instagram.android");
        // Resolving the intent against the Instagram package serves as the install check.
        if(act.getPackageManager().resolveActivity(intent, 0) != null){
            safeStartActivity(act, Intent.createChooser(intent,"Share to"));
        }else {
            PnLog.d(TAG,"instagram no installed");
            PnMessage.showMessageTranslate("ALERT_INSTALL_INSTAGRAM");
            return;
        }
    }

    /**
     * Sends fb_mobile_rate once, with value 0.0 and no parameters, guarded like
     * completedRegistration.
     */
    public void appEventNameRated(){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG,"facebookAppId is empty, appEventNameRated return! ");
            return;
        }
        PnLog.d(TAG,"appEventNameRated");
        String eventName = "fb_mobile_rate";
        if (PnEventHelper.getInstance().trackedEvent(eventName)){
            PnLog.d(TAG,"appEventNameRated>> 取消统计："+eventName);
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication,facebookAppId, null);
        logger.logEvent(eventName,0.0,null);
    }

    /**
     * Starts the intent after a SafeDK log line and ignores a null intent. It is static so that
     * the static instagramFeed can call it.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
