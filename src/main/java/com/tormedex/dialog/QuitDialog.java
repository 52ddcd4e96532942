/*
 * Exit prompt: one button quits the app through AppHelper, while another button and the message
 * area both open the free-books search list. Opening the dialog and following the free-books link
 * each log a "c002" event through ActivityTracker.
 */
package com.tormedex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aikan.R;
import com.tormedex.activity.BookstoreEveryOneSearchActivity;
import com.tormedex.helper.AppHelper;
import com.tormedex.util.ActivityTracker;
import com.tormedex.util.LogUtils;
import com.iss.app.IssActivity;
import com.iss.app.IssDialog;

public class QuitDialog extends IssDialog implements OnClickListener {
    private Activity activity;
    private Button btnLook;
    private Button btnQuit;
    private RelativeLayout msgLayout;

    public QuitDialog(Activity activity) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        setContentView(R.layout.dialog_bookshelf_quit);
        setProperty(1, 1);
    }

    @Override
    protected void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        this.btnLook = ((Button) findViewById(R.id.button_look));
        this.btnQuit = ((Button) findViewById(R.id.button_quit));
        this.msgLayout = ((RelativeLayout) findViewById(R.id.relative_show_msg));
    }

    @Override
    public void onClick(View view) {
        // Ids other than these three do nothing, since the switch has no default.
        switch (view.getId()) {
            case R.id.button_quit:
                AppHelper.exitApp(activity, true);
                dismiss();
                return;
            case R.id.button_look:
            // The look button and the message area share this branch. They open the search
            // activity with type "1" and the free-books title, then close the dialog.
            case R.id.relative_show_msg:
                ActivityTracker.logEvent(activity, "c002", "Pop退出框-免费专区", 1);
                Intent intent = new Intent(activity, BookstoreEveryOneSearchActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("title", "免费书籍列表");
                activity.startActivity(intent);
                IssActivity.showActivity(activity);
                dismiss();
                break;
        }
    }

    @Override
    protected void setListener() {
        this.btnLook.setOnClickListener(this);
        this.btnQuit.setOnClickListener(this);
        this.msgLayout.setOnClickListener(this);
        // A tap on the root layout closes the dialog.
        findViewById(R.id.layout_root).setOnClickListener(new QuitDialogCloseListener(this));
    }

    @Override
    public void show() {
        // The event is logged before the finishing check, so it is recorded even when the dialog
        // does not appear.
        ActivityTracker.logEvent(activity, "c002", "Pop退出框", 1);
        getWindow().setWindowAnimations(R.style.Dialog_quit_enter_exit);
        // Does nothing when there is no activity or it is finishing. Any exception from
        // super.show() is logged, not rethrown.
        try {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }
}
