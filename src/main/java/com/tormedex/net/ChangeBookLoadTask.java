package com.tormedex.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.iss.app.IssActivity;
import com.iss.net.http.HttpException;
import com.iss.view.common.ToastUtil;

import org.json.JSONException;

/**
 * Loads a book the "change a batch" footer offers (call 129) and opens its detail page; when the
 * server gives no detail, says the network is poor.
 */
public class ChangeBookLoadTask extends BaseAsyncTask<String, Void, BookInfoResBeanInfo> {

    private String bookId;

    public ChangeBookLoadTask(Activity activity) {
        super(activity, false, false);
    }

    @Override
    protected BookInfoResBeanInfo doInBackground(String... params) {
        bookId = params[0];
        try {
            return NetApi.getInstance(activity).getBookDetail(bookId);
        } catch (HttpException e) {
            exception = e.getMessage();
        } catch (JSONException e) {
            exception = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(BookInfoResBeanInfo result) {
        super.onPostExecute(result);
        if (result == null || result.getPublicBean() == null || !"0".equals(result.getPublicBean().getStatus())) {
            ToastUtil.showToast(activity, R.string.net_work_notcool, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }
}
