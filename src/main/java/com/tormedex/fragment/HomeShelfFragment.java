package com.tormedex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aikan.R;

/**
 * The shelf: lists the books stored on this device.
 */
public class HomeShelfFragment extends Fragment {

    /** The shelf on screen, or null. */
    public static HomeShelfFragment mInstance;

    public Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInstance = this;
        activity = getActivity();
        return inflater.inflate(R.layout.fr_shelf, container, false);
    }

    @Override
    public void onDestroyView() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroyView();
    }
}
