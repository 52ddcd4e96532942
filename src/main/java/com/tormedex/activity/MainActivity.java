package com.tormedex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.aikan.R;
import com.tormedex.fragment.BookstoreFragment;
import com.tormedex.fragment.HomeShelfFragment;

/**
 * The main screen: hosts the shelf and the bookstore, switched by the two tabs at the bottom.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private static boolean running;

    private HomeShelfFragment shelfFragment;
    private BookstoreFragment bookstoreFragment;

    public static boolean isActivityRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        running = true;
        shelfFragment = new HomeShelfFragment();
        bookstoreFragment = new BookstoreFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.main_content, shelfFragment)
                .add(R.id.main_content, bookstoreFragment)
                .hide(bookstoreFragment)
                .commit();
        findViewById(R.id.tab_shelf).setOnClickListener(this);
        findViewById(R.id.tab_bookstore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        show(v.getId() == R.id.tab_shelf ? shelfFragment : bookstoreFragment);
    }

    /** Switches to the shelf tab. */
    public void showShelf() {
        show(shelfFragment);
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .hide(fragment == shelfFragment ? bookstoreFragment : shelfFragment)
                .show(fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
