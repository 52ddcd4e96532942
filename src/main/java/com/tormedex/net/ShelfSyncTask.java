package com.tormedex.net;

import android.app.Activity;
import android.text.TextUtils;

import com.tormedex.AppContext;
import com.tormedex.bean.BookInfo;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Brings the shelf's online books up to date: asks the server for their status (call 114,
 * pri = [{bookId, isUpdate, isEnd}]), stores it, then reloads the shelf. While it runs it is
 * AppContext.syncTask, so only one runs at a time.
 */
public class ShelfSyncTask extends BaseAsyncTask<Void, Void, Boolean> {

    public ShelfSyncTask(Activity activity, boolean showProgress, boolean isShowStatus) {
        super(activity, showProgress, isShowStatus);
    }

    @Override
    protected void onPreExecute() {
        AppContext.syncTask = this;
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            List<BookInfo> books = CatelogDao.getBookList(activity);
            StringBuilder ids = new StringBuilder();
            for (BookInfo book : books) {
                if (book.bookfrom != 2) {
                    ids.append(ids.length() > 0 ? "," : "").append(book.bookid);
                }
            }
            if (ids.length() == 0) {
                return false;
            }
            String reply = new ServerApi(activity).fetchBookStatusByIds(ids.toString());
            JSONObject json = TextUtils.isEmpty(reply) ? null : new JSONObject(reply);
            JSONArray pri = json == null ? null : json.optJSONArray("pri");
            if (pri == null || json.optJSONObject("pub") == null || !"0".equals(json.optJSONObject("pub").optString("status"))) {
                return false;
            }
            for (int i = 0; i < pri.length(); i++) {
                JSONObject status = pri.optJSONObject(i);
                BookInfo book = status == null ? null : CatelogDao.getBookInfo(activity, status.optString("bookId"));
                if (book != null) {
                    book.isUpdate = status.optInt("isUpdate", book.isUpdate);
                    book.isEnd = status.optInt("isEnd", book.isEnd);
                    CatelogDao.updateBook(activity, book);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean synced) {
        AppContext.syncTask = null;
        if (Boolean.TRUE.equals(synced) && HomeShelfFragment.mInstance != null) {
            HomeShelfFragment.mInstance.loadData(AppPreferences.getInstance(activity).getString("books_sort", "0"), false);
        }
        super.onPostExecute(synced);
    }
}
