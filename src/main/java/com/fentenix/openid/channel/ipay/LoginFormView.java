/*
 * Builds a login or registration form in code, choosing its fields from entity.isLogin(). Login
 * mode takes a user name of up to 24 characters and a masked password; register mode takes an
 * 11-digit phone number and a six-digit SMS code with a send-code button. Listener and callback
 * classes in this package read and write the package-private fields directly. Submitting hands the
 * stripped input to the shared AccountManager, either to verify the SMS code or to log in, and
 * results reach the host app as arg1 1000 messages on AuthFlow's handler. A Timer drives the
 * resend countdown and is stopped when the view detaches.
 */
package com.fentenix.openid.channel.ipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.openid.channel.ipay.model.SessionState;
import com.fentenix.openid.channel.ipay.ui.RegistActivity;
import com.fentenix.openid.channel.ipay.view.InputFieldView;
import com.fentenix.openid.channel.ipay.view.TitleBarView;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.OneShotTimer;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFormView extends LinearLayout implements View.OnClickListener {
	
	static final String TAG = LoginFormView.class.getSimpleName();

	// buttons
	Button verifyButton;// 获取验证码
	/**
	 * Starts disabled; updateSubmitState enables it once both fields hold enough characters.
	 */
	Button submitButton;// 登录、注册

	// Title Bar
	private TitleBarView titleBar;
	private LinearLayout input_layout;
	private ImageView backButton;
	private RelativeLayout backLayout;
	//提示
	private LinearLayout tipLayout;
	private TextView tipText;
	
	// main entity
	LoginEntity entity;
	/**
	 * The constructor's context cast to Activity, used for finishing, toasts and resource lookups.
	 */
	Activity activity;

	// Controls
	// 控制区域
	private TextView gotoRegisterText;
	private TextView gotoFontMsgText;
	// 用户名输入区域
	InputFieldView usernameInput;
	EditText usernameEdit;
	// 密码（验证码）输入区域
	InputFieldView passwordInput;
	EditText passwordEdit;

	// 倒计时
	int countdownTotal = 60;
	/**
	 * Seconds left in the resend countdown; startCountdown resets it to countdownTotal, and
	 * CountdownTask decrements it once per tick on the Timer thread.
	 */
	int remainingSeconds;
	/**
	 * Shared with CountdownTask, which cancels it and sets it to null once remainingSeconds drops
	 * below zero.
	 */
	TimerTask countdownTask;
	/**
	 * Created on the constructing thread, so the 10001 and 10002 messages that CountdownTask sends
	 * from the Timer thread are handled there rather than on the timer.
	 */
	Handler handler;
	/**
	 * Same values that CountdownTask sends as literals; in this class only finishMessage is used,
	 * by startCountdown.
	 */
	private final int tickMessage = 10001;
	private final int finishMessage = 10002;

	private ProgressDialog loadingDialog;
	ImageView clearButton;
	private Timer timer;
	private AccountCacheHelper accountCache;
	/** 手机号、验证码输入模式 */
	private NumberKeyListener phoneKeyListener;
	/** 登录时用户名、密码输入模式 */
	private NumberKeyListener numericKeyListener;
	/** 验证码输入框焦点变化时校验手机号 */
	private OnFocusChangeListener focusListener;

	/**
	 * context must be an Activity and bean non-null. showKeyboard true also pops the keyboard after a
	 * delay.
	 */
	public LoginFormView(Context context, boolean showKeyboard, LoginEntity bean) {
		super(context);
		accountCache = AccountCacheHelper.getInstance();
		phoneKeyListener = new PhoneKeyListener(this);
		numericKeyListener = new NumericKeyListener(this);
		focusListener = new PhoneFocusListener(this);
		remainingSeconds = countdownTotal;
		handler = new CountdownHandler(this);
		// Throws ClassCastException unless context is an Activity, and bean must be non-null
		// because isLogin() is called on it below.
		activity  =(Activity) context;
		entity = bean;
		
		setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Inflating with this as root attaches the layout's views to this LinearLayout, which is
		// why findViewById on this finds them.
		LayoutInflater.from(context).inflate(ResourceLookup.getLayout(context, "ipay_openid_login_h"), this);

		View titleView = findViewById(ResourceLookup.getId(activity, "v_title_aipay"));
		TextView subTitleText = (TextView) titleView.findViewById(ResourceLookup.getId(activity, "tv_left_title_sub"));
		subTitleText.setText("示例收银台");
		
		tipLayout = (LinearLayout) findViewById(ResourceLookup.getId(context, "relativeLayout_login_register_tip"));
		tipText = (TextView) findViewById(ResourceLookup.getId(context, "tv_tips"));
		input_layout = (LinearLayout) findViewById(ResourceLookup.getId(context, "input_layout"));
		submitButton = (Button) findViewById(ResourceLookup.getId(context, "btn_submit"));
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(false);
		gotoRegisterText = (TextView) findViewById(ResourceLookup.getId(context, "tv_goto_regist"));
		gotoFontMsgText = (TextView) findViewById(ResourceLookup.getId(context, "tv_goto_font_msg"));

		//
		// 手机号输入框
		//
		SessionState session;
		// Each field gets its own freshly prepared SessionState carrying the strings that its
		// InputFieldView is built with.
		session = new SessionState();
		session.markReady();
		if (this.entity.isLogin()) {
			session.setVoucher("用户名");
			session.setUsername("4~24位字符");
			session.clearPhoneOccupied();
			usernameInput = new InputFieldView(activity, session, new InputWatcher(this));
			usernameEdit = this.usernameInput.getEditTextInput();
			clearButton = this.usernameInput.getImageViewClear();
			// Login mode uses NumericKeyListener for accepted keys and limits the name to 24
			// characters.
			usernameEdit.setKeyListener(numericKeyListener);
			usernameEdit.setFilters(new InputFilter[] { new LengthFilter(24) });
			// Prefills the cached account's login name and puts the cursor after its last
			// character; with no cached account the name is empty and nothing is filled.
			AccountBean account = AccountCacheHelper.getInstance().getCurAccount();
			String username = account == null ? "" : account.getLoginName();
			//默认填写缓存的用户名到输入框 
			if(!TextUtils.isEmpty(username)){
				usernameEdit.setText(username);
				usernameEdit.setSelection(username.length());
			}
		} else {
			session.setVoucher("用户名");
			session.setUsername("请输入手机号码");
			session.clearPhoneOccupied();
			usernameInput = new InputFieldView(activity, session, new PhoneInputWatcher(this));
			usernameEdit = this.usernameInput.getEditTextInput();
			clearButton = this.usernameInput.getImageViewClear();
			// Register mode uses the phone key listener and caps input at 11 characters, the
			// length PhoneFocusListener later demands.
			usernameEdit.setKeyListener(phoneKeyListener);
			usernameEdit.setFilters(new InputFilter[] { new LengthFilter(11) });
		}
		
		input_layout.addView(usernameInput);

		//
		// 密码（验证码）输入框
		//
		session = new SessionState();
		session.markReady();
		
		if(this.entity.isLogin()){
			session.setVoucher("密    码");
			session.setUsername("请输入密码");
			passwordInput = new InputFieldView(activity, session,new PasswordInputWatcher(this));
			passwordEdit = this.passwordInput.getEditTextInput();
			// The password field shares the login key listener and hides its characters through
			// PasswordTransformationMethod.
			passwordEdit.setKeyListener(numericKeyListener);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			session.setVoucher("验证码");
			session.setUsername("6位数字验证码");
			passwordInput = new InputFieldView(activity, session,new CodeInputWatcher(this));
			passwordEdit = this.passwordInput.getEditTextInput();
			passwordEdit.setFilters(new InputFilter[] { new LengthFilter(6) });
			// The code field checks the phone number on each focus change and caps input at six
			// characters; its verify button is shown but starts disabled, and clicks go to
			// GetCodeClickListener.
			passwordEdit.setOnFocusChangeListener(focusListener);
			passwordEdit.setKeyListener(phoneKeyListener);
			verifyButton = this.passwordInput.getVerifyButton();
			verifyButton.setVisibility(View.VISIBLE);
			verifyButton.setEnabled(false);
			verifyButton.setOnClickListener(new GetCodeClickListener(this));
		} 
		
		session.clearPhoneOccupied();
		
		input_layout.addView(passwordInput);
		
    	LayoutInflater inflater = LayoutInflater.from(activity);
    	// Inflating with a root returns that root, so rootView is this view and the title bar
    	// lookups search the whole form.
    	View rootView = inflater.inflate(ResourceLookup.getLayout(activity, "ipay_openid_ui_title_bar_activity"), this);
    	titleBar = new TitleBarView(activity, rootView);
    	titleBar.setRightButton(-1, View.GONE);
    	backButton = (ImageView)rootView.findViewById(ResourceLookup.getId(activity, "iv_left_button_back"));
    	backLayout = (RelativeLayout) rootView.findViewById(ResourceLookup.getId(activity, "title_bar_layout_back"));
    	backLayout.setOnClickListener(this);

		// 激活底部的入口字样的显示情况
		if (this.entity != null) {
			if (this.entity.isLogin()) {
				// Login without a register link is account switching: the tip shows the cached
				// login name, falling back to AccountCacheHelper.getAccountInfo(0) when the cache
				// has none.
				if (!this.entity.isShowReg()) {
					titleBar.setTitle("切换账号");
					titleBar.setSubTitle("示例收银台");
					tipLayout.setVisibility(View.VISIBLE);
					AccountBean account = accountCache.getCurAccount();
					String username = account == null ? "" : account.getLoginName();
					if(TextUtils.isEmpty(username)){
						username = AccountCacheHelper.getAccountInfo(0);
					}
					tipText.setText("当前账号："+username);
					gotoRegisterText.setVisibility(View.GONE);
				} else {
					titleBar.setTitle("登录账号");
					tipLayout.setVisibility(View.GONE);
					gotoRegisterText.setVisibility(View.VISIBLE);
					gotoRegisterText.setText("注册账号");
				}
				
				backButton.setVisibility(View.VISIBLE);
				submitButton.setText("登  录");
				gotoFontMsgText.setVisibility(View.GONE);
				
			} else {
				
				// Back is hidden only when flowType is 1 and regType is not 4, the same condition
				// under which onClick ignores the back area.
				if(this.entity.getRegType() != 4 && AuthFlow.flowType == 1){
					backButton.setVisibility(View.GONE);
				}else{
					backButton.setVisibility(View.VISIBLE);
				}
				backLayout.setBackgroundResource(ResourceLookup.getDrawable(activity, "fentenix_openid_303030"));
				tipLayout.setVisibility(View.VISIBLE);
				// The tip text depends on regType 1, 2 or 4; any other value hides the tip row.
				if (this.entity.getRegType() == 1){
					tipText.setText("你已支付成功！为保证账户余额安全，请注册并设置支付密码");
				} else if (this.entity.getRegType() == 2){
					tipText.setText("你已支付成功！注册示例账户以便收取活动赠送示例币");
				} else if (this.entity.getRegType() == 4){
					tipText.setText("为提高交易额度，保障您的交易安全，请先完成注册");
				} else{
					tipLayout.setVisibility(View.GONE);
				}
				
				titleBar.setTitle("注册示例账号");
				submitButton.setText("下一步");
				gotoFontMsgText.setVisibility(View.VISIBLE);
				gotoRegisterText.setVisibility(View.VISIBLE);
				gotoRegisterText.setText("点此登录");
			}
		}
		
		// 显示键盘
		if (showKeyboard) {
			focusAndShowKeyboard(usernameEdit);
		} else {
			// With showKeyboard false the field still takes focus, but no keyboard is requested.
			usernameEdit.setFocusable(true);
			usernameEdit.setFocusableInTouchMode(true);
			usernameEdit.requestFocus();
		}
	}

	//发送登录结果，成功时关闭界面
	void sendResult(int resultCode, Response response) {
		// arg1 1000 is one of the two codes that CallbackHandler forwards, so arg2 and response
		// reach IpayOpenidApi.mAccountCallback once the handler's looper processes the message;
		// finish() for code 0 does not wait for that.
		Message msg = new Message();
		msg.arg1 = 1000;
		msg.arg2 = resultCode;
		msg.obj = response;
		AuthFlow.getInstance().getHandler().sendMessage(msg);
		if (resultCode == 0) {
			activity.finish();
		}
	}

	//居中显示提示
	void showToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	//有内容且获得焦点时显示清除按钮
	static void updateClearButton(InputFieldView input) {
		String text = input.getEditTextInput().getText().toString();
		boolean focused = input.getEditTextInput().isFocused();
		// The else path uses INVISIBLE rather than GONE, so the clear icon keeps its space and the
		// field does not shift as text appears.
		if (!TextUtils.isEmpty(text) && focused) {
			setClearButtonVisible(true, input);
			return;
		}
		setClearButtonVisible(false, input);
	}

	//至少11位且以1开头
	static boolean isPhoneNumber(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// For example, 12345678901 passes, 123 fails on length, and an 11-character string
		// starting with 2 fails on prefix; strings longer than 11 characters also pass.
		return phone.length() >= 11 && phone.startsWith("1");
	}

	//用户名至少4位、密码至少6位时启用提交按钮
	void updateSubmitState() {
		if (usernameEdit != null && passwordEdit != null) {
			int usernameLength;
			// Spaces are stripped before counting, so a name typed as "ab c d" counts as 4
			// characters.
			if (!TextUtils.isEmpty(usernameEdit.getText())) {
				usernameLength = usernameEdit.getText().toString().trim().replace(" ", "").length();
			} else {
				usernameLength = 0;
			}
			int passwordLength;
			if (!TextUtils.isEmpty(passwordEdit.getText())) {
				passwordLength = passwordEdit.getText().toString().trim().replace(" ", "").length();
			} else {
				passwordLength = 0;
			}
			Log.d(TAG, "username:" + usernameLength);
			Log.d(TAG, "password:" + passwordLength);
			Log.d(TAG, "minCardNoLength:4");
			Log.d(TAG, "minCardPswLength:6");
			// The 4 and 6 minimums apply in both modes, so in register mode a 4-digit phone plus a
			// 6-digit code already enables submit.
			if (usernameLength < 4 || passwordLength < 6) {
				submitButton.setEnabled(false);
				return;
			}
			submitButton.setEnabled(true);
		}
	}
    
	//启动倒计时器
	public final void startCountdown() {
		// Each call restarts from countdownTotal and cancels any previous task and timer, so only
		// one counter runs.
		remainingSeconds = countdownTotal;
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		// A cancelled java.util.Timer cannot schedule again, so a new one is created every time.
		timer = new Timer();
		countdownTask = new CountdownTask(this);
		if (remainingSeconds > 0) {
			// No initial delay and a 1000 ms period, so the first tick fires at once and then once
			// per second.
			timer.schedule(countdownTask, 0, 1000);
		} else {
			// Reached only if countdownTotal is zero or negative; the finish message is sent
			// without starting the timer.
			handler.sendEmptyMessage(finishMessage);
		}
	}
	
	//显示对话框
    public final void showProgress(Activity activity, String msg) {
        Logger.debug("---this is show prograss---");
        // A new dialog is created on each call and replaces the stored reference, so
        // dismissProgress reaches only the latest one.
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }
    
    //聚焦弹出键盘
    public final void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request runs 200 ms later in ShowKeyboardTask, after focus has been
        // requested here.
        OneShotTimer.schedule(new ShowKeyboardTask(this, editText), 200L);
    }
    
    //关闭提示框
    public final void dismissProgress() {
        Logger.debug("---this is dismiss prograss---");
        // The reference is cleared only after a dismiss; a stored dialog that is not showing is
        // left as is.
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    //隐藏键盘
    private void hideKeyboard() {
        View decorView = activity.getWindow().peekDecorView();
        // peekDecorView returns null while the window has no decor view, and in that case nothing
        // is hidden.
        if (decorView != null) {
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

	/**
	 * Changes visibility only when it differs, switching between VISIBLE and INVISIBLE.
	 */
	private static void setClearButtonVisible(boolean visible,InputFieldView input) {
		if (visible) {
			if (input.getImageViewClear().getVisibility() != View.VISIBLE) {
				input.getImageViewClear().setVisibility(View.VISIBLE);
			}
		} else {
			if (input.getImageViewClear().getVisibility() != View.INVISIBLE) {
				input.getImageViewClear().setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// View ids are resolved by name through ResourceLookup on every click and compared with
		// the clicked view's id.
		if(view.getId() == ResourceLookup.getId(activity, "btn_submit")){
			//登陆 校验
			hideKeyboard();
			// Spaces anywhere in the input are removed, and the cleaned values are written back
			// into entity before either path runs.
			String userName = usernameEdit.getText().toString().trim().replace(" ","");//用户名
			String password = passwordEdit.getText().toString().trim().replace(" ","");//密码或验证吗
			this.entity.setUserName(userName);
			this.entity.setPassword(password);
			if(!entity.isLogin()){
				//注册登录 校验短信验证码 SMS CODE CHECK
				String phoneNO = this.entity.getUserName();
				String smsCode =  this.entity.getPassword();
				EventTracker.track("cashier_check_phonenum", null);
				// Phone and code are stored on the shared AccountManager singleton before
				// verifySmsCode runs, and SmsVerifyCallback also receives them directly.
				AccountManager.getInstance().username = phoneNO;
				AccountManager.getInstance().smsCode = smsCode;
				AccountManager accountManager = AccountManager.getInstance();
				accountManager.verifySmsCode(activity, new SmsVerifyCallback(this, phoneNO,smsCode));
			}else{
				//正常登陆 NOMAL LOGIN
				String accountName = this.entity.getUserName();
				String accountPwd = this.entity.getPassword();
				AccountManager accountManager = AccountManager.getInstance();
				// requestType 1, the user name and the password are set on the shared
				// AccountManager before login, which also receives entity.isAccountSw();
				// LoginResultCallback handles the result.
				accountManager.requestType = 1;
				accountManager.username = accountName;
				accountManager.password = accountPwd;
				accountManager.login(activity, new LoginResultCallback(this,activity),this.entity.isAccountSw());
			}
		}else if(view.getId() == ResourceLookup.getId(activity, "title_bar_layout_back")){
			//返回 
			hideKeyboard();
			if(entity.isLogin()){
				// With flowType 2, leaving login also closes RegistActivity.instance when one is
				// recorded.
				if(AuthFlow.flowType == 2){
					activity.finish();
					if(RegistActivity.instance != null){
						RegistActivity.instance.finish();
					}
				}else{
					activity.finish();
				}
			}else {
				// In register mode the back area does nothing unless regType is 4 or flowType is
				// not 1, matching when the constructor shows the back button.
				if(entity.getRegType() == 4 || AuthFlow.flowType != 1){
					activity.finish();
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so that CountdownTask no longer posts to handler or changes fields after
		// the view leaves its window.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}
}
