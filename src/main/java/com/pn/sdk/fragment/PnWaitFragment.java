package com.pn.sdk.fragment;

/**
 * The page shown while the SDK waits; back on it asks whether to leave the game.
 */
public class PnWaitFragment extends BaseFragment {
}
