package com.pn.sdk.activitys;

import androidx.fragment.app.FragmentActivity;

/**
 * The SDK's screens are FragmentActivities: each page is a fragment.
 */
public class BaseActivity extends FragmentActivity {
}
