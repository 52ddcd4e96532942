package com.tormedex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aikan.R;
import com.tormedex.activity.UpLoadActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.helper.AppHelper;
import com.tormedex.recharge.ui.RechargeListActivity;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shelf: lists the books put on the shelf (isAddBook 2); a tap opens one.
 */
public class HomeShelfFragment extends Fragment {

    /** The shelf on screen, or null. */
    public static HomeShelfFragment mInstance;

    /** Request code of the import screen; it answers 1 when books were added. */
    static final int REQUEST_UPLOAD = 1;

    public Activity activity;

    /** Opens the import screen. */
    public View button_titleLeft;

    /** Leaves the shelf's manage mode. */
    public View button_titleCancelMgr;

    private ArrayAdapter<String> adapter;

    /** The books listed, in the list's order. */
    private final List<BookInfo> shelfBooks = new ArrayList<BookInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInstance = this;
        activity = getActivity();
        View view = inflater.inflate(R.layout.fr_shelf, container, false);
        button_titleLeft = view.findViewById(R.id.button_titleLeft);
        button_titleCancelMgr = view.findViewById(R.id.button_titleCancelMgr);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.listview_shelf_books);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                AppHelper.openBook(activity, 0, 0, shelfBooks.get(position).bookid, null, 0);
            }
        });
        button_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, UpLoadActivity.class), REQUEST_UPLOAD);
            }
        });
        view.findViewById(R.id.button_titleRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, RechargeListActivity.class).putExtra("sourceWhere", "主动进入"));
            }
        });
        button_titleCancelMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_titleCancelMgr.setVisibility(View.GONE);
                button_titleLeft.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    /** Shows the shelf as it is now, also after a screen opened from it added or read a book. */
    @Override
    public void onResume() {
        super.onResume();
        loadData(AppPreferences.getInstance(activity).getString("books_sort", "0"), false);
    }

    /**
     * Shows the books on the shelf: sort type "1" by name, otherwise the most recently added first.
     */
    public void loadData(String sortType, boolean showLoading) {
        List<BookInfo> books = CatelogDao.getBookList(activity);
        List<BookInfo> sorted = books == null ? new ArrayList<BookInfo>() : new ArrayList<BookInfo>(books);
        final boolean byName = "1".equals(sortType);
        Collections.sort(sorted, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo a, BookInfo b) {
                return byName ? String.valueOf(a.bookname).compareTo(String.valueOf(b.bookname))
                        : String.valueOf(b.time).compareTo(String.valueOf(a.time));
            }
        });
        adapter.clear();
        shelfBooks.clear();
        for (BookInfo book : sorted) {
            if (book.isAddBook == 2) {
                shelfBooks.add(book);
                adapter.add(book.bookname);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD && resultCode == 1) {
            loadData(AppPreferences.getInstance(activity).getString("books_sort", "0"), false);
        }
    }

    @Override
    public void onDestroyView() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroyView();
    }
}
