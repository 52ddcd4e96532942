/*
 * Drives the two-pass password entry on RegSetPwdActivity. It reads the activity's step, stores
 * the first and the repeated six-character entries, and posts step codes that RegSetPwdHandler
 * turns into UI changes. Only onTextChanged does any work.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fentenix.utils.NetworkUtils;

final class PasswordTextWatcher implements TextWatcher {
	final RegSetPwdActivity activity;

    PasswordTextWatcher(RegSetPwdActivity activity) {
    	this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Step 1: at exactly six characters the value is saved as the first password, and step 2
        // is posted to start the confirmation pass.
        if (activity.step == 1)
        {
        	   if (charsequence.length() == 6)
        	   {
        	    activity.password = charsequence.toString();
        	    activity.postStep(2);
        	    // The keyboard is closed here only when NetworkUtils.getType returns 0.
        	    if(NetworkUtils.getType(activity)==0)
                {
        	    	activity.closedSoftKeyBoard();
                }
        	   }
        } else
	        if (activity.step == 2)
	        {
	            // Step 2: fewer than six characters posts 1000 to disable submit. Six matching
	            // characters post 2000 to enable it. A mismatch shows a toast and posts 1, which
	            // restarts from the first entry.
	            if (charsequence.length() < 6)
	            {
	            	activity.postStep(1000);
	                return;
	            }
	            if (charsequence.length() == 6)
	            {
	            	activity.passwordRepeat = charsequence.toString();
	            	 // 验证一致
	                if (RegSetPwdActivity.isSamePassword(activity.password, activity.passwordRepeat))
	                {
	                	if(NetworkUtils.getType(activity)==0)
	                    {
	                    	activity.closedSoftKeyBoard();
	                    }
	                	activity.postStep(2000);
	                } else
	                {
	                	activity.showToastAtCenter("\u4E24\u6B21\u5BC6\u7801\u8F93\u5165\u4E0D\u4E00\u81F4\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165");
	                	activity.postStep(1);
	                }
	            }
	        }
    }
}
