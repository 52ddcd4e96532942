/*
 * Receives the result of the month detail request started by ClassificationItemClickListener. On
 * failure it shows a toast and closes the loading dialog. On a normal success it opens
 * BooksBagDetailActivity with the page content and the confirm and cancel URLs from the response,
 * then closes the dialog. Both callbacks also hand their map to
 * PerpareDataService.loadChapterAsync.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.activity.BooksBagDetailActivity;
import com.tormedex.dialog.LoadingDialog;
import com.tormedex.net.NetApi;
import com.tormedex.pay.Listener;
import com.tormedex.service.PerpareDataService;
import com.dalreren.bean.Action;
import com.iss.app.IssActivity;
import com.iss.view.common.ToastUtil;

import java.util.Map;

class MonthDetailListener extends Listener {
    final String nidString;
    final String mTitle;
    final LoadingDialog p;
    final ClassificationItemClickListener clickListener;

    MonthDetailListener(ClassificationItemClickListener listener, String nid, String title, LoadingDialog _p) {
        this.clickListener = listener;
        this.nidString = nid;
        this.mTitle = title;
        this.p = _p;
    }

    @Override
    public void onFail(Map errors) {
        // When errors is null no toast is shown, but the dialog is still cancelled below; a failure
        // without its own text (e.g. no network) shows the plain load failure.
        if (errors != null)
            ToastUtil.show(clickListener.gridView.activity, errors.get("errdes") != null ? (String) errors.get("errdes")
                    : clickListener.gridView.activity.getString(R.string.preload_load_fail), Toast.LENGTH_SHORT);

        // The failure map is passed on as well, even when it is null.
        PerpareDataService.loadChapterAsync(clickListener.gridView.activity, null, errors, 1, "包月详情");
        p.cancel();
    }

    @Override
    public void onSuccess(int action, Map returnValue) {
        // The action arrives as an ordinal and is mapped back to the Action enum before branching.
        Action eAction = Action.getByOrdinal(action);

        // Cookie-upload results go to NetApi and log-upload results are ignored; neither opens a
        // screen or cancels the dialog.
        if (eAction == Action.UPLOAD_COOKIES) {
            NetApi.getInstance((Context) clickListener.gridView.activity).uploadCookies(clickListener.gridView.activity, returnValue);
        } else if (eAction == Action.UPLOAD_LOG) {
        } else {

            String textString;
            String ConfirmUrl;
            String CancelUrl;

            // Missing keys give null extras, which the detail screen receives as they are.
            textString = (String) returnValue.get("page_content");
            ConfirmUrl = (String) returnValue.get("MonthConfirmUrl");
            CancelUrl = (String) returnValue.get("MonthCancelUrl");


            Intent intent = new Intent(clickListener.gridView.activity, BooksBagDetailActivity.class);
            intent.putExtra("nid", nidString);
            intent.putExtra("des", textString);
            intent.putExtra("confirmUrl", ConfirmUrl);
            intent.putExtra("cancelUrl", CancelUrl);
            intent.putExtra("name", mTitle);
            clickListener.gridView.activity.startActivity(intent);
            IssActivity.showActivity(clickListener.gridView.activity);
            // The dialog is cancelled only after the new screen has been started.
            p.cancel();
        }
        // Runs for every action, including the upload ones, after the branch above.
        PerpareDataService.loadChapterAsync(clickListener.gridView.activity, null, returnValue, 1, "包月详情");
    }
}
