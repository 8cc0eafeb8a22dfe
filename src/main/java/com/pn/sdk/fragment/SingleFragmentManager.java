package com.pn.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stacks the screen's pages in its frame: the last one shown is on top.
 */
public class SingleFragmentManager {
    private final FrameLayout frameLayout;
    private final FragmentManager fragmentManager;

    public SingleFragmentManager(FrameLayout frameLayout, FragmentManager fragmentManager) {
        this.frameLayout = frameLayout;
        this.fragmentManager = fragmentManager;
    }

    private Fragment create(Class<? extends Fragment> type, Bundle bundle) {
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(type.getClassLoader(), type.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts a new page of that type on top; a hidden one shows nothing.
     */
    public void show(Class<? extends Fragment> type, Bundle bundle, boolean hidden) {
        Fragment fragment = create(type, bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(frameLayout.getId(), fragment);
        if (hidden) {
            transaction.hide(fragment);
        }
        transaction.commitNow();
    }

    /**
     * Puts a new page of that type in place of all the pages in the frame.
     */
    public void replaceFramment(Class<? extends Fragment> type, Bundle bundle) {
        fragmentManager.beginTransaction().replace(frameLayout.getId(), create(type, bundle)).commitNow();
    }

    public void removeFragment(Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitNow();
    }

    public int getFragmentNum() {
        return fragmentManager.getFragments().size();
    }

    public void finishActivity() {
        ((Activity) frameLayout.getContext()).finish();
    }
}
