package com.tormedex.net;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.activity.BookDetailActivity;
import com.iss.app.IssActivity;

/**
 * Opens a book picked in the "change a batch" footer: its detail page, by book id.
 */
public class ChangeBookLoadTask extends BaseAsyncTask<String, Void, String> {

    public ChangeBookLoadTask(Activity activity) {
        super(activity, false, false);
    }

    @Override
    protected String doInBackground(String... bookIds) {
        return bookIds.length > 0 ? bookIds[0] : null;
    }

    @Override
    protected void onPostExecute(String bookId) {
        super.onPostExecute(bookId);
        if (bookId != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtra("bookId", bookId);
            activity.startActivity(intent);
            IssActivity.showActivity(activity);
        }
    }
}
