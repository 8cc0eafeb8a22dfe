/*
 * Each page builds a new PnWebView when its view is created and uses it as the page's whole view.
 * Once that view exists, the page sets the activity's close button from its arguments.
 * getSingleFragmentManager wraps the activity's frame with this page's parent fragment manager, so
 * a page can add, replace or remove pages beside itself.
 */
package com.pn.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.pn.sdk.R;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.wrappWebview.PnWebView;

/**
 * One page of the SDK's screen: a PnWebView that loads the bundle's "url". The bundle's
 * "hiddenClose" hides the screen's close button while the page is on top.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "PnSDK BaseFragment";
    private PnWebView pnWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pnWebView = new PnWebView(requireActivity());
        // A page with no arguments or no url shows an empty web view.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            pnWebView.loadUrl(url);
        }
        return pnWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCloseBtnLayout(pnWebView.getOriginalUrl());
    }

    public PnWebView getPnWebview() {
        return pnWebView;
    }

    public boolean isHiddenClose() {
        return getArguments() != null && getArguments().getBoolean("hiddenClose");
    }

    public void showCloseBtnLayout(String url) {
        PnLog.d(TAG, "showCloseBtnLayout, url: " + url + " hiddenClose: " + isHiddenClose());
        View closeBtn = requireActivity().findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            // The url is only logged; visibility depends on hiddenClose alone, and a layout with
            // no closeBtn is left as it is.
            closeBtn.setVisibility(isHiddenClose() ? View.GONE : View.VISIBLE);
        }
    }

    public SingleFragmentManager getSingleFragmentManager() {
        // A new manager is made on each call, over the same frame and fragment manager.
        FrameLayout frameLayout = requireActivity().findViewById(R.id.frameLayout);
        return new SingleFragmentManager(frameLayout, getParentFragmentManager());
    }
}
