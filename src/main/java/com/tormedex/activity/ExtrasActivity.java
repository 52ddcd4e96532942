package com.tormedex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.AbsSkinActivity;

/**
 * Base of the screens other screens start with extras: the title comes from titleKey, the
 * other extras the screen reads are listed below it; back closes the screen.
 */
abstract class ExtrasActivity extends AbsSkinActivity {

    private final String titleKey;
    private final String[] keys;

    ExtrasActivity(String titleKey, String... keys) {
        this.titleKey = titleKey;
        this.keys = keys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_simple_screen);
    }

    @Override
    protected void initData() {
        String title = titleKey == null ? null : getIntent().getStringExtra(titleKey);
        ((TextView) findViewById(R.id.title_text)).setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
            if (value != null) {
                content.append(key).append(": ").append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.textview_content)).setText(content);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
