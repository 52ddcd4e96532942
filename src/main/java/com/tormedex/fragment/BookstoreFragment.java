package com.tormedex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aikan.R;

/**
 * The bookstore: hosts the bookstore tabs.
 */
public class BookstoreFragment extends Fragment {

    /** When the bookstore was last shown; taps just after it are ignored. */
    public static long timeResume;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_bookstore, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.bookstore_content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.bookstore_content, new BookstoreTopFragment1()).commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        timeResume = System.currentTimeMillis();
    }
}
