package com.tormedex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.aikan.R;

/**
 * Progress of a book scan: how many books were found so far; cancel stops the scan.
 */
public class UploadDialog extends Dialog {

    public TextView txtFound;

    public UploadDialog(Activity activity, int theme) {
        super(activity, theme);
        setContentView(R.layout.dialog_localupload);
        txtFound = (TextView) findViewById(R.id.txtFound);
        findViewById(R.id.button_localupload_dialog_cancal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
