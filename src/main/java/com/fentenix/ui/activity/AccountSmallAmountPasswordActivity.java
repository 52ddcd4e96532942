/*
 * Runs the screen where the user sets a payment password. onCreate reads the pay-success,
 * lead-registration and wind-control flags from the Intent and uses them to show or hide the
 * title-bar back icon. It also wires the password field and submit button to a watcher and a
 * listener bound to this activity. A mode field decides what back does, and mode changes are
 * posted as Message what codes to SmallAmountMessageHandler. Static helpers show the error tip
 * dialog, compare two entries, and open or close the shared progress dialog.
 */
package com.fentenix.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.Logger;

/**
 * 支付密码设置
 */
public class AccountSmallAmountPasswordActivity extends BaseActivity implements OnClickListener{
	final String tag = AccountSmallAmountPasswordActivity.class.getSimpleName();
	
	//标题栏
	private TitleBarHelper titleBar;
	private RelativeLayout backLayout;
	TextView tipView;
	private boolean hasUserName = false;
	Button submitButton;
	PasswordEditText passwordEdit;
	
	//内部启动常量
	private final int MODE_NORMAL = 0;//普通
	private final int MODE_SUCCESS = 1;//设置成功页面
	private final int MODE_FROM_PAY = 2;//从支付过来的
	private final int MODE_LEAD_REG = 3;//注册引导
	/**
	 * Starts at MODE_NORMAL. The what codes posted to the handler reuse these mode numbers, e.g.
	 * MODE_NORMAL sends what 0.
	 */
	int mode = MODE_NORMAL;
	
	//系统症结Code
	public final int RetCode_351 = 6411;
	public final int RetCode_352 = 6400;
	public final int RetCode_2020 = 2020;
	public final int RetCode_2010 = 2010;
	public final int RetCode_other = 99999;
	public final int RetCode_0 = 0;
	private boolean isPaySuccess;
	int leadRegFlag;
	boolean isWindControl;
	TextView leftTitleView;
	String newPassword;
	String confirmPassword;
	
	public static final int CODE_SET_PAY_PWD = 100; //set p.w.d.
	
