/*
 * Password-setting step of registration: the user enters a password for the username and SMS code
 * given in the intent, then submits it through AccountManager. Step changes are requested by
 * posting a message whose what field is the target step to RegSetPwdHandler. Both back presses and
 * the title-bar back area send step 2 back to step 1. Results go to AuthFlow's handler.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.openid.channel.ipay.AuthFlow;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.openid.channel.ipay.view.PasswordEditText;
import com.fentenix.openid.channel.ipay.view.TitleBarView;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.NetworkUtils;

public class RegSetPwdActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * These step values are passed as Message.what by postStep and are compared against the step
   * field.
   */
  public final int stepInput = 1;
  public final int stepConfirm = 2;
  public int step = 0;
  public final int retCodeServer = 6411;
  public final int retCodeSession = 352;
  public final int retCodeMax = 99999;
  public final int retCodeSuccess = 0;
  private final int messageStart = 1000;
  private final int messageResult = 2000;
  private final int messageFinish = 3000;
  /**
   * Matches the request code that RegistActivity's onActivityResult waits for.
   */
  private final int requestCodeSetPwd = 100;
  private RelativeLayout backButtonLayout;
  private LinearLayout contentLayout;
  private Handler handler = new RegSetPwdHandler(this);
  boolean isPhoneOccupied;
  private boolean paySucceeded;
  PasswordEditText passwordEdit;
  String password;
  String passwordRepeat;
  String smsCode;
  Button submitButton;
  TextView tipText;
  final String tag = RegSetPwdActivity.class.getSimpleName();
  TitleBarView titleBar;
  String username;

  /**
   * Wraps the step number in a new Message's what field and queues it, so the change happens when
   * the handler processes it, not during this call.
   */
  final void postStep(int step)
  {
    Message message = new Message();
    message.what = step;
    this.handler.sendMessage(message);
  }

  // Forwards the result to the auth flow's handler and closes this screen on success
  static void notifyResult(RegSetPwdActivity activity, int resultCode, Response response)
  {
    Message message = new Message();
    // arg1 of 2000 marks the message as a result, with the code in arg2 and the response in obj.
    message.arg1 = 2000;
    message.arg2 = resultCode;
    message.obj = response;
    AuthFlow.getInstance().getHandler().sendMessage(message);
    if (resultCode == 0)
    {
      // RESULT_OK lets RegistActivity, waiting on request 100, close itself too.
      activity.setResult(RESULT_OK);
      activity.finish();
    }
  }

  /**
   * Stores the credentials on the shared AccountManager singleton before calling register, and a
   * null smsCode keeps whatever code is already stored.
   */
  static void submitPassword(RegSetPwdActivity activity, String username, String password, String smsCode)
  {
    AccountManager.getInstance().username = username;
    AccountManager.getInstance().password = password;
    if (smsCode != null)
      AccountManager.getInstance().smsCode = smsCode;
    AccountManager.getInstance().register(activity, new RegisterCallback(activity, activity));
  }

  /**
   * Returns true only when both strings are non-empty and equal: "abc" and "abc" pass, while ""
   * and "" fail. A null first argument throws when equals is called on it.
   */
  static boolean isSamePassword(String first, String second)
  {
    if ((!"".equals(first)) && (!"".equals(second)) && (first.equals(second)))
      return true;
    return false;
  }

  public final void hideKeyboard()
  {
    // peekDecorView returns null before the window has a view, and then there is nothing to hide
    // the keyboard from.
    View decorView = getWindow().peekDecorView();
    if (decorView != null)
    {
      ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(decorView.getWindowToken(), 0);
      return;
    }
  }

  /**
   * When the phone is occupied and payment has not succeeded, back on step 1 asks for confirmation
   * first. In every other state, back on step 2 returns to step 1. Any remaining case, such as
   * step 1 with no occupied phone, does nothing.
   */
  public void onBackPressed()
  {
    if (this.isPhoneOccupied)
    {
      if (!this.paySucceeded)
      {
        if (this.step == 1)
        {
          hideKeyboard();
          String title = "提  示";
          String message = "您确定要放弃设置密码?";
          if ("".equals(title))
            title = "提  示";
          if ("".equals(message))
            message = "您确定要退出？";
          CommonDialog.Builder builder = new CommonDialog.Builder(this);
          builder.setTitle(title);
          builder.setMessage(message);
          builder.setMessageCenter(true);
          builder.setNegativeButton("取  消", new DismissDialogListener(this));
          builder.setPositiveButton("确  定", new DismissAndFinishListener(this));
          builder.show();
        }
        else if (this.step == 2)
        {
          postStep(1);
          return;
        }
      }
      else if (this.step == 2)
      {
        postStep(1);
        return;
      }
    }
    else if (this.step == 2)
    {
      postStep(1);
      return;
    }
  }

  public void onClick(View view)
  {
    // The title-bar back area acts only on step 2, sending it back to step 1.
    if ((view.getId() == ResourceLookup.getId(this, "title_bar_layout_back")) && (this.step == 2))
      postStep(1);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.contentLayout = ((LinearLayout)LayoutInflater.from(this).inflate(ResourceLookup.getLayout(this, "ipay_openid_regist_modify_password"), null));
    setContentView(this.contentLayout);
    View titleView = LayoutInflater.from(this).inflate(ResourceLookup.getLayout(this, "ipay_openid_ui_title_bar_activity"), this.contentLayout);
    this.titleBar = new TitleBarView(this, titleView);
    this.titleBar.setTitle("设置密码");
    this.titleBar.setSubTitle("云帆支付");
    this.titleBar.setRightButton(-1, View.GONE);
    this.backButtonLayout = ((RelativeLayout)titleView.findViewById(ResourceLookup.getId(this, "title_bar_layout_back")));
    this.backButtonLayout.setOnClickListener(this);
    this.tipText = ((TextView)findViewById(ResourceLookup.getId(this, "tv_tip")));
    this.passwordEdit = ((PasswordEditText)findViewById(ResourceLookup.getId(this, "passwordEditText")));
    this.passwordEdit.setOnClickListener(new PasswordInputClickListener(this));
    // At network type 0 the password field cannot take focus, though its click listener is still
    // attached.
    if (NetworkUtils.getNetworkType(this) == 0)
      this.passwordEdit.setFocusable(false);
    this.passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    this.submitButton = ((Button)findViewById(ResourceLookup.getId(this, "btn_submit")));
    this.submitButton.setOnClickListener(new SubmitRegisterListener(this));
    postStep(1);
    // Extras must be present: username and smsCode are null when their keys are missing, and both
    // flags default to false.
    this.username = getIntent().getExtras().getString("REQUEST_STRING_USERNAME");
    this.smsCode = getIntent().getExtras().getString("REQUEST_STRING_SMSCODE");
    this.isPhoneOccupied = getIntent().getExtras().getBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
    this.paySucceeded = getIntent().getExtras().getBoolean("REQUEST_STRING_ISPAYSUCCESS", false);
    Logger.debug("username:" + this.username);
    // The SMS code is masked in the log, while the username is logged in full.
    Logger.debug("smscode:***");
  }

  /**
   * Shows a long toast centred on screen, built on the application context.
   */
  public void showToastAtCenter(String message)
  {
    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }
}
