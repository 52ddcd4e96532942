package com.tormedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.FileInformationBean;
import com.tormedex.util.FileUtils;

/**
 * One row of the import screen: a folder with its entry count, or a book file with its size and
 * a check box (hidden once the file is on the shelf).
 */
public class LocalFileItemView extends LinearLayout {

    public CheckBox checkBox;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView infoView;

    public LocalFileItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_local_file, this);
        checkBox = (CheckBox) findViewById(R.id.checkbox_file);
        iconView = (ImageView) findViewById(R.id.imageview_file_icon);
        nameView = (TextView) findViewById(R.id.textview_file_name);
        infoView = (TextView) findViewById(R.id.textview_file_info);
    }

    public void setData(FileInformationBean bean) {
        nameView.setText(bean.getFileName());
        if (bean.isDir()) {
            iconView.setImageResource(R.drawable.com_selector_bt_search);
            infoView.setText(bean.getFileNums() + "项");
        } else {
            iconView.setImageResource(R.drawable.aa_default_icon);
            infoView.setText(bean.getHasBeenImported() ? "已加入书架" : FileUtils.formatSize(bean.getSize()));
        }
        checkBox.setVisibility(bean.isBlnIsCheckBoxShow() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(bean.isBlnIsChecked());
    }
}
