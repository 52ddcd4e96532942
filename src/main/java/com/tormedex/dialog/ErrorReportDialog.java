/*
 * Chapter error report dialog with four mutually exclusive error-type checkboxes and a free-text
 * field. On Done it turns the choice into an error code and either submits the report through
 * SubmitErrorTask or, when offline, stores it with CatelogDao. The submit task also stores the
 * report first and deletes the stored copy only after the server answers with status "0". Layout
 * inflation happens in onCreate, and initView and setListener read the views it creates.
 */
package com.tormedex.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.bean.ChapterErrorBeanInfo;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;
import com.iss.app.IssDialog;
import com.iss.network.http.HttpException;
import com.iss.view.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ErrorReportDialog extends IssDialog implements OnClickListener, OnCheckedChangeListener {
    private CheckBox checkBox1, checkBox2, checkBox3,checkBox4;
    /**
     * Chosen on Done: "1" to "4" for the checked box, or "8" when only text was entered.
     */
    private String errorCode;
    private Button btnType1, btnType2, btnType3, btnType4,doneButton;
    private Context context;
    private View view;
    private RelativeLayout rootLayout;
    private String chapterName, chapterId, bookId, errorDes;
    private TextView infoView;
    private ImageView closeImage;
    private EditText inputEdit;

    /**
     * Keeps the book and chapter ids, chapter name and description for the report. The layout is
     * not inflated here but in onCreate.
     */
    public ErrorReportDialog(Context context, String bookId, String chapterId, String errorDes, String chapterName) {
        super(context, R.style.dialog_normal);
        this.context = context;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.errorDes = errorDes;
    }

    //隐藏软键盘+关闭Dialog
    private void hideKeyboardAndDismiss(Context context) {
        //隐藏软键盘
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //关闭dialog
        dismiss();
    }

    @Override
    protected void initData() {
        // 软键盘默认隐藏，弹出时调整窗口大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initView() {
        // Views are looked up through view, so this needs onCreate to have inflated it first.
        closeImage = (ImageView) view.findViewById(R.id.iv_close_error_report);
        checkBox1 = (CheckBox) view.findViewById(R.id.cb_1_dialog_error_report);
        checkBox2 = (CheckBox) view.findViewById(R.id.cb_2_dialog_error_report);
        checkBox3 = (CheckBox) view.findViewById(R.id.cb_3_dialog_error_report);
        checkBox4 = (CheckBox) view.findViewById(R.id.cb_4_dialog_error_report);
        btnType1 = (Button) view.findViewById(R.id.bt_1_error_report);
        btnType2 = (Button) view.findViewById(R.id.bt_2_error_report);
        btnType3 = (Button) view.findViewById(R.id.bt_3_error_report);
        btnType4 = (Button) view.findViewById(R.id.bt_4_error_report);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root_dialog_error_report);
        inputEdit = (EditText) view.findViewById(R.id.et_text_error_report);
        doneButton = (Button) view.findViewById(R.id.bt_done_dialog_error_report);
        infoView = (TextView) view.findViewById(R.id.tv_info_dialog_error_report);
        // A null errorDes is shown as the text "null" because of the "" prefix.
        infoView.setText("" + errorDes);
    }

    //单选选择
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Makes the boxes act like radio buttons: when one becomes checked, every expression in
        // its branch evaluates to false and the other three are cleared. Those setChecked(false)
        // calls re-enter this listener with isChecked false, which does nothing, so there is no
        // loop. Unchecking a box changes nothing else, so all four can end up clear.
        switch (buttonView.getId()) {
            case R.id.cb_1_dialog_error_report:
                if (isChecked) {
                    checkBox2.setChecked(!isChecked ? true : false);
                    checkBox3.setChecked(!isChecked ? true : false);
                    checkBox4.setChecked(isChecked ? false : true);
                }
                break;
            case R.id.cb_2_dialog_error_report:
                if (isChecked) {
                    checkBox1.setChecked(!isChecked ? true : false);
                    checkBox3.setChecked(!isChecked ? true : false);
                    checkBox4.setChecked(isChecked ? false : true);
                }
                break;
            case R.id.cb_3_dialog_error_report:
                if (isChecked) {
                    checkBox2.setChecked(!isChecked ? true : false);
                    checkBox1.setChecked(!isChecked ? true : false);
                    checkBox4.setChecked(isChecked ? false : true);
                }
                break;
            case R.id.cb_4_dialog_error_report:
                if(isChecked){
                    checkBox2.setChecked(!isChecked ? true : false);
                    checkBox3.setChecked(!isChecked ? true : false);
                    checkBox1.setChecked(isChecked ? false : true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root_dialog_error_report:
            //关闭软键盘，隐藏输入框
                hideKeyboardAndDismiss(context);
                dismiss();
                break;
            case R.id.iv_close_error_report:
            //关闭软键盘，隐藏输入框
                hideKeyboardAndDismiss(context);
                dismiss();
                break;
            // Each type button toggles its own box. A checked box is cleared; otherwise it is
            // checked and the other three are cleared.
            case R.id.bt_1_error_report:
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                } else {
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                }
                break;
            case R.id.bt_2_error_report:
                if (checkBox2.isChecked()) {
                    checkBox2.setChecked(false);
                } else {
                    checkBox2.setChecked(true);
                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                }
                break;
            case R.id.bt_3_error_report:
                if (checkBox3.isChecked()) {
                    checkBox3.setChecked(false);
                } else {
                    checkBox3.setChecked(true);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox4.setChecked(false);
                }
                break;
            case R.id.bt_4_error_report:
                if (checkBox4.isChecked()) {
                    checkBox4.setChecked(false);
                } else {
                    checkBox4.setChecked(true);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                }
                break;
            //完成!!!
            case R.id.bt_done_dialog_error_report:
                // With no box checked and empty text, a prompt is shown and the dialog closes
                // without saving or sending anything.
                if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() && TextUtils.isEmpty(inputEdit.getText().toString()) && !checkBox4.isChecked()) {
                    ToastUtil.showToast(context, "亲,请选择或者输入您需要反馈的内容!", Toast.LENGTH_SHORT);
                    dismiss();
                    return;
                }
                // Boxes are tested from 1 to 4, so only one code is chosen. For example, box 3
                // checked with text typed gives errorCode "3", and the text becomes the
                // description. With no box checked but text typed, the code is "8".
                if (checkBox1.isChecked()) {
                    errorCode = "1";
                } else if (checkBox2.isChecked()) {
                    errorCode = "2";
                } else if (checkBox3.isChecked()) {
                    errorCode = "3";
                } else if (checkBox4.isChecked()) {
                    errorCode = "4";
                } else {
                    errorCode = "8";
                }
                // Online, the report goes to SubmitErrorTask with arguments in the order its
                // doInBackground reads them. Offline, it is only saved locally.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    new SubmitErrorTask(chapterId).executeNew(bookId,chapterId,chapterName,errorCode, inputEdit.getText().toString());
                } else {
                    ChapterErrorBeanInfo bean = new ChapterErrorBeanInfo();
                    // Empty text leaves errorDes at the bean's default offline, while the online
                    // path always passes the text, even when it is empty.
                    if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                        bean.errorDes = inputEdit.getText().toString();
                    }
                    bean.bookId = bookId;
                    bean.chapterId = chapterId;
                    bean.chapterName = chapterName;
                    bean.errorCode = errorCode;
                    CatelogDao.saveChapterError(context, bean);
                }
                // The success toast appears in both branches, before any network result is known.
                ToastUtil.showToast(context, "发送错误反馈成功,我们将及时处理!", Toast.LENGTH_SHORT);
            //正常情况下点击“完成”按钮后dialog就会退出
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated here, before initView and setListener run, because both read
        // view and its children.
        view = LayoutInflater.from(context).inflate(R.layout.a_dialog_error_report, null);
    //view displayed in dialog
        setContentView(view);
       setCancelable(true);
    }

    @Override
    protected void setListener() {
        checkBox1.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        btnType1.setOnClickListener(this);
        btnType2.setOnClickListener(this);
        btnType3.setOnClickListener(this);
        btnType4.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Submits one chapter error in the background and removes the local copy on confirmed success.
     * The constructor casts context to Activity, so the dialog must have been built with an
     * Activity.
     */
    class SubmitErrorTask extends BaseAsyncTask<String, Void, ChapterErrorBeanInfo> {
        private String errorMessage;
        private ChapterErrorBeanInfo bean;

        public SubmitErrorTask(String chapterId) {
            super((Activity) (context), false, false);
        }

        /**
         * params must come in the order bookId, chapterId, chapterName, errorCode, description.
         */
        @Override
        protected ChapterErrorBeanInfo doInBackground(String... params) {
            try {
                bean = new ChapterErrorBeanInfo();
                bean.bookId = params[0];
                bean.chapterId = params[1];
                bean.chapterName = params[2];
                bean.errorCode = params[3];
                bean.errorDes = params[4];
                List<ChapterErrorBeanInfo> beans = new ArrayList<ChapterErrorBeanInfo>();
                beans.add(bean);
                // The report is stored locally before the request, so a failed request still
                // leaves it saved.
                CatelogDao.saveChapterError(context, bean);
                return NetApi.getInstance(context).submitChapterErrors(beans);
            } catch (HttpException e) {
                // Either failure records errorMessage, and the method then returns null.
                errorMessage = e.getMessage();
                LogUtils.printStackTrace(e);
            } catch (JSONException e) {
                errorMessage = e.getMessage();
                LogUtils.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ChapterErrorBeanInfo result) {
            // After a failure, errorMessage is cleared and the base class handles the result.
            if (errorMessage != null) {
                errorMessage = null;
                super.onPostExecute(result);
            } else {
                // Only a result whose public status is exactly "0" deletes the stored report. A
                // null result, missing status or any other status keeps it.
                if (result == null || result.getPublicBean() == null || TextUtils.isEmpty(result.getPublicBean().getStatus()) || !result.getPublicBean().getStatus().equals("0")) {
                    return;
                } else {
                    CatelogDao.deleteChapterError(context, bean);
                }
            }
        }
    }//SubmitErrorTask
}
