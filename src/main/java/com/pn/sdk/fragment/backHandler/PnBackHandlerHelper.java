package com.pn.sdk.fragment.backHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PnBackHandlerHelper {
    /**
     * A visible page that keeps its own inner pages handles back by closing the top one.
     *
     * @return true if a page handled it
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            FragmentManager inner = fragment.getChildFragmentManager();
            if (fragment.isVisible() && inner.getBackStackEntryCount() > 0) {
                inner.popBackStack();
                return true;
            }
        }
        return false;
    }
}
