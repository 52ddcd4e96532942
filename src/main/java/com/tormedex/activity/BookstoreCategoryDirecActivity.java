package com.tormedex.activity;

import com.tormedex.bean.BookListByTypeResBeanInfo.BookListByTypeResBean;
import com.tormedex.net.NetApi;
import com.iss.net.http.HttpException;

import java.util.List;

import org.json.JSONException;

/**
 * The book list of a category or ranking (extras bookTypeId, title, listType), from call 161.
 */
public class BookstoreCategoryDirecActivity extends BookListActivity {

    @Override
    protected List<BookListByTypeResBean> loadBooks() throws HttpException, JSONException {
        return books(NetApi.getInstance(this).getListPage(getIntent().getStringExtra("bookTypeId"), "1", PAGE_SIZE,
                getIntent().getStringExtra("listType")));
    }
}
