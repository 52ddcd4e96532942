package com.brinetec.android.plugin;

import android.content.DialogInterface;

import com.brinetec.android.plugin.core.ConfigHelper;

/**
 * 提示框确定：插件无法继续，退出并告诉商户
 */
final class AlertOkListener implements DialogInterface.OnClickListener {
    final BrinetecPluginLoadingActivity activity;

    AlertOkListener(BrinetecPluginLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConfigHelper.exitPlugin(activity);
    }
}
