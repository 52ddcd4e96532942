/*
 * Dialog button listener that closes only the dialog; unlike DismissAndFinishListener, it leaves
 * the RegSetPwdActivity screen open.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissDialogListener implements OnClickListener {
	final RegSetPwdActivity activity;
	 
	DismissDialogListener(RegSetPwdActivity activity)
	{
        
    	this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
