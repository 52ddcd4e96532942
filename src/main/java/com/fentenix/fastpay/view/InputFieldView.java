package com.fentenix.fastpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.fastpay.model.FieldConfig;
import com.fentenix.ui.resource.ResourceLookup;

/**
 * An input row of a fast-pay page built from its FieldConfig (label, hint, tip); the watcher hears
 * every change.
 */
public class InputFieldView extends LinearLayout {
    final FieldConfig config;
    final EditText editText;
    final ImageView clearButton;

    public InputFieldView(Context context, FieldConfig config, TextWatcher watcher) {
        super(context);
        this.config = config;
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "ipay_openid_common_input_layout"), this);
        ((TextView) findViewById(ResourceLookup.getId(context, "tv_master_title"))).setText(config.getLabel());
        editText = (EditText) findViewById(ResourceLookup.getId(context, "cardNumberEditText"));
        editText.setHint(config.getHint());
        clearButton = (ImageView) findViewById(ResourceLookup.getId(context, "clear"));
        clearButton.setVisibility(View.INVISIBLE);
        findViewById(ResourceLookup.getId(context, "button_verify_code")).setVisibility(View.GONE);
        TextView tipView = (TextView) findViewById(ResourceLookup.getId(context, "tv_tip_value"));
        if (TextUtils.isEmpty(config.getTip())) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(config.getTip());
        }
        editText.addTextChangedListener(watcher);
    }

    public EditText getEditTextInput() {
        return editText;
    }

    public ImageView getImageViewClear() {
        return clearButton;
    }

    public FieldConfig getCollectEntity() {
        return config;
    }
}
