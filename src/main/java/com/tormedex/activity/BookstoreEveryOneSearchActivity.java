package com.tormedex.activity;

import com.tormedex.bean.BookListByTypeResBeanInfo.BookListByTypeResBean;
import com.tormedex.net.NetApi;
import com.iss.net.http.HttpException;

import java.util.List;

import org.json.JSONException;

/**
 * A book list by type, e.g. the free books (extras type, title), from call 167.
 */
public class BookstoreEveryOneSearchActivity extends BookListActivity {

    @Override
    protected List<BookListByTypeResBean> loadBooks() throws HttpException, JSONException {
        return books(NetApi.getInstance(this).getListByType(getIntent().getStringExtra("type"), "1", PAGE_SIZE));
    }
}
