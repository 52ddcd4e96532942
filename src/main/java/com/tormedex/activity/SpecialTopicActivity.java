package com.tormedex.activity;

import android.os.Bundle;

import com.tormedex.bean.BookInfoBySpecialBlock;
import com.tormedex.bean.BookListByTypeResBeanInfo;
import com.tormedex.bean.BookListByTypeResBeanInfo.BookListByTypeResBean;
import com.tormedex.net.NetApi;
import com.iss.net.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A special topic (extras id, title): its books, from call 145.
 */
public class SpecialTopicActivity extends BookListActivity {

    /** The type a topic has among the category cells (ClassificationItemClickListener). */
    private static final String TOPIC_TYPE = "2";

    private static boolean running;

    public static boolean isSpecialTopicActivityRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    protected List<BookListByTypeResBean> loadBooks() throws HttpException, JSONException {
        List blocks = NetApi.getInstance(this).getSpecialTopic(TOPIC_TYPE, getIntent().getStringExtra("id"));
        if (blocks == null) {
            return null;
        }
        List<BookListByTypeResBean> books = new ArrayList<BookListByTypeResBean>();
        BookListByTypeResBeanInfo list = new BookListByTypeResBeanInfo();
        for (Object item : blocks) {
            BookInfoBySpecialBlock block = (BookInfoBySpecialBlock) item;
            BookListByTypeResBean book = list.new BookListByTypeResBean();
            book.bookId = block.getBookId();
            book.bookName = block.getBookName();
            book.author = block.getAuthor();
            book.introduction = block.getIntroduction();
            book.coverWap = block.getCoverWap();
            books.add(book);
        }
        return books;
    }
}
