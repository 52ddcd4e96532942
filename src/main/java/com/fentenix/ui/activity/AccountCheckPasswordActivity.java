package com.fentenix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.protocol.response.PaypwdCheckResp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.widget.PasswordEditText;

import org.json.JSONObject;

/**
 * Checks the current pay password (PaypwdCheck), then opens the password change or the
 * no-password limit with it (extra OLD_PAY_PWD).
 */
public class AccountCheckPasswordActivity extends BaseActivity implements TextWatcher, RequestCallback {
    PasswordEditText passwordInput;
    String modifyKey;
    String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.layout(this, "ipay_ui_modify_password_layout"));
        TitleBarHelper titleBar = new TitleBarHelper(this, findViewById(ResourceLookup.id(this, "fentenix_ui_title_bar")));
        titleBar.setTitle("验证支付密码");
        titleBar.setButtonVisibility(-1, View.GONE);
        modifyKey = getIntent().getStringExtra("MODIFY_KEY");
        ((android.widget.TextView) findViewById(ResourceLookup.id(this, "tv_tip"))).setText("请输入当前支付密码");
        findViewById(ResourceLookup.id(this, "btn_submit")).setVisibility(View.GONE);
        passwordInput = (PasswordEditText) findViewById(ResourceLookup.id(this, "passwordEditText"));
        passwordInput.setOnClickListener(new AccountCheckPasswordClickListener(this));
        passwordInput.addTextChangedListener(this);
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6) {
            password = s.toString();
            SDKMain.getInstance().checkPayPassword(password, this);
        }
    }

    public void onPreExecute() {
    }

    public void dismissPD() {
    }

    public void onError(JSONObject data) {
        ErrorWrapper.init(this).onWrapper(data.optInt("RetCode", -1), data.optString("ErrMsg", ""));
        passwordInput.setText("");
    }

    public void onPostExeute(JSONObject data) {
        PaypwdCheckResp rsp = (PaypwdCheckResp) PaypwdCheckResp.decodeJson(PaypwdCheckResp.class, data);
        if (rsp == null || rsp.getmHeader().RetCode != 0) {
            ErrorWrapper.init(this).onWrapper(rsp == null ? -1 : rsp.getmHeader().RetCode, rsp == null ? "" : rsp.getmHeader().ErrMsg);
            passwordInput.setText("");
            return;
        }
        Intent intent = new Intent();
        if ("MODIFY_VALUES".equals(modifyKey)) {
            intent.setClass(this, AccountSmallAmountValueActivty.class);
        } else {
            intent.setClass(this, AccountModifyPasswordActivity.class);
            intent.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
        }
        intent.putExtra("OLD_PAY_PWD", password);
        startActivity(intent);
        finish();
    }
}
