package com.tormedex.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.aikan.R;

/**
 * Shown while the chosen files are added to the shelf.
 */
public class AddToShelfDialog extends Dialog {

    public AddToShelfDialog(Activity activity, int theme) {
        super(activity, theme);
        setContentView(R.layout.dialog_add_to_shelf);
        setCancelable(false);
    }
}
