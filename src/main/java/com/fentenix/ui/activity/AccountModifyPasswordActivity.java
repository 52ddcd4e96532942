/*
 * Drives the screen for changing or setting a payment password. onCreate builds the title bar and
 * password field from resources looked up by name, reads the launch mode and risk-control flag
 * from the Intent, and posts the first entry step to a Handler. Step changes and results travel as
 * Message what codes through sendMessageWhat to ModifyMessageHandler, which is bound to this
 * activity. The server reply arrives in SetPasswordCallback, which closes the shared
 * loadingDialog. On success it updates the account cache and Cashier data; otherwise it shows a
 * tip dialog that carries the return code. Back handling depends on MODIFY_STATE: the first step
 * asks before leaving, and the second returns to the first.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.Logger;
import com.fentenix.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountModifyPasswordActivity extends BaseActivity implements OnClickListener{
	private final String tag = AccountModifyPasswordActivity.class.getSimpleName();
	// GUI控件
	TitleBarHelper titleBar;
	TextView tipView;
	Button submitButton;
	PasswordEditText passwordEdit;
	/**
	 * Intent extra keys and values: PASSWORD_KEY carries the mode string, and only a value equal
	 * to SET_PASSWORD changes the title. KEY_RiskControl carries a boolean that defaults to false.
	 */
	public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";//修改密码
	public static final String SET_PASSWORD = "SET_PASSWORD";//设置密码
	public static final String PASSWORD_KEY = "MODIFY_KEY";
	public static final String KEY_RiskControl = "KEY_RiskControl";
	String newPassword;
	String confirmPassword;	
	/**
	 * Shared by showLoadingDialog and each dismissal path. Every path sets it back to null after
	 * closing it, so a second dismiss does nothing.
	 */
	IPayLoadingDialog loadingDialog;
	String modifyType;
	boolean riskControl = false;	
	// 内部启动常量
	public final int  MODIFY_STATE_NEW_PASSWORD_1 = 1;
	public final int  MODIFY_STATE_NEW_PASSWORD_2 = 2;
	// 消息Code
	private final int MSG_LOAD = 1000;
	private final int MSG_SAVE = 2000;
	private final int MSG_FINISH = 3000;
	private final int MSG_RETRY = 100;
	
	/**
	 * Starts at 0, which matches neither step, so back() does nothing until the state holds 1 or
	 * 2.
	 */
	public int MODIFY_STATE = 0;
	public final int RetCode_351 = 6411;
	public final int RetCode_352 = 6400;
	public final int RetCode_2020 = 2020;
	public final int RetCode_2010 = 2010;
	public final int RetCode_other = 99999;
	public final int RetCode_0 = 0;
	
	private RelativeLayout backLayout;
	
	 @Override
	 public void onClick(View view) {
		 // Resource ids are resolved by name at runtime, so this compares against the id of the
		 // back layout registered in onCreate.
		 if(view.getId() == ResourceLookup.id(this, "title_bar_layout_back")){
			 back();
		 }
	 }
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.layout(this, "ipay_ui_modify_password_layout"));
		// 设置GUI
		View title_view = findViewById(ResourceLookup.id(this, "fentenix_ui_title_bar"));
		titleBar = new TitleBarHelper(this, title_view);
		titleBar.setTitle("修改支付密码");	
		titleBar.setRightTitle("星云收银台");
		titleBar.setButtonVisibility(-1,View.GONE);
		
		//标题栏返回按钮
		backLayout = (RelativeLayout) title_view.findViewById(ResourceLookup.id(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);
		
		tipView = (TextView)this.findViewById(ResourceLookup.id(this, "tv_tip"));
		passwordEdit = (PasswordEditText)this.findViewById(ResourceLookup.id(this,"passwordEditText"));
		
		Intent intent = this.getIntent();
		modifyType = intent.getStringExtra(PASSWORD_KEY);
		riskControl = intent.getBooleanExtra(KEY_RiskControl, false);
		// A missing extra leaves modifyType null, and the null-safe equals on the literal treats
		// that as modify mode, so the default title stays.
		if("SET_PASSWORD".equals(modifyType)){
			titleBar.setTitle("设置支付密码");
		}
		passwordEdit.setOnClickListener(new PasswordClickListener(this));
		// When the network type is reported as 0, the field is made unfocusable; its click
		// listener and text watcher are still attached.
		if (NetworkUtils.getNetworkType(this)==0) {
			passwordEdit.setFocusable(false);
		}
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		submitButton = (Button)this.findViewById(ResourceLookup.id(this, "btn_submit"));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		
		// The first step is entered by the handler after onCreate returns, not directly. The
		// handler field is already set, because field initializers run when the activity is
		// constructed.
		sendMessageWhat(MODIFY_STATE_NEW_PASSWORD_1);
		
	}
	
	/**
	 * Receives the outcome of the set-password request. onPostExeute and onError both close the
	 * outer activity's loadingDialog before doing anything else.
	 */
	final class SetPasswordCallback implements RequestCallback{
		@Override
		public final void onPreExecute(){
			
		}
		
		@Override
		public final void dismissPD(){
			// If the dialog exists but is no longer showing, the reference is kept.
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
					
					loadingDialog = null;
				}
			}
		}
		
		@Override
		public final void onPostExeute(JSONObject result) {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
					
					loadingDialog = null;
				}
			}
			Logger.info("设置支付密码Json："+ result.toString());

			
			// A null decode result is treated below as a failure with code -1.
			SetAccountInfoResp respData = (SetAccountInfoResp) SetAccountInfoResp
					.decodeJson(SetAccountInfoResp.class, result);
		
			// Success requires header RetCode 0. Any returned user, recharge-type list and order
			// are pushed into AccountCacheHelper and the Cashier singleton before MSG_FINISH is
			// posted.
			if (respData != null && respData.getmHeader().RetCode == 0) {
				if (respData.userInfo != null) {
					AccountCacheHelper.getInstance().addOrUpdateAccount(AccountModifyPasswordActivity.this,
							respData.userInfo);
				}

				// 更新CacheData相关
				if (respData.RechrTypeList != null) {
					Cashier.instance().nofityChargeTypeInfo(
							respData.RechrTypeList);
				}

				if (respData.order != null) {
					Cashier.instance().notifyFeeInfo(respData.order);
					Cashier.instance().notifyPayTypeInfo(respData.order);
				}
				
				sendMessageWhat(MSG_FINISH);	//  修改成功

				return;
			}else{
				// Example: a reply with RetCode 2010 and an empty ErrMsg gives error 2010 and the
				// ipay_network_unconnent text. A reply that does not decode gives -1 with the same
				// fallback text.
				int error = respData!=null ? respData.getmHeader().RetCode : -1;
				String str = respData!=null && !TextUtils.isEmpty(respData.getmHeader().ErrMsg) ? respData.getmHeader().ErrMsg : ResourceLookup.string(AccountModifyPasswordActivity.this, "ipay_network_unconnent"); 
				Logger.error(str);
				
				//修改错误，user字段返回了，则 存到缓存
				if(respData!=null&&respData.userInfo!=null){
					AccountCacheHelper.getInstance().addOrUpdateAccount(AccountModifyPasswordActivity.this,
							respData.userInfo);
				}
				
				CommonDialog.Builder builder2 = new CommonDialog.Builder(AccountModifyPasswordActivity.this);
				builder2.setTitle("提  示");
				LayoutInflater inflater = LayoutInflater.from(AccountModifyPasswordActivity.this);
				View layout = inflater.inflate(ResourceLookup.layout(AccountModifyPasswordActivity.this, "ipay_ui_common_tip_layout"), null);
				 TextView txt = (TextView)layout.findViewById(ResourceLookup.id(
							AccountModifyPasswordActivity.this, "tv_tip"));
				 ImageView view = (ImageView)layout.findViewById(ResourceLookup.id(
						 AccountModifyPasswordActivity.this, "image_tip"));
				 view.setVisibility(View.GONE);
				 txt.setText(str);
				builder2.setContentView(layout);
				// The code and text go to ErrorDialogListener, the same listener that
				// showErrorDialog attaches.
				builder2.setPositiveButton("确  定",  new ErrorDialogListener(AccountModifyPasswordActivity.this,error,str));
				builder2.show();	
			}
			
		}

		@Override
		public final void onError(JSONObject result) {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
					
					loadingDialog = null;
				}
			}
			String str = "";
			int retcode = -1;
			// getString runs first, so a reply without ErrMsg throws before RetCode is read and
			// retcode stays -1. For example, {"RetCode":5} yields -1 and the fallback text.
			try {
				str = result.getString("ErrMsg");
				retcode = result.getInt("RetCode");		
			} catch (JSONException e) {
				e.printStackTrace();
			}
			str = TextUtils.isEmpty(str) ? ResourceLookup.string(AccountModifyPasswordActivity.this, "ipay_network_unconnent") : str;
			// This path builds no dialog here; the code and message are handed to ErrorWrapper
			// instead.
			ErrorWrapper.init(AccountModifyPasswordActivity.this).onWrapper(retcode,str);
		}

	}
	
	
	/**
	 * Builds a fresh Message with only the what code set, so the handler can branch on the code
	 * alone.
	 */
	final void sendMessageWhat(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	private Handler handler = new ModifyMessageHandler(this);
	
	/**
	 * 显示错误提示框
	 */
	static void showErrorDialog(AccountModifyPasswordActivity activity, String title, String message, int retCode) {
		CommonDialog.Builder builder = new CommonDialog.Builder(activity);
		builder.setTitle(title);
		View layout = LayoutInflater.from(activity).inflate(ResourceLookup.layout(activity, "ipay_ui_common_tip_layout"), null);
		TextView txt = (TextView)layout.findViewById(ResourceLookup.id(activity, "tv_tip"));
		((ImageView)layout.findViewById(ResourceLookup.id(activity, "image_tip"))).setVisibility(View.GONE);
		txt.setText(message);
		builder.setContentView(layout);
		builder.setPositiveButton("确  定", new ErrorDialogListener(activity, retCode, message));
		builder.show();
	}
	
	/**
	 * 两次输入的密码是否一致且不为空
	 */
	static boolean isSamePassword(String first, String second) {
		// Both entries must be non-empty and equal. For example, ("123456","123456") gives true,
		// ("","") gives false and ("123456","654321") gives false.
		if (!"".equals(first) && !"".equals(second) && first.equals(second)) {
			return true;
		}
		return false;
	}
	
	static void showLoadingDialog(AccountModifyPasswordActivity activity) {
		// Replaces loadingDialog with a new dialog without closing any earlier one.
		activity.loadingDialog = new IPayLoadingDialog(activity);
		activity.loadingDialog.setMessage("正在保存设置...");
		activity.loadingDialog.show();
	}
	
	static void dismissLoadingDialog(AccountModifyPasswordActivity activity) {
		// Static counterpart of dismissPD; a dialog that exists but is not showing keeps its
		// reference.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog.cancel();
			activity.loadingDialog = null;
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	public void KeyBoardCancle() {
		// peekDecorView returns null before the window's decor view exists, and then there is
		// nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * 物理返回键
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key always asks for confirmation, whatever MODIFY_STATE holds, unlike
		// back().
		showCancleDialog("提  示", "您确定要放弃修改密码?", 1);
	}
	
	/**
	 * 顶部返回
	 */
	public void back() {
		if(MODIFY_STATE==MODIFY_STATE_NEW_PASSWORD_1) {
			KeyBoardCancle();
			showCancleDialog("提  示", "您确定要放弃修改密码?", 0);
		} else if(MODIFY_STATE==MODIFY_STATE_NEW_PASSWORD_2) {
			sendMessageWhat(MODIFY_STATE_NEW_PASSWORD_1);
		}
	}
   
   /**
    * 返回
    * @param title					标题
    * @param message				提示的内容
    * @param state					页面的状态
    */
	public void showCancleDialog(String title, String message, int state) {
		// A null or empty title or message falls back to a default. For example,
		// showCancleDialog(null, "", 0) shows the default tip title with the exit prompt.
		if(title == null || "".equals(title)){
			title = "提  示";
		}
		if(message == null || "".equals(message)) {
			message = "您确定要退出？";
		}
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setMessageCenter(true);
		// The cancel and confirm actions live in CancelListener and ConfirmExitListener, both
		// bound to this activity.
		builder.setNegativeButton("取  消",new CancelListener(this));
		builder.setPositiveButton("确  定",new ConfirmExitListener(this));
		builder.show();
	}
	
	
	

}
