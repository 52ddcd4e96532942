/*
 * Dialog shown when storage runs low, offering to delete invalid files through a background task.
 * The OK label doubles as the dialog's state: "清理" starts cleaning and becomes "取消". When cleaning
 * ends, the label becomes "确定" or "知道了", depending on whether enough space is free afterwards.
 */
package com.tormedex.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.SpaceChecker;
import com.tormedex.helper.AppHelper;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.util.LogUtils;
import com.iss.app.IssDialog;

public class LackStorageDialog extends IssDialog implements OnClickListener {
    private TextView okButton;
    private CleanStorageTask cleanTask;
    private TextView tipView;
    private LinearLayout loadingLayout;
    private Activity activity;

    public LackStorageDialog(Activity pActivity) {
        super(pActivity, R.style.dialog_normal);
        this.activity = pActivity;
        setContentView(R.layout.dialog_lack_storage_space);
        setProperty(1, 1);
    }

    @Override
    protected void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        this.okButton = (TextView) findViewById(R.id.textview_lack_storage_ok);
        tipView = (TextView) (findViewById(R.id.textview_show_tip));
        loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_loading);
    }

    @Override
    public void onClick(View view) {
        // Only okButton uses this listener, and its current label decides the action: "清理" starts
        // cleanTask and shows the loading view; "取消" cancels a running task and closes; "知道了" or
        // "确定" just closes.
        if (view != null && view instanceof TextView) {
            String text = okButton.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if ("清理".equals(text)) {
                    this.cleanTask = new CleanStorageTask(activity);
                    cleanTask.executeNew();
                    tipView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    this.okButton.setText("取消");
                } else if ("取消".equals(text)) {
                    if (cleanTask != null && !cleanTask.isCancelled()) {
                        cleanTask.cancel(true);
                    }
                    dismiss();
                } else if ("知道了".equals(text) || "确定".equals(text)) {
                    dismiss();
                }
            }
        }
    }

    @Override
    protected void setListener() {
        // Tapping the root layout closes the dialog without cancelling a running clean task.
        findViewById(R.id.layout_root).setOnClickListener(new LackStorageCloseListener(LackStorageDialog.this));
        this.okButton.setOnClickListener(this);
    }

    /**
     * Does nothing when there is no activity or it is finishing. Any exception from super.show()
     * is logged, not rethrown.
     */
    @Override
    public void show() {
        getWindow().setWindowAnimations(R.style.Dialog_enter_exit);
        try {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * 
     * 清理空间的异步线程。
     *
     */
    private class CleanStorageTask extends BaseAsyncTask<Void, Void, Void> {

        public CleanStorageTask(Activity pActivity) {
            super(pActivity, true, false);
        }

        /**
         * Clears invalid files off the UI thread, then returns the base class result.
         */
        @Override
        protected Void doInBackground(Void... params) {
            AppHelper.clearInvalidFiles(activity);

            return super.doInBackground(params);
        }

        /**
         * Hides the loading view and checks free space again with SpaceChecker, using a threshold
         * of 5120. Either new label makes the next tap on okButton close the dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            loadingLayout.setVisibility(View.GONE);
            boolean hasEnoughSpace = SpaceChecker.hasEnoughSpace(5120L);
            if (hasEnoughSpace) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText("清理成功");
                okButton.setText("确定");
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText("空间仍然不足,请手动清理空间!");
                okButton.setText("知道了");
            }
            super.onPostExecute(result);
        }
    }
}
