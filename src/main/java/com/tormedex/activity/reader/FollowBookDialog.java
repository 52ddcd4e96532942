/*
 * Shows a dialog after the reader reaches the newest chapter of a book. It congratulates the
 * reader by book name and lays out recommended books. Confirming subscribes to the book in the
 * background and closes the reader activity. initData writes into the title view that initView
 * looks up, so initView must have run before initData.
 */
package com.tormedex.activity.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.FollowBookBean;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.NetApi;
import com.iss.app.BaseDialog;
import com.iss.http.exception.HttpException;
import com.iss.util.DensityUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 读完最新章节后推荐书籍并订阅本书的对话框
 */
public class FollowBookDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = "FollowBookDialog: ";
    private ReaderActivity mContext;
    private String mBookId;
    private String mBookName;
    /**
     * Raw list whose elements are cast to FollowBookBean when read; it may be null, in which case
     * no recommendations are shown.
     */
    private List followBookBeans;
    private TextView textviewTitle;//标题

    public FollowBookDialog(ReaderActivity context, String bookId, String bookName, List followBookBeans) {
        super(context, R.style.dialog_follow_book);
        this.mBookId = bookId;
        this.mContext = context;
        this.mBookName = bookName;
        this.followBookBeans = followBookBeans;

        // Inflated through the activity's skinContext rather than the activity itself, so layout
        // resources resolve against that context.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext.skinContext);
        View mView = layoutInflater.inflate(R.layout.dialog_follow_book, null);

        setContentView(mView);
        setProperty(1, 1);
    }

    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(true); //点击外部可关闭

        // Depends on initView having already assigned textviewTitle; otherwise this line throws a
        // NullPointerException.
        textviewTitle.setText("恭喜您读完(" + mBookName + ")最新章节");

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_book);

        //推荐3本书的控件
        if (followBookBeans != null) {

            //每本书的width 100dp
            int itemwidth = (int) DensityUtils.dip2px(mContext, 100);
            int marginRightLeftRight = (int) DensityUtils.dip2px(mContext, 10);

            // Recommendations appear only when there are at least three books: a list of 2 shows
            // none, and a list of 5 shows only the first three.
            if (followBookBeans.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    // The weight of 17 passed here is overwritten with 1 on the next line, so the
                    // three views split the row's width equally.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F);
                    params.weight = 1;

                    // Each view is sized for a 100dp item and then padded by 10dp on the left and
                    // right.
                    RecommendBookView vv = RecommendBookView.getInstance(mContext, this, itemwidth);

                    vv.setLayoutParams(params);
                    vv.setPadding(marginRightLeftRight, 0, marginRightLeftRight, 0);

                    // Throws ClassCastException if an element is not a FollowBookBean.
                    FollowBookBean followBookBean = (FollowBookBean) followBookBeans.get(i);
                    vv.setData(followBookBean.bookId, followBookBean.bookName, followBookBean.url);

                    layout.addView(vv);
                }
            }

        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.button_ok).setOnClickListener(this);

        textviewTitle = (TextView) findViewById(R.id.dialog_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            // The dialog is closed before the subscription task starts and the reader activity
            // finishes, so the reader leaves at once without waiting for the network call.
            dismiss();

            //订阅本书
            FollowBookTask getFollowBookTask = new FollowBookTask();
            getFollowBookTask.executeNew();

            //finish
            mContext.finish();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        super.show();
    }

    class FollowBookTask extends BaseAsyncTask<String, Void, String> {

        public FollowBookTask() {
            super(mContext, false, false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Falls back to an empty client id when none has been stored.
                String gexin_client_id = AppPreferences.getInstance(mContext).getString("gexin.client.id", "");
                CatelogInfo info = CatelogDao.getCatelogInfo(activity, mBookId);

                // When the book has no saved catalog record, or its catalog id is empty, the book
                // is followed with an empty catalog id; otherwise the stored catalog id is sent.
                if (info == null || TextUtils.isEmpty(info.catelogid)) {
                    NetApi.getInstance((Context) mContext).followBook(mBookId, "", gexin_client_id);
                } else {
                    NetApi.getInstance((Context) mContext).followBook(mBookId, info.catelogid, gexin_client_id);
                }

            } catch (HttpException e) {
                LogUtils.logError(TAG + e.getMessage());
            } catch (JSONException e) {
                LogUtils.logError(TAG + e.getMessage());
            }
            return null;
        }
    }
}
