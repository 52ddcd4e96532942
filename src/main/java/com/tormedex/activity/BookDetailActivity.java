package com.tormedex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.activity.reader.ReaderCatelogActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.NetApi;
import com.tormedex.service.BookSaveHelper;
import com.tormedex.util.CatelogDao;
import com.tormedex.view.BookChapterItemView;
import com.tormedex.view.BookCommentItemView;
import com.iss.net.http.HttpException;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * A book's detail page (extra bookId): the book of call 129 with its chapter and comment rows.
 * 加入书架 saves the book and its chapters (call 110) to the shelf; 阅读, or a tap on a chapter
 * row, saves them off the shelf and opens the book's current chapter or the tapped one.
 */
public class BookDetailActivity extends AbsSkinActivity implements View.OnClickListener {

    private String bookId;
    private BookInfoResBeanInfo.BookDetailInfoResBean detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra("bookId");
        setContentView(R.layout.ac_book_detail);
    }

    @Override
    protected void initData() {
        new BaseAsyncTask<Void, Void, BookInfoResBeanInfo>(this, false, false) {
            @Override
            protected BookInfoResBeanInfo doInBackground(Void... params) {
                try {
                    return NetApi.getInstance(activity).getBookDetail(bookId);
                } catch (HttpException | JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(BookInfoResBeanInfo result) {
                if (result == null || result.getPublicBean() == null || !"0".equals(result.getPublicBean().getStatus())
                        || result.getBookInfoBean() == null || result.getBookInfoBean().getBookDetailInfoResBean() == null) {
                    ((TextView) findViewById(R.id.textview_content)).setText(R.string.preload_load_fail);
                    return;
                }
                show(result.getBookInfoBean());
            }
        }.executeNew();
    }

    private void show(BookInfoResBeanInfo.BookInfoResBean bean) {
        detail = bean.getBookDetailInfoResBean();
        ((TextView) findViewById(R.id.title_text)).setText(detail.getBookName());
        ((TextView) findViewById(R.id.textview_content)).setText("作者：" + detail.getAuthor() + "\n共"
                + detail.getTotalChapterNum() + "章\n" + detail.getIntroduction());
        findViewById(R.id.button_add_shelf).setVisibility(View.VISIBLE);
        findViewById(R.id.button_read).setVisibility(View.VISIBLE);
        ViewGroup chapters = (ViewGroup) findViewById(R.id.layout_chapters);
        for (Object item : bean.getBookChapterBeanList() == null ? Collections.emptyList() : bean.getBookChapterBeanList()) {
            final BookInfoResBeanInfo.BookChapterBean chapter = (BookInfoResBeanInfo.BookChapterBean) item;
            BookChapterItemView row = new BookChapterItemView(this);
            row.setData(chapter);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save(false, chapter.getChapterId());
                }
            });
            chapters.addView(row);
        }
        ViewGroup comments = (ViewGroup) findViewById(R.id.layout_comments);
        for (Object item : bean.getCommentList() == null ? Collections.emptyList() : bean.getCommentList()) {
            BookCommentItemView row = new BookCommentItemView(this);
            row.setData((BookInfoResBeanInfo.CommentInfoBean) item);
            comments.addView(row);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.button_add_shelf).setOnClickListener(this);
        findViewById(R.id.button_read).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        save(v.getId() == R.id.button_add_shelf, null);
    }

    /**
     * Saves the book with the server's chapter list; then says it is on the shelf (add2shelf) or
     * opens the chapter (null: the book's current one).
     */
    private void save(final boolean add2shelf, final String chapterId) {
        new BaseAsyncTask<Void, Void, Boolean>(this, false, false) {
            @Override
            protected Boolean doInBackground(Void... params) {
                BookInfo book = new BookInfo();
                book.bookid = bookId;
                try {
                    List chapters = NetApi.getInstance(activity).fetchChapterInfo(book, detail.getMarketId(), "", "1")
                            .getChapterInfoList();
                    if (chapters == null || chapters.isEmpty()) {
                        return false;
                    }
                    BookSaveHelper.saveBookAndChapters(activity, chapters, detail, add2shelf, null);
                    return true;
                } catch (HttpException | JSONException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                if (!saved) {
                    Toast.makeText(activity, R.string.preload_load_fail, Toast.LENGTH_SHORT).show();
                } else if (add2shelf) {
                    Toast.makeText(activity, "已加入书架", Toast.LENGTH_SHORT).show();
                } else {
                    open(chapterId);
                }
            }
        }.executeNew();
    }

    /** Opens the chapter in the reader when its file is here, else loads it first. */
    private void open(String chapterId) {
        BookInfo book = CatelogDao.getBookInfo(this, bookId);
        CatelogInfo chapter = CatelogDao.getCatelogInfo(this, bookId, chapterId == null ? book.currentCatelogId : chapterId);
        if (!ReaderUtils.openBook(this, chapter, chapter.currentPos)) {
            ReaderCatelogActivity.loadChapter(this, book, chapter);
        }
    }
}
