/*
 * Confirmation dialog with Done and Cancel buttons that reports the user's choice to a
 * CacheDialogCallback. Tapping the root layout only closes it.
 */
package com.tormedex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aikan.R;

public class CacheDialog extends Dialog {

    private Context context;
    private View view;
    private Button bt_cancel, bt_done;
    private RelativeLayout rl_root;
    private CacheDialogCallback callback;

    public CacheDialog(Context context) {
        super(context, R.style.dialog_normal);
        this.context = context;
    }

    /**
     * Called from onCreate, so the views and listeners exist only once the dialog is created. One
     * listener class serves both buttons and the root.
     */
    public void initContent() {
        view = LayoutInflater.from(context).inflate(R.layout.a_dialog_cache, null);
        setContentView(view);

        bt_cancel = (Button) view.findViewById(R.id.bt_cancel_dialog_cache);
        bt_done = (Button) view.findViewById(R.id.bt_done_dialog_cache);
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root_dialog_cache);

        bt_done.setOnClickListener(new CacheDialogClickListener());
        bt_cancel.setOnClickListener(new CacheDialogClickListener());
        rl_root.setOnClickListener(new CacheDialogClickListener());

        // The back key cancels the dialog, but a touch outside the window does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Set this before either button can be tapped, because the click handler calls callback
     * without a null check.
     */
    public void setCallback(CacheDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    private class CacheDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the root tap dismisses. The buttons just notify the callback and leave the
            // dialog open.
            switch (v.getId()) {
            case R.id.rl_root_dialog_cache:
                dismiss();
                break;

            case R.id.bt_cancel_dialog_cache:
                callback.onCancel();
                break;

            case R.id.bt_done_dialog_cache:
                callback.onDone();
                break;

            default:
                break;
            }
        }

    }

    public interface CacheDialogCallback {
        public void onDone();

        public void onCancel();
    }

}
