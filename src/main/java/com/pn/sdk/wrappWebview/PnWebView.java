package com.pn.sdk.wrappWebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView the SDK's pages run in: JavaScript on, and JsUtils as the pages' "PnJsUtils".
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class PnWebView extends WebView {
    public PnWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsUtils(activity), "PnJsUtils");
        setWebViewClient(new WebViewClient());
    }
}
