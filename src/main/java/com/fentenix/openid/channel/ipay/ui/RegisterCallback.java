/*
 * Result listener for the registration request. After the base AccountManager listener handles the
 * result, it logs the code and reports success or failure through RegSetPwdActivity.notifyResult.
 * On success it also finishes any open LoginActivity and RegistActivity, so the whole sign-up
 * chain closes.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.utils.Logger;

import java.util.HashMap;

/**
 * The base listener handles the result first. After that, notifyResult gets 0 only for code 0 with
 * non-empty data, and 1 otherwise.
 */
final class RegisterCallback extends AccountManager.DefaultAuthListener {
	final RegSetPwdActivity activity;
    /**
     * owner is the activity that receives the result; host goes only to the base listener.
     */
    RegisterCallback(RegSetPwdActivity owner, Activity host) {
    	 super(host);
    	 this.activity = owner;
    }

    @Override
    public final void onResult(int code, String message, String data, String extra, Response response) {
    	 super.onResult(code, message, data, extra, response);
    	 Logger.info((new StringBuilder("\u6CE8\u518C\u5B8C\u6210:")).append(code).toString());
    	 if(code == 0) {
    		  // Code 0 with empty data is only logged and reported as failure; no toast is shown.
    		  if(!TextUtils.isEmpty(data)) {
    			   Toast.makeText(this.activity, message + "\u6CE8\u518C\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
    			   RegSetPwdActivity.notifyResult(this.activity, 0, response);
    			   // The static instance fields are checked for null before finishing, so an
    			   // absent screen is skipped.
    			   if(LoginActivity.instance != null) {
    				    LoginActivity.instance.finish();
    			   }

    			   if(RegistActivity.instance != null) {
    				    RegistActivity.instance.finish();
    			   }
    		  } else {
    			   Logger.info(message + "\u6CE8\u518C\u5931\u8D25\uFF01");
    			   RegSetPwdActivity.notifyResult(this.activity, 1, response);
    		  }
    	 } else {
    		  HashMap<String, String> params = new HashMap<>();
    		  params.put("retcode", "" + code);
    		  RegSetPwdActivity.notifyResult(this.activity, 1, response);
    	 }

     }
}
