/*
 * Dialog button listener that closes the dialog and then finishes the RegSetPwdActivity it was
 * built with, so the user leaves that screen.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissAndFinishListener implements OnClickListener {
	final RegSetPwdActivity activity;
	DismissAndFinishListener(RegSetPwdActivity activity)
	{
        
    	this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.finish();
    }
}
