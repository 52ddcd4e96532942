/*
 * Bottom dialog that lets the user pick an avatar source, either the gallery or the camera. Each
 * choice starts the matching system activity for a result, then closes the dialog. Results go to
 * the fragment when one was given, otherwise to the activity. Request code 160 is for gallery
 * picks and 161 for camera shots, so the receiver can tell them apart.
 */
package com.tormedex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.aikan.R;
import com.tormedex.util.FileUtils;
import com.tormedex.util.LogUtils;
import com.iss.app.IssDialog;

import java.io.File;

public class AvatarSelectDialog extends IssDialog implements android.view.View.OnClickListener {

    private static int iconHeight = 480;
    private static int iconWidth = 480;
    private Activity activity;
    private Fragment fragment;
    private LinearLayout localSelectLayout;
    private LinearLayout cameraSelectLayout;
    private LinearLayout exitLayout;

    public AvatarSelectDialog(Activity context, Fragment fragment) {
        super(context, R.style.dialog_normal);
        activity = context;
        this.fragment = fragment;
        setContentView(R.layout.dialog_bookstore_persional_center_icon_select);
        setProperty(1, 1);
    }

    /**
     * Asks for any image type from external media with request code 160. A non-null fragment takes
     * priority, so its onActivityResult gets the pick rather than the activity's.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, 160);
        } else {
            activity.startActivityForResult(intent, 160);
        }
    }

    /**
     * Starts the camera with request code 161, routed the same way as pickImage.
     */
    private void captureImage() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file temp_head_image.jpg in the external storage root is requested only when
        // external storage is mounted. Otherwise no EXTRA_OUTPUT is set.
        if (FileUtils.isExternalStorageMounted()) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg")));
        }

        if (fragment != null) {
            fragment.startActivityForResult(captureIntent, 161);
        } else {
            activity.startActivityForResult(captureIntent, 161);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        localSelectLayout = (LinearLayout) findViewById(R.id.ll_dialog_person_center_local_select);
        cameraSelectLayout = (LinearLayout) findViewById(R.id.ll_dialog_person_center_camera_select);
        exitLayout = (LinearLayout) findViewById(R.id.ll_dialog_person_center_exit);
    }

    /**
     * The intent is started first, and every click then ends in dismiss(), including the exit row
     * and any unmatched id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.ll_dialog_person_center_local_select:
            pickImage();
            break;

        case R.id.ll_dialog_person_center_camera_select:
            captureImage();
            break;

        default:
            break;
        }

        dismiss();
    }

    @Override
    protected void setListener() {
        localSelectLayout.setOnClickListener(this);
        cameraSelectLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        // A tap on the root layout around the rows also closes the dialog.
        findViewById(R.id.layout_root).setOnClickListener(new AvatarSelectCloseListener(this));
    }

    /**
     * Does nothing when there is no activity or it is finishing. Any exception from super.show()
     * is logged, not rethrown.
     */
    @Override
    public void show() {
        getWindow().setWindowAnimations(R.style.Dialog_quit_enter_exit);
        try {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

}