	 @Override
	 public void onClick(View view) {
		 if(view.getId() == ResourceLookup.id(this, "title_bar_layout_back")){
			 // After a successful payment, back in normal mode only shows a toast and the screen
			 // stays open. In from-pay mode with leadRegFlag 3, back returns to normal mode
			 // instead of closing.
			 if(isPaySuccess && mode == MODE_NORMAL){
				 Toast.makeText(this, "为了您的账户安全，请设置支付密码", Toast.LENGTH_LONG).show();
			 }else if(mode == MODE_NORMAL){
				 finish();
			 }else if(mode == MODE_SUCCESS){
				 sendMessageWhat(MODE_NORMAL);
			 }else if(mode==MODE_FROM_PAY){
				 if(leadRegFlag==3){
					 sendMessageWhat(MODE_NORMAL); 
				 }else{
					 finish();
				 }
				 
			 }else{
				 finish();
			 }
		 }
	 }
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.layout(this, "ipay_ui_small_password_layout"));
		
		// hasUserName records whether SDKMain reports a non-empty user name.
		String userNameText = SDKMain.getInstance().getUserName();//用户名
		if (TextUtils.isEmpty(userNameText)) {
			hasUserName = false;
			Logger.debug(" ---userName: 空");
		} else {
			hasUserName = true;
			Logger.debug(" ---userName: "+SDKMain.getInstance().getUserName());
		}
		
		
		isPaySuccess = this.getIntent().getBooleanExtra("isPaySuccess", false);
		// A missing leadRegFlag defaults to MODE_LEAD_REG, which is 3.
		leadRegFlag  = this.getIntent().getIntExtra("leadRegFlag", MODE_LEAD_REG);
		isWindControl = this.getIntent().getBooleanExtra("isWindControl", false);
		View title_view = findViewById(ResourceLookup.id(this, "fentenix_ui_title_bar"));
		leftTitleView = (TextView)findViewById(ResourceLookup.id(AccountSmallAmountPasswordActivity.this, "tv_left_title_master"));//标题
		titleBar = new TitleBarHelper(this, title_view);
		titleBar.setTitle("设置密码");	
		titleBar.setRightTitle("星云收银台");
		titleBar.setButtonVisibility(-1,View.GONE);
		backLayout = (RelativeLayout) title_view.findViewById(ResourceLookup.id(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);
		// Example: with no extras, isWindControl is false and leadRegFlag is 3, so the back icon
		// is hidden; wind control or any other flag shows it. The back layout receives clicks in
		// either case.
		if(isWindControl || leadRegFlag!=MODE_LEAD_REG){
			findViewById(ResourceLookup.id(this, "iv_left_button_back")).setVisibility(View.VISIBLE);
		}else{
			findViewById(ResourceLookup.id(this, "iv_left_button_back")).setVisibility(View.GONE);
		}
		
		tipView = (TextView)this.findViewById(ResourceLookup.id(this, "tv_password_tip"));
		tipView.setText("请设置星云支付密码，建议勿与银行卡取款密码相同");
		passwordEdit = (PasswordEditText)this.findViewById(ResourceLookup.id(this,"passwordEditText"));
		passwordEdit.addTextChangedListener(new SmallAmountPasswordTextWatcher(this));
		submitButton = (Button)this.findViewById(ResourceLookup.id(this, "btn_submit"));
		// Hidden at start; its listener is attached now so the button works once it is made
		// visible.
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(new SmallAmountSubmitClickListener(this));
		
	}
	
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}



	/**
	 * 物理返回键
	 */
	@Override
	public void onBackPressed() {
		// Same branches as onClick, except the last cases defer to the platform back handling
		// instead of calling finish directly.
		if(isPaySuccess && mode == MODE_NORMAL){
			Toast.makeText(this, "为了您的账户安全，请设置支付密码", Toast.LENGTH_LONG).show();
		}else if(mode == MODE_NORMAL){
			finish();
		}else if(mode == MODE_SUCCESS){
			sendMessageWhat(MODE_NORMAL);
		}else if(mode==MODE_FROM_PAY){
			if(leadRegFlag==3){
				 sendMessageWhat(MODE_NORMAL); 
			 }else{
				 super.onBackPressed();
			 }				
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 显示错误提示框
	 */
	static void showErrorDialog(AccountSmallAmountPasswordActivity activity, String title, String message, int retCode) {
		CommonDialog.Builder builder = new CommonDialog.Builder(activity);
		builder.setTitle(title);
		View layout = LayoutInflater.from(activity).inflate(ResourceLookup.layout(activity, "ipay_ui_common_tip_layout"), null);
		TextView txt = (TextView)layout.findViewById(ResourceLookup.id(activity, "tv_tip"));
		((ImageView)layout.findViewById(ResourceLookup.id(activity, "image_tip"))).setVisibility(View.GONE);
		txt.setText(message);
		builder.setContentView(layout);
		// Same tip layout as the modify screen, but with a 我知道了 button and
		// SmallAmountErrorDialogListener, which receives the code and text.
		builder.setPositiveButton("我知道了", new SmallAmountErrorDialogListener(activity, retCode, message));
		builder.show();
	}
	
	/**
	 * 两次输入的密码是否一致且不为空
	 */
	static boolean isSamePassword(String first, String second) {
		// Non-empty and equal entries give true; for example, ("", "") gives false.
		if (!"".equals(first) && !"".equals(second) && first.equals(second)) {
			return true;
		}
		return false;
	}
	
	static void dismissLoadingDialog(AccountSmallAmountPasswordActivity activity) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog.cancel();
			activity.loadingDialog = null;
		}
	}
	
	static void showLoadingDialog(AccountSmallAmountPasswordActivity activity) {
		// Stores the dialog returned by IPayLoadingDialog.show in the ProgressDialog field; any
		// earlier dialog is not closed.
		activity.loadingDialog = IPayLoadingDialog.show(activity, "", "请稍候...");
	}
	 
	/**
	 * The handler field is set when the activity is constructed, before any click or back event
	 * can call this.
	 */
	final void sendMessageWhat(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	private Handler handler = new SmallAmountMessageHandler(this);
	/**
	 * Shared with the static helpers, and set back to null once dismissed.
	 */
	ProgressDialog loadingDialog;
}
