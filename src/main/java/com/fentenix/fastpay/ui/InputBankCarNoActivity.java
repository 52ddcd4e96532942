package com.fentenix.fastpay.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentenix.core.PayManager;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.model.JsonNameValue;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.widget.CommonDialog;

/**
 * First page of bank-card fast pay: the card number (ElementCheck "cardno"); the server's next
 * page (card details) opens InputBankCarMoreInfoActivity.
 */
public class InputBankCarNoActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    EditText cardNoField;
    ProgressDialog loading;
    final CardNoDialogHandler handler = new CardNoDialogHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        rootActivity = getIntent().getBooleanExtra("rootActivity", false);
        setContentView(ResourceLookup.getLayout(this, "pay_cashier_card_no"));
        View title = findViewById(ResourceLookup.getId(this, "ipay_oneclick_title_bar"));
        TitleBarHelper titleBar = new TitleBarHelper(this, title);
        titleBar.setTitle("银行卡快捷支付");
        titleBar.setButtonVisibility(-1, View.GONE);
        title.findViewById(ResourceLookup.getId(this, "title_bar_layout_back")).setOnClickListener(this);
        cardNoField = (EditText) findViewById(ResourceLookup.getId(this, "et_card_no"));
        ((Button) findViewById(ResourceLookup.getId(this, "nextStepButton"))).setOnClickListener(this);
        findViewById(ResourceLookup.getId(this, "tv_bank_list")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceLookup.getId(this, "nextStepButton")) {
            JsonNameValue cardNo = new JsonNameValue();
            cardNo.name = "CardNum";
            cardNo.value = cardNoField.getText().toString().replace(" ", "");
            loading = ProgressDialog.show(this, "", "正在获取银行卡信息...");
            PayManager.requestCardInfo(this, "cardno", new JsonNameValue[] { cardNo }, handler);
        } else if (id == ResourceLookup.getId(this, "tv_bank_list")) {
            new BankListDialogListener(this).onClick(new CommonDialog(this), 0);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        new CommonDialog.Builder(this).setTitle("提示").setMessage("确定放弃本次支付？")
                .setPositiveButton("确定", new CardNoCancelDialogListener(handler))
                .setNegativeButton("取消", new PlainDismissListener()).show();
    }

    void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    /** Replies of the card number page (msg.arg1 20110 next page, 20112 error). */
    final class CardNoDialogHandler extends Handler {
        final InputBankCarNoActivity activity;

        CardNoDialogHandler(InputBankCarNoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            if (msg.arg1 == 20110) {
                Intent intent = new Intent(activity, InputBankCarMoreInfoActivity.class);
                intent.putExtra("cardinfo", (PayResult) msg.obj);
                intent.putExtra("rootActivity", false);
                startActivity(intent);
            } else if (msg.arg1 == 20112) {
                PayResult result = (PayResult) msg.obj;
                CommonDialog.Builder dialog = new CommonDialog.Builder(activity).setTitle("提示")
                        .setMessage(result.getStatus().message);
                if ("exit".equalsIgnoreCase(result.action)) {
                    dialog.setNeutralButton("确定", new CardNoErrorDialogListener(this, result));
                } else {
                    dialog.setPositiveButton("支持的银行", new BankListDialogListener(activity))
                            .setNegativeButton("重新输入", new PlainDismissListener());
                }
                dialog.show();
            } else {
                new CommonDialog.Builder(activity).setTitle("提示").setMessage(String.valueOf(msg.obj))
                        .setNeutralButton("确定", new CardNoMessageDialogListener(this, msg)).show();
            }
        }
    }
}
