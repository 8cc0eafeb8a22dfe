/*
 * Hosts the SDK's web pages and its permission prompt in one container, and picks what to show
 * from the launching intent's "type" extra, falling back to deep-link handling or the main login
 * page. Each init method builds a Bundle through PnFragmentParamsHelper and hands it to a new
 * SingleFragmentManager bound to frameLayout. The close button, the back key and
 * resetCloseBtnLayout later find that page by R.id.frameLayout. SMS-login and permission types
 * wait for onResume, which also re-registers the passport broadcast receiver each time. A deep
 * link whose scheme contains "pnsdk" either relaunches the app or becomes a payment broadcast or a
 * browser authorization, and the activity then finishes.
 */
package com.pn.sdk.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pn.sdk.PnSDK;
import com.pn.sdk.R;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.PnFragmentParamsHelper;
import com.pn.sdk.fragment.PnPermissionFragment;
import com.pn.sdk.fragment.PnWaitFragment;
import com.pn.sdk.fragment.SingleFragmentManager;
import com.pn.sdk.fragment.backHandler.PnBackHandlerHelper;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.TencentHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PnMainActivity extends BaseActivity {


    private final String TAG = "PnSDK PnMainActivity";
    /**
     * Values of the intent extra "type" that onCreate and onResume compare with TextUtils.equals,
     * so matching is exact and case-sensitive and senders should pass these constants rather than
     * retyped strings.
     */
    public final static String TYPE_PAYMENT = "payment";

    public final static String TYPE_MAIN = "main";

    public final static String TYPE_USERCENTER = "userCenter";

    public final static String TYPE_OPEN_SERVICE = "openService";

    public final static String TYPE_STOREREVIEW = "storereview";

    public final static String TYPE_APP_REVIEW = "appreview";

    public final static String TYPE_REQUEST_LOGIN = "requestLogin";

    public final static String TYPE_REQUEST_SMS_LOGIN = "requestSmsLogin";

    public final static String TYPE_PERMISSION = "permisssion";

    public final static String TYPE_BUGREPORT = "bugReport";

    public final static String TYPE_OPEN_URL = "openUrl";

    public final static String TYPE_WAIT = "wait";

    /**
     * Container handed to every SingleFragmentManager created here; its id, R.id.frameLayout, is
     * also the key used to find the current page.
     */
    FrameLayout frameLayout;

    RelativeLayout btnLayout;

    /**
     * Either button may be missing from the layout, so listeners are attached only to the ones
     * found.
     */
    Button backBtn,closeBtn;

    /**
     * Receiver most recently registered by registBroadcast, kept so it can be unregistered on the
     * next onResume and in onDestroy; it stays null until the first onResume.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Permissions whose denial came with a rationale during this instance's life; a later denial
     * of one of them without a rationale is treated as final. The list lives only as long as this
     * activity, and repeats may be added.
     */
    private List<String> tempDeniedPermissionsList = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Refreshes the close-button area for the fragment now in frameLayout by passing its web
     * view's original URL to showCloseBtnLayout. It runs after the close button removes a page and
     * whenever a fragment view is destroyed, so the buttons follow the page now on top. It does
     * nothing when the container is empty, the fragment is not a BaseFragment or it has no web
     * view.
     */
    private void resetCloseBtnLayout(){
        PnLog.v(TAG,"resetCloseBtnLayout()");
        Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if(currentFragment == null) {
            PnLog.d(TAG,"currentFragment is null , return");
            return;
        }
        PnLog.d(TAG,"当前fragment，currentFragment："+currentFragment.toString());

        if(currentFragment instanceof BaseFragment) {
            BaseFragment currentBaseFragment = (BaseFragment)currentFragment;
            PnLog.d(TAG,"当前fragment，currentBaseFragment："+currentBaseFragment.toString());
            if(currentBaseFragment.getPnWebview()!=null) {
                String currentUrl = currentBaseFragment.getPnWebview().getOriginalUrl();
                PnLog.d(TAG,"当前fragment，originalUrl："+currentUrl);
                currentBaseFragment.showCloseBtnLayout(currentUrl);

            }else {
                PnLog.d(TAG,"mBaseFragment.getPnWebview() is null");
            }

        }
    }


    /**
     * Binds the views, wires both buttons, then dispatches on the intent. Every recognised type
     * and every pnsdk deep link returns early, so the lifecycle callbacks at the end are
     * registered only on the default login path: a null intent, an unknown or missing type, or a
     * non-pnsdk link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pn_activity_main);

        frameLayout = findViewById(R.id.frameLayout);
        btnLayout = findViewById(R.id.btnLayout);
        backBtn = findViewById(R.id.backBtn);
        closeBtn = findViewById(R.id.closeBtn);
        if(backBtn!=null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PnLog.d(TAG, "点击返回按钮");
                    // Goes through onBackPressed so the on-screen button follows the same
                    // fragment, web-history and finish rules as the hardware key.
                    onBackPressed();
                }
            });
        }

        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores clicks that arrive while the button is hidden or gone.
                    if (view.getVisibility() != View.VISIBLE) {
                        PnLog.d(TAG, "closeBtn not visible");
                        return;
                    }
                    // The close work runs through JsUtils.executeMain, and the page is looked up
                    // inside the runnable, so it reflects the container when the runnable runs,
                    // not when the click happened.
                    JsUtils.executeMain(new Runnable() {
                        @Override
                        public void run() {
                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                        if (currentFragment == null) {
                            PnLog.e(TAG, "curFragment is null , return!");
                            return;
                        }
                        if (currentFragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) currentFragment;

                            PnLog.v(TAG, "closeBtn , close start...");
                            SingleFragmentManager singleFragmentManager = baseFragment.getSingleFragmentManager();
                            // With no manager on the page, nothing is removed and the page stays.
                            if (singleFragmentManager != null) {
                                PnLog.d(TAG, "closeBtn , 关闭 Fragment: " + baseFragment + "before, fragments num:" + singleFragmentManager.getFragmentNum());
                                singleFragmentManager.removeFragment(baseFragment);
                                PnLog.d(TAG, "closeBtn , after, fragments num:" + singleFragmentManager.getFragmentNum());
                                // Example: with 2 pages, removing one leaves 1 and
                                // resetCloseBtnLayout recomputes the buttons for the page now on
                                // top; with 1 page, the count drops to 0 and finishActivity closes
                                // the whole activity.
                                if (singleFragmentManager.getFragmentNum() == 0) {
                                    PnLog.v(TAG, "closeBtn , close 关闭页面");
                                    singleFragmentManager.finishActivity();
                                } else {
                                    resetCloseBtnLayout();
                                }
                            }
                            PnLog.d(TAG, "closeBtn , close end.");
                        } else {
                            PnLog.e(TAG, "curFragment is not BaseFragment , return!");
                        }

                    }});
                }
            });
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null, which matches no constant and ends in the deep-link or
            // login branch.
            String type = intent.getStringExtra("type");
            PnLog.v(TAG,"页面打开："+type);
            if (TextUtils.equals(type, TYPE_PAYMENT)) {
                initPaymentFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_USERCENTER) || TextUtils.equals(type, TYPE_BUGREPORT)) {
                initNavigateFragment();
                return;
            }  else if (TextUtils.equals(type, TYPE_OPEN_SERVICE)){
                initServiceFragment();
                return;
            }  else if (TextUtils.equals(type, TYPE_STOREREVIEW)){
                initStorereviewFragment();
                return;
            }  else if (TextUtils.equals(type, TYPE_APP_REVIEW)){
                initAppReviewFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_LOGIN)){
                requestLoginFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_SMS_LOGIN)) {
                // shown from onResume()
                return;
            } else if (TextUtils.equals(type, TYPE_PERMISSION)) {
                // shown from onResume()
                return;
            } else if (TextUtils.equals(type, TYPE_OPEN_URL)) {
                openUrlFragment();
                return;
            } else {
                PnLog.d(TAG,"--dataString--: " + intent.getDataString());

                // Only intents that carry a data URI can be deep links; without one the main login
                // page is shown.
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    PnLog.d(TAG,"--scheme--: " + scheme);
                    PnLog.d(TAG,"--host--: " + host);
                    // Any scheme containing "pnsdk" counts as a deep link here, and after handling
                    // one the activity always finishes without showing a page.
                    if (scheme != null && scheme.contains("pnsdk")) {
                        PnLog.d(TAG,"start launchIntent by deeplink!");
                        // Links with none of the words action, productIdentifier or
                        // authorizeIntent just bring the host app's launch activity forward.
                        if (onlyOpenApp(uri.toString())){
                            // getLaunchIntentForPackage can return null, for example when the
                            // package has no launcher activity; safeStartActivity then starts
                            // nothing, and the activity still finishes.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                            safeStartActivity(this, launchIntent);
                            this.finish();
                            return;
                        }else{
                            parseAction(uri.toString());
                        }
                        this.finish();
                        return;
                    }
                }
                initLoginFragment();

            }
        } else {
            initLoginFragment();
        }
        // The second argument, true, makes the callbacks recursive, so child fragments are
        // reported as well. Every callback only logs, except onFragmentViewDestroyed.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                super.onFragmentPreAttached(fm, f, context);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentPreAttached " + f.toString());
            }

            @Override
            public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                super.onFragmentAttached(fm, f, context);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentAttached " + f.toString());
            }

            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentCreated " + f.toString());
            }

            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentViewCreated " + f.toString());

            }

            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStarted(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentStarted " + f.toString());
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentResumed " + f.toString());
            }

            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentPaused(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentPaused " + f.toString());
            }

            @Override
            public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStopped(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentStopped " + f.toString());
            }

            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentViewDestroyed " + f.toString());
                // Recomputes the close-button area from whatever fragment findFragmentById returns
                // after this view is torn down.
                resetCloseBtnLayout();

            }

            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDestroyed(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentDestroyed " + f.toString());

            }

            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDetached(fm, f);
                PnLog.d(TAG,"FragmentLifecycleCallbacks,onFragmentDetached " + f.toString());
            }
        },true);
    }

    private boolean onlyOpenApp(String uriStr){
        PnLog.v(TAG,"**--onlyOpenApp()--**");
        if (TextUtils.isEmpty(uriStr)){
            PnLog.d(TAG,"onlyOpenApp,uriStr is empty,return true");
            return true;
        }
        if(uriStr.contains("action") || uriStr.contains("productIdentifier") || uriStr.contains("authorizeIntent")){
            PnLog.d(TAG,"onlyOpenApp,uriStr contains action or productIdentifier or authorizeIntent,return false");
            return false;
        }
        PnLog.d(TAG,"onlyOpenApp is true!");
        return true;
    }

    /**
     * Acts on the link's "action" query parameter. purchaseIntent broadcasts a payment request,
     * authorizeIntent opens a URL in the browser with the session token appended, and any other
     * value does nothing. Its entry check mirrors onlyOpenApp, and onCreate calls it only after
     * that method returns false.
     */
    private void parseAction(String uriStr){
        PnLog.v(TAG,"**--parseAction()--**");
        if (TextUtils.isEmpty(uriStr)){
            PnLog.d(TAG,"parseAction,uriStr is empty,return");
            return;
        }
        if(!uriStr.contains("action") && !uriStr.contains("productIdentifier") && !uriStr.contains("authorizeIntent")){
            PnLog.d(TAG,"parseAction,uriStr not contains action or productIdentifier or authorizeIntent,return");
            return;
        }
        Uri uri = Uri.parse(uriStr);
        // getQueryParameter returns the decoded value, or null when the parameter is absent; null
        // matches neither branch below.
        String action = uri.getQueryParameter("action");
        PnLog.d(TAG,"parseAction: action= " + action);

        if(TextUtils.equals(action, "purchaseIntent")){
            String productId = uri.getQueryParameter("productIdentifier");
            PnLog.v(TAG,"sendBroadcast ACTION_REQUEST_PAYMENT. productid: " + productId);

            // The broadcast goes out through the application object; receivers find the id under
            // the key "productid", and it is null when the link has no productIdentifier.
            Intent newIntent = new Intent("PnSDKRequestPaymentNotification");
            newIntent.putExtra("productid",productId);
            PnApplication.mPnApplication.sendBroadcast(newIntent);

        }else if(TextUtils.equals(action, "authorizeIntent")){
            String url = uri.getQueryParameter("url");
            PnLog.d(TAG,"authorizeIntent,url: " + url);
            // Without a signed-in account, only a translated not-logged-in message is shown and no
            // browser opens.
            if(Api.isSigned()){
                // PnSP.get returns the given default when no token is stored.
                String jwt = (String)PnSP.get("jwt","");
                // the session token goes only to the passport service's host; no url, no host
                String host = url == null ? null : Uri.parse(url).getHost();
                // The expected host is read from the passport_url config value, and hosts are
                // compared case-insensitively.
                if (host == null || !host.equalsIgnoreCase(Uri.parse(PnConfigParameterUtil.getConfig("passport_url")).getHost())) {
                    PnLog.w(TAG,"authorizeIntent, url is not the passport's: " + url);
                    return;
                }
                StringBuffer buffer = new StringBuffer(url);
                buffer.append("&");
                buffer.append("jwt=");
                buffer.append(jwt);

                PnLog.d(TAG,"authorizeIntent append jwt, url: " + url);
                PnUtils.startUrlByBrowser(this,buffer.toString(),false);
            }else{
                PnLog.w(TAG,"未登录，给出提示");
                PnMessage.showMessageTranslate("ERROR_NOT_LOGIN");
            }

        }
    }


    /**
     * Replaces the stored intent so the next onResume reads the new type and extra. Nothing is
     * rebuilt here, so on a reused instance only the types handled in onResume, permission and SMS
     * login, take effect.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            String result = intent.getStringExtra("type");
            String resultExtra = intent.getStringExtra("extra");
            PnLog.e(TAG,"onNewIntent " + "result: " + result + " extra: " + resultExtra);

            setIntent(intent);
        }
    }
    /**
     * Runs on every return to the foreground, so it re-registers the receiver and re-reads the
     * intent each time. The permission page is shown only while extra equals "sdk", and blanking
     * extra afterwards stops later resumes from showing it again; the SMS-login type is acted on
     * at every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registBroadcast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A passport notification leads to DataHelper.didSignIn only if PnSDK reports
                // account info at that moment.
                if (TextUtils.equals(intent.getAction(), "PnSDKPassportNotification") && PnSDK.getAccountInfo() != null) {
                    DataHelper.didSignIn(PnMainActivity.this);
                } else if (TextUtils.equals(intent.getAction(), "android.intent.action.AUTO_REVOKE_PERMISSIONS")) {
                    PnLog.d(TAG, "权限被撤销了");
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (TextUtils.equals(type, TYPE_PERMISSION)) {
                String extra = intent.getStringExtra("extra");
                if (TextUtils.equals("sdk", extra)) {
                    requestPermissionFragment();
                    intent.putExtra("extra", "");
                }
            } else if (TextUtils.equals(type, TYPE_REQUEST_SMS_LOGIN)) {
                requestSmsLoginFragment();
            }

        }
    }

    private void registBroadcast(BroadcastReceiver receiver) {
        PnLog.d(TAG, "registBroadcast.");
        // only one receiver is kept; drop the one from an earlier onResume()
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = receiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("PnSDKPassportNotification");
        // The filter holds only the passport notification action; the same object is later passed
        // to unregisterReceiver.
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Each result goes in turn to the Google helper, then the Tencent helper when
     * PnHelper.hasTencent() is true, then the Facebook helper, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleHelper.onActivityResult(this, requestCode, resultCode, data);
        if (PnHelper.hasTencent()) {
            TencentHelper.onActivityResult(requestCode, resultCode, data);
        }
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    //申请权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on request code 50001 and reads only the first permission and result, so any
        // further entries in the arrays are not reported; the outcome goes to
        // Api.onRequestPermissionsResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PnLog.v(TAG, "onRequestPermissionsResult");
        if (requestCode == 50001) {
            if (grantResults.length == 0) {//请求被中断，按取消处理
                Api.getInstance().onRequestPermissionsResult(null, PackageManager.PERMISSION_DENIED);
                return;
            }
            // On Android M and later, a denial is classed by its rationale. Example: the first
            // denial with a rationale records the permission here, saves it through Api and
            // reports DENIED. A later denial without a rationale finds it in the list and reports
            // 100 instead. A denial that has no rationale and was never seen before is saved and
            // reported as DENIED, and the next one is reported as 100 through isDeniedPermission.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean denied = false;
                // Below M, shouldShowRequestPermissionRationale is not called, so a denial is
                // passed on unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                     denied = shouldShowRequestPermissionRationale(permissions[0]);
                    if (denied) {
                        PnLog.d(TAG, "请求权限被拒绝");
                        tempDeniedPermissionsList.add(permissions[0]);
                    }
                    boolean deniedPermission = Api.getInstance().isDeniedPermission(permissions[0]);//检查权限是否已经彻底被禁用了
                    if (!denied && (tempDeniedPermissionsList.contains(permissions[0]) || deniedPermission)) {
                        PnLog.d(TAG, "已经禁止权限");
                        Api.getInstance().onRequestPermissionsResult(permissions[0], 100);
                        return;
                    } else {
                        Api.getInstance().saveDeniedPermission(permissions[0]);//记录权限是否已经彻底被禁用了
                    }
                }
                PnLog.d(TAG, "是否禁止，是否允许显示系统授权UI " + denied);
            }
            // Reached for a grant, for any denial below M, and for a denial not yet judged final;
            // in each case the raw grant value is passed on.
            Api.getInstance().onRequestPermissionsResult(permissions[0], grantResults[0]);
        }
    }

    // 注意要销毁注册的广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is the one kept by the last onResume; it is null if the activity never
        // resumed, and then nothing is unregistered.
        if (null != mBroadcastReceiver) {
            PnLog.d(TAG, "unregisterReceiver mBroadcastReceiver");
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 商品充值
     */
    private void initPaymentFragment() {
        Bundle bundle = PnFragmentParamsHelper.getPaymentParmas(getIntent());
        // A new SingleFragmentManager is made for each page, always on the same container and
        // support FragmentManager; every web page here passes false as the last argument.
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);

    }
    /**
     * 应用内打开商店评分页面
     */
    private void initStorereviewFragment() {
        Bundle bundle = new Bundle();
        String url = "file:///android_asset/pnsdk/ui/assets/html/pages/storereview.html";
        bundle.putString("url", url);
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    /**
     * 应用内打开appreview评分页面
     */
    private void initAppReviewFragment() {
        PnLog.v(TAG, "initAppReviewFragment()");
        Bundle bundle = PnFragmentParamsHelper.getAppReviewParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    /**
     * 跳转用户中心
     */
    private void initNavigateFragment() {
        Bundle bundle = PnFragmentParamsHelper.getNavigateParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }
    /**
     * 打开客服中心
     */
    private void initServiceFragment() {
        Bundle bundle = PnFragmentParamsHelper.getServiceParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void initLoginFragment() {
        // getMainParams takes no intent, so this page does not depend on any extras the activity
        // was started with.
        Bundle bundle = PnFragmentParamsHelper.getMainParams();
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);

    }
    /**
     * internal请求登录
     */
    private void requestLoginFragment() {
        PnLog.v(TAG, "requestLoginFragment");
        Bundle bundle = PnFragmentParamsHelper.getRequestLoginParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    /**
     * internal请求短信登录
     */
    private void requestSmsLoginFragment() {
        PnLog.v(TAG, "requestLoginFragment");
        Bundle bundle = PnFragmentParamsHelper.getRequestSmsLoginParams(getIntent());
        String extra = getIntent().getStringExtra("extra");
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        // Any extra other than "bind", null included, goes through replaceFramment; "bind" goes
        // through show, like the other pages.
        if (!TextUtils.equals(extra, "bind")) {
            singleFragmentManager.replaceFramment(BaseFragment.class, bundle  );
        } else {
            singleFragmentManager.show(BaseFragment.class, bundle, false);
        }
    }
    /**
     * internal请求权限
     */
    private void requestPermissionFragment() {
        PnLog.v(TAG, "requestPermissionFragment()");
        Bundle bundle = PnFragmentParamsHelper.getRequestPermissionParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        // The only page shown here with PnPermissionFragment and with true as the last argument.
        singleFragmentManager.show(PnPermissionFragment.class, bundle, true);
    }
    /**
     * 打开url
     */
    private void openUrlFragment() {
        PnLog.v(TAG, "openUrlFragment");
        Bundle bundle = PnFragmentParamsHelper.getOpenUrlParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }


    @Override
    public void onBackPressed() {
        //判断点击返回键的业务逻辑
        // 1. 判断fragment是否处理返回事件
        if (!PnBackHandlerHelper.handleBackPress(this)) {
            // 2. 自己处理返回键逻辑
            if( !onBackEvent() ){
                // 3. 交给 FragmentActivity 处理，可能会 finish
                super.onBackPressed();
            }
        }
    }

    /**
     * Handles the back key for the top fragment.
     * @return true if the event was consumed
     */
    private boolean onBackEvent(){
        // Only the last entry of getFragments() is examined, and it is taken as the page on top.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null && fragments.size() > 0) {
            Fragment currentFragmet = fragments.get(fragments.size() - 1);
            if (currentFragmet != null && currentFragmet.isVisible() && currentFragmet instanceof BaseFragment) {
                // The wait page, and any page whose close is hidden, never navigate back;
                // PnUtils.isExitGame is called and the key is consumed.
                if(TextUtils.equals(currentFragmet.getClass().getName(), PnWaitFragment.class.getName())){
                    PnUtils.isExitGame(this);
                    return true;
                }
                PnLog.d(TAG, "onKeyDown: currentFragmet: " + currentFragmet.getClass().getName());
                BaseFragment baseFragment = (BaseFragment)currentFragmet;
                if(baseFragment.isHiddenClose()){
                    PnUtils.isExitGame(this);
                    return true;
                }

                PnWebView pnWebView = baseFragment.getPnWebview();
                // Requires two steps of back history before going back one. Example: with entries
                // A, B, C and C current, the check passes and goBack shows B; with A, B and B
                // current, it fails and the page is left as is.
                if (pnWebView.canGoBackOrForward(-2)) {
                    PnLog.d(TAG, "pnWebView canGoBackOrForward(-2): " + pnWebView.canGoBackOrForward(-2));
                    pnWebView.goBack();
                    PnLog.d(TAG, "pnWebView canGoBackOrForward(-2): " + pnWebView.canGoBackOrForward(-2));
                    return true;
                }
                PnLog.d(TAG, "pnWebView can not GoBack!");
                // With no usable web history, the activity finishes only when this is the single
                // back-stack entry or the single fragment. Either way false is returned, so
                // onBackPressed also runs the platform handling.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1 || fragments.size() == 1) {
                    PnLog.d(TAG, "pnWebView can not GoBack , last one fragment,finish!");
                    finish();
                }
            }else if(!(currentFragmet instanceof BaseFragment)  && !currentFragmet.isVisible()){
                // 顶层fragment不是BaseFragment且未显示时，直接finish掉当前activity 返回游戏
                currentFragmet.getActivity().finish();
            }
        }

        // Also false when there are no fragments, which leaves the key to the platform.
        return false;
    }

    /**
     * Starts the intent on the given activity after logging a fixed marker through Logger; a null
     * intent, which getLaunchIntentForPackage can return, is skipped.
     */
    public static void safeStartActivity(PnMainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pn/sdk/activitys/PnMainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private void scheme() {

    }
}
