package com.tormedex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormedex.activity.MainActivity;

/**
 * Base of the bookstore tabs: builds the view, then loads the data and sets the listeners.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = initView(inflater);
        initData();
        setListener();
        return view;
    }

    protected abstract View initView(LayoutInflater inflater);

    protected abstract void initData();

    protected abstract void setListener();

    /** Called when the tab comes into view. */
    public void onShow() {
    }

    /** Switches the main screen to the shelf. */
    public void openBookShelf(String from) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showShelf();
        }
    }
}
