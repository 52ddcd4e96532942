/*
 * Applies the step codes posted by RegSetPwdActivity. 1 and 2 switch the screen between first
 * entry and confirmation, 100 clears the field, 1000 and 2000 disable or enable submit, and 3000
 * finishes after a save. Codes not listed are ignored.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fentenix.ui.resource.ResourceLookup;

final class RegSetPwdHandler extends Handler {
	final RegSetPwdActivity activity;
	
    RegSetPwdHandler(RegSetPwdActivity activity)
    {
   		 super();
   		 this.activity = activity;
    }
    
   @Override
   public final void handleMessage(Message message)
    {
       super.handleMessage(message);
       switch(message.what)
       {
       case 1:
    	activity.step = 1;
        activity.passwordEdit.setText("");
        activity.titleBar.setTitle("\u8BBE\u7F6E\u5BC6\u7801");
        // The masked tip is used only when username is non-null and non-empty and the phone is not
        // occupied; otherwise a fixed tip is shown. Masking needs at least 11 characters: it keeps
        // characters 0-2 and 7-10, so 13812345678 becomes 138****5678.
        if (!"".equals(activity.username) && activity.isPhoneOccupied == false && activity.username != null) {
           activity.tipText.setText((new StringBuilder("\u4F60\u5DF2\u652F\u4ED8\u6210\u529F\uFF01\u6211\u4EEC\u5C06\u4E3A\u60A8\u521B\u5EFA\u8D26\u53F7")).append(activity.username.substring(0, 3)).append("****").append(activity.username.subSequence(7, 11)).append("\uFF0C\u4E3A\u4FDD\u969C\u60A8\u7684\u94F6\u884C\u5361\u5B89\u5168\uFF0C\u8BF7\u8BBE\u7F6E\u652F\u4ED8\u5BC6\u7801").toString());
        } else {
           activity.tipText.setText("\u8BBE\u7F6E\u767B\u5F55\u652F\u4ED8\u5BC6\u7801\uFF0C\u4FDD\u8BC1\u8D26\u53F7\u5B89\u5168");
        }
        // Step 1 shows neither submit nor back.
        activity.submitButton.setVisibility(View.GONE);
        // The back icon is found by resource name and hidden for the first entry; case 2 shows it
        // again together with submit.
        activity.findViewById(ResourceLookup.getId(activity, "iv_left_button_back")).setVisibility(View.GONE);
        return;

       case 2:
    	// Setting step before clearing the field means the watcher reads step 2 while the repeat
    	// entry is typed.
    	activity.step = 2;
        activity.passwordEdit.setText("");
        activity.titleBar.setTitle("\u786E\u8BA4\u5BC6\u7801");
        activity.tipText.setText("\u8BF7\u518D\u6B21\u586B\u5199\u652F\u4ED8\u5BC6\u7801\u4EE5\u786E\u8BA4");
        activity.findViewById(ResourceLookup.getId(activity, "iv_left_button_back")).setVisibility(View.VISIBLE);
        activity.submitButton.setVisibility(View.VISIBLE);
        return;

       case 100:
        activity.passwordEdit.setText("");
        return;

       case 1000:
    	activity.submitButton.setEnabled(false);
        return;

       case 2000:
       	activity.submitButton.setEnabled(true);
        return;

       // 3000 ends the flow: a centered toast, the keyboard is hidden, and the activity finishes.
       case 3000:
       	activity.showToastAtCenter("\u4FDD\u5B58\u6210\u529F");
       	activity.hideKeyboard();
       	activity.finish();
    	  return;
       }
    }
}
