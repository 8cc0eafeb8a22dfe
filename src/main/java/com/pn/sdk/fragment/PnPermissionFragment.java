package com.pn.sdk.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pn.sdk.api.Api;

/**
 * Shows nothing: asks the screen for the permissions in its bundle; the answer goes to Api.
 */
public class PnPermissionFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Api.getInstance().requestPermissions(requireActivity(), requireArguments().getStringArray("permissions"));
    }
}
