package com.tormedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.AbsLoadActivity;
import com.tormedex.adapter.BookListAdapter;
import com.tormedex.bean.BookListByTypeResBeanInfo;
import com.tormedex.bean.BookListByTypeResBeanInfo.BookListByTypeResBean;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.util.LogUtils;
import com.iss.app.IssActivity;
import com.iss.net.http.HttpException;
import com.iss.view.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Base of the book list screens (extra title): one page of books loaded after start, each shown
 * with BookstoreTopItemView; a tap opens the book's detail page. A failed load shows the load
 * failure and its retry button; back closes the screen.
 */
abstract class BookListActivity extends AbsLoadActivity {

    /** Books asked for per page. */
    static final String PAGE_SIZE = "20";

    private ListView listView;
    private View retryView;
    private RelativeLayout progressView;
    private BookListAdapter adapter;

    /** The page's books, or null when the server gave none. */
    protected abstract List<BookListByTypeResBean> loadBooks() throws HttpException, JSONException;

    /** The books of a list reply; null unless its status is "0". */
    static List<BookListByTypeResBean> books(BookListByTypeResBeanInfo reply) {
        if (reply.getPublicBean() == null || !"0".equals(reply.getPublicBean().getStatus())) {
            return null;
        }
        return reply.getBookListByTypeBean() == null ? new ArrayList<BookListByTypeResBean>() : reply.getBookListByTypeBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bookstoretop1);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview_rank_top);
        retryView = findViewById(R.id.linear_load_retry);
        progressView = (RelativeLayout) findViewById(R.id.relative_progressBar);
        adapter = new BookListAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        load();
    }

    private void load() {
        new BaseAsyncTask<Void, Void, List<BookListByTypeResBean>>(this, true, false, progressView, true) {
            @Override
            protected List<BookListByTypeResBean> doInBackground(Void... params) {
                try {
                    return loadBooks();
                } catch (HttpException e) {
                    LogUtils.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtils.printStackTrace(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<BookListByTypeResBean> books) {
                super.onPostExecute(books);
                if (books == null) {
                    ToastUtil.showToast(activity, R.string.net_work_notcool, Toast.LENGTH_SHORT);
                    retryView.setVisibility(View.VISIBLE);
                } else {
                    adapter.setData(books);
                }
            }
        }.executeNew();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button_online_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                load();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookListActivity.this, BookDetailActivity.class);
                intent.putExtra("bookId", adapter.getItem(position).getBookId());
                startActivity(intent);
                IssActivity.showActivity(BookListActivity.this);
            }
        });
    }
}
