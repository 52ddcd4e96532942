package com.fentenix.fastpay.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.core.PayManager;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;

/**
 * Last page of bank-card fast pay: the SMS code the bank sends (extra "verify"); a 60 second
 * countdown guards the resend.
 */
public class VerificationCodeActivity extends BaseActivity {
    Context context;
    EditText codeField;
    Button submitButton;
    Button resendButton;
    int seconds;
    ProgressDialog loading;
    VerificationHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new VerificationHandler(this);
        setContentView(ResourceLookup.getLayout(this, "pay_cashier_verify_code"));
        View title = findViewById(ResourceLookup.getId(this, "ipay_oneclick_title_bar"));
        TitleBarHelper titleBar = new TitleBarHelper(this, title);
        titleBar.setTitle("短信验证");
        titleBar.setButtonVisibility(-1, View.GONE);
        title.findViewById(ResourceLookup.getId(this, "title_bar_layout_back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        PayResult verify = (PayResult) getIntent().getSerializableExtra("verify");
        ((TextView) findViewById(ResourceLookup.getId(this, "tv_tip"))).setText(verify.getStatus().message);
        codeField = (EditText) findViewById(ResourceLookup.getId(this, "et_verify_code"));
        codeField.addTextChangedListener(new VerificationCodeTextWatcher(this));
        submitButton = (Button) findViewById(ResourceLookup.getId(this, "btn_submit"));
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new SubmitCodeClickListener(this));
        resendButton = (Button) findViewById(ResourceLookup.getId(this, "btn_resend"));
        resendButton.setEnabled(false);
        PayManager.requestVerification(this, handler);
    }

    /** One 10001 a second while the countdown runs, then 10002. */
    void startCountdown() {
        seconds = 60;
        handler.postDelayed(new Runnable() {
            public void run() {
                seconds--;
                if (seconds > 0) {
                    handler.sendEmptyMessage(10001);
                    handler.postDelayed(this, 1000);
                } else {
                    handler.sendEmptyMessage(10002);
                }
            }
        }, 1000);
    }

    void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
