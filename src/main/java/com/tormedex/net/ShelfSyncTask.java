package com.tormedex.net;

import android.app.Activity;

import com.tormedex.AppContext;
import com.tormedex.bean.BookInfo;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brings the shelf's books up to date with the server (call 114: each book's market status,
 * e.g. taken down) and reloads the shelf. AppContext.syncTask holds it while it runs, so one sync
 * runs at a time.
 */
public class ShelfSyncTask extends BaseAsyncTask<Void, Void, Boolean> {

    public ShelfSyncTask(Activity activity, boolean showProgress, boolean isShowStatus) {
        super(activity, showProgress, isShowStatus);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppContext.syncTask = this;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String ids = "";
        for (BookInfo book : CatelogDao.getBookList(activity)) {
            if (book.isAddBook == 2 && book.format != 2) {
                ids += book.bookid + ",";
            }
        }
        if (ids.length() == 0) {
            return false;
        }
        try {
            JSONArray books = new JSONObject(new ServerApi(activity).fetchBookStatusByIds(ids)).optJSONArray("pri");
            for (int i = 0; books != null && i < books.length(); i++) {
                JSONObject status = books.optJSONObject(i);
                BookInfo update = new BookInfo();
                update.bookid = status.optString("bookId");
                update.marketStatus = status.optInt("marketStatus");
                CatelogDao.updateBook(activity, update);
            }
            return true;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean synced) {
        super.onPostExecute(synced);
        AppContext.syncTask = null;
        if (synced && HomeShelfFragment.mInstance != null) {
            HomeShelfFragment.mInstance.loadData(AppPreferences.getInstance(activity).getString("books_sort", "0"), false);
        }
    }
}
