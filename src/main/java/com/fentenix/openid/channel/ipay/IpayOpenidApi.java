/*
 * Entry point for the host app's login and registration calls, kept as one lazily created
 * instance. userAuth and userRegister copy regType and the callback into static fields, install a
 * new CallbackHandler in AuthFlow so that results posted by the screens reach that callback,
 * adjust AuthFlow.flowType, and then open a screen. When the entity's phone is not marked
 * occupied, both open RegSetPwdActivity for a result, with the user name and SMS code as extras.
 * Otherwise the whole entity goes to LoginActivity or RegistActivity.
 */
package com.fentenix.openid.channel.ipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.fentenix.interfaces.IDSDKInterface;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.openid.channel.ipay.ui.LoginActivity;
import com.fentenix.openid.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.openid.channel.ipay.ui.RegistActivity;

public class IpayOpenidApi implements IDSDKInterface {

	public static final String TAG = IpayOpenidApi.class.getSimpleName();

	/**
	 * Overwritten by each userAuth or userRegister call; holds 1 until the first one.
	 */
	public static int mRegType = 1;

	/**
	 * Read by CallbackHandler for every result; each new auth or register call replaces the
	 * previous callback.
	 */
	public static IAuthCallback mAccountCallback;

	/** 用户凭证 */
	public static String mToken = "";

	/** 用户ID */
	public static String mUserID = "";

	public static String mUserName;

	private static IpayOpenidApi instance;

	private IpayOpenidApi() {

	}

	public static synchronized IpayOpenidApi getInstance() {
		if (instance == null) {
			instance = new IpayOpenidApi();
		}
		return instance;
	}
	
	/**
	 * A new CallbackHandler is made per call, and the no-argument Handler constructor binds it to
	 * the calling thread's Looper, so these calls need a thread that has one.
	 */
	private Handler getHandler() {
		return new CallbackHandler(this);
	}

	@Override
	public void clearUserDC(Activity activity) {
		AccountCacheHelper.getInstance().removeUserDc(activity, AccountManager.getInstance().voucher);
	}

	@Override
	public void userAuth(final Activity activity, LoginEntity bean, final IAuthCallback accountCallback) {
		// A null bean is ignored, and the callback is then never called.
		if (bean != null) {
			this.mRegType = bean.getRegType();
			mAccountCallback = accountCallback;
			AuthFlow.getInstance().setHandler(getHandler());
			// flowType is set to 2 only when back is allowed; otherwise it keeps whatever an
			// earlier call left in the static field.
			if(bean.isCanBack()){
				AuthFlow.flowType = 2;
			}
			login_show_view(activity, bean);
		}
	}

	@Override
	public void userRegister(final Activity activity, LoginEntity bean, IAuthCallback accountCallback) {
		// Unlike userAuth there is no null check here, so bean must be non-null.
		this.mRegType = bean.getRegType();
		mAccountCallback = accountCallback;
		AuthFlow.getInstance().setHandler(getHandler());
		// Marks the entity as not a login, which LoginFormView reads to build the phone and
		// SMS-code fields.
		bean.setLogin(false);
		// With flowType 1, LoginFormView hides the back button and ignores back clicks unless
		// regType is 4.
		if (!bean.isCanBack()) {
			AuthFlow.flowType = 1;
		}
		regist_show_view(activity, bean);
	}
	
	/**
	 * 没有注册 显示设置密码界面
	 */
	private void regist_show_view(Activity activity,LoginEntity bean) {
		Intent intent = new Intent();
		if(!bean.isPhoneOccupied()){
			Bundle extras = new Bundle();
			extras.putString("REQUEST_STRING_USERNAME", bean.getUserName());
			extras.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
			extras.putString("REQUEST_STRING_SMSCODE", bean.getSmsCode());
			intent.setClass(activity, RegSetPwdActivity.class);
			intent.putExtras(extras);
			// The overload that takes an options Bundle exists only from API 16, so older devices
			// use the two-argument call; both use request code 100.
			if(Build.VERSION.SDK_INT>15){
				activity.startActivityForResult(intent,100, extras);
			}else{
				activity.startActivityForResult(intent,100);
			}
		}else{
			// Occupied phone: the whole entity travels under the TAG key to RegistActivity, which
			// is started without expecting a result.
			intent.putExtra(TAG, bean);
			intent.setClass(activity, RegistActivity.class);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 已经注册 显示登陆界面
	 */
	private void login_show_view(Activity activity, LoginEntity bean) {
		Intent intent = new Intent();
		// Same as regist_show_view, except that an occupied phone opens LoginActivity.
		if(!bean.isPhoneOccupied()){
			Bundle extras = new Bundle();
			extras.putString("REQUEST_STRING_USERNAME", bean.getUserName());
			extras.putString("REQUEST_STRING_SMSCODE", bean.getSmsCode());
			extras.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
			intent.setClass(activity, RegSetPwdActivity.class);
			intent.putExtras(extras);
			if(Build.VERSION.SDK_INT>15){
				activity.startActivityForResult(intent,100, extras);
			}else{
				activity.startActivityForResult(intent,100);
			}
		}else{
			intent.putExtra(TAG, bean);
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
		}
	}
}
