/*
 * Handles AccountManager login results for LoginFormView after the base DefaultAuthListener has
 * run. Every result code is posted to AuthFlow's handler as an arg1 1000 message carrying the code
 * and response, which CallbackHandler passes to the host app's callback. Code 0 also finishes the
 * form's activity and any recorded RegistActivity.instance, so the registration and login screens
 * close together.
 */
package com.fentenix.openid.channel.ipay;

import android.app.Activity;
import android.os.Message;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.openid.channel.ipay.ui.RegistActivity;
import com.fentenix.utils.Logger;

import java.util.HashMap;

final class LoginResultCallback extends AccountManager.DefaultAuthListener {

	final LoginFormView formView;

	LoginResultCallback(LoginFormView formView, Activity activity) {
		super(activity);
		this.formView= formView;
	}

	@Override
	public final void onResult(int resultCode,String userid, String username, String token,Response response) {
		// The base listener runs first, so its handling comes before the message is posted.
		super.onResult(resultCode, userid, username, token,response);
		Logger.debug("登录完成:" + resultCode);
		if(resultCode == 0){
			Message msg = new Message();
			msg.arg1 = 1000;
			msg.arg2 = resultCode;
			msg.obj = response;
			AuthFlow.getInstance().getHandler().sendMessage(msg);
			if(resultCode == 0){
				formView.activity.finish();
			}
			
			//关闭界面
			formView.activity.finish();
			if(RegistActivity.instance != null){
				RegistActivity.instance.finish();
			}
		}else{
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("retcode", String.valueOf(resultCode));
			
			Message msg = new Message();
			msg.arg1 = 1000;
			msg.arg2 = resultCode;
			msg.obj = response;
			AuthFlow.getInstance().getHandler().sendMessage(msg);
			if(resultCode == 0){
				formView.activity.finish();
			}
		}
	}
	
}
