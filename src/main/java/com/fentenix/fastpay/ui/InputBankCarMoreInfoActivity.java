/*
 * Collects the extra bank card details a payment flow asks for, checks them, sends them through
 * PayManager and reacts to the replies. onCreate reads a PayResult from the intent extra
 * "cardinfo": its field names decide which input rows are built, and its field entries are shown
 * read-only as summary rows. submitBtn re-runs the field checks to enable or disable the next-step
 * button, and that button calls submitCardInfo. submitCardInfo checks again, builds name/value
 * pairs (the two password fields are RSA-encrypted) and passes them with the main-looper handler
 * to PayManager.requestCardInfo. MessageHandler then switches on msg.arg1 to open the next screen,
 * show a dialog or end the flow, logging events through EventTracker.
 */
package com.fentenix.fastpay.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.core.PayManager;
import com.fentenix.model.JsonNameValue;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.fastpay.model.FieldConfig;
import com.fentenix.fastpay.model.SummaryRow;
import com.fentenix.fastpay.view.InputFieldView;
import com.fentenix.fastpay.view.SummaryRowView;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.RSAHelper;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputBankCarMoreInfoActivity extends BaseActivity implements
		OnClickListener{

	static final String TAG = InputBankCarMoreInfoActivity.class
			.getSimpleName();
	/**
	 * Disabled in onCreate; submitBtn is the only code here that enables it again, and only after
	 * every required field passes.
	 */
	Button nextStepButton;
	private TitleBarHelper titleBar;
	private RelativeLayout titleBarBackLayout;
	/**
	 * Each InputFieldView is created only when cardFieldNames held its key during onCreate and
	 * stays null otherwise, which is why the collect steps in submitCardInfo test for null.
	 */
	InputFieldView userNameField;
	InputFieldView cardIdField;
	InputFieldView expiryField;
	InputFieldView cardPwdField;
	InputFieldView cvn2Field;
	InputFieldView ybCardPwdField;
	private LinearLayout collectLayout;
	private LinearLayout showLayout;
	private LinearLayout phoneLayout;
	private LinearLayout phoneMasterLayout;
	InputFieldView phoneField;
	private TextView tipView;
	Context context;
	private TextView agreementView;
	
	/**
	 * Chosen expiry, passed to the date picker as its starting value. submitCardInfo sends the
	 * year without its first two characters, followed by the month: year "2027" and month "08"
	 * give "2708".
	 */
	String expireYear;
	String expireMonth;

	/**
	 * Set while submitCardInfo validates YBCardPwd and read back by the collect step in the same
	 * call, so the value encrypted is the trimmed text.
	 */
	private String ybCardPassword;
	/**
	 * Key text passed to RSAHelper.encryptByPublicKey for both password fields.
	 */
	private volatile String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs9FrLDMw/acHx5RD8vPjRUp7F/gnmaKIEcq8wHQZCC01QrpDnyXmqktOxkqVYLUpPT3BZNy6mOfc53XYGuin+hwOk6a9fU9zrNVN8zXlO/V/50+oWsPU+J8EQ6bVkHUgWZlg5GPcLwNvKAd7WElC8ZTf0tQhFzI5raajcOGrBwQIDAQAB";

	/**
	 * Field keys the server requires, replaced in onCreate by result.getFieldNames(). Every
	 * view-building and validation branch tests membership by exact key, such as "CVN2", so a key
	 * spelled differently here is skipped silently.
	 */
	ArrayList<String> cardFieldNames = new ArrayList<String>();
	/**
	 * Card details already known, replaced in onCreate from the same PayResult. addInputFields
	 * skips the display step when this is null.
	 */
	private JsonNameValue[] fieldEntries = new JsonNameValue[1];

	/**
	 * Checks one UTF-16 char at a time and returns false at the first char outside the listed
	 * blocks. "张三" passes, while "张3" fails on the digit. An empty string returns true, so callers
	 * also require a length of at least 2. Characters outside the Basic Multilingual Plane arrive
	 * as surrogate chars, which belong to none of the listed blocks, and fail.
	 */
	private static boolean isChineseName(String str) {
		char[] ch = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			UnicodeBlock ub = UnicodeBlock.of(ch[i]);
			if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == UnicodeBlock.GENERAL_PUNCTUATION
					|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBaseAction() {
		super.onBaseAction();
	}

	/**
	 * Validates the required fields in a fixed order and stops at the first failure: it marks that
	 * field selected, shows a toast and returns. Values are collected and sent only when all
	 * checks pass. The rules match submitBtn except for the phone number, so a change to a rule
	 * belongs in both places.
	 */
	public void submitCardInfo() {

		boolean ok = true;
		// 验证字段
		if (cardFieldNames.contains("UserName")) {
			// Spaces are removed only for this check. The collect step further down sends the
			// field text as it stands.
			String name = userNameField.getEditTextInput().getText().toString()
					.replaceAll(" ", "");
			if (name.length() < 2 || (!isChineseName(name))) {
				userNameField.getEditTextInput().setSelected(true);
				showToast("姓名不合法");
				return;
			}
		}
		if (cardFieldNames.contains("CDTNum")) {
			String cid = cardIdField.getEditTextInput().getText().toString()
					.trim();
			// 15位或18位身份证号，末位可为X
			if (!cid.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")) {
				cardIdField.getEditTextInput().setSelected(true);
				showToast("身份证不合法");
				return;
			}
		}

		if (cardFieldNames.contains("CVN2")) {
			String cvn2 = cvn2Field.getEditTextInput().getText().toString()
					.trim();
			// Only the length is checked here. The numeric input type and LengthFilter(3) set in
			// onCreate limit what can be typed.
			if (cvn2.length() != 3) {
				cvn2Field.getEditTextInput().setSelected(true);
				showToast("CVV2不合法");
				return;
			}
		}
		if (cardFieldNames.contains("TimeAvailable")) {
			// 验证有效期
			String expireDate = expiryField.getEditTextInput().getText()
					.toString().trim();
			// The expiry field is not focusable and only fills through the date picker, so
			// emptiness is the only check made.
			if (TextUtils.isEmpty(expireDate)) {
				expiryField.getEditTextInput().setSelected(true);
				showToast("有效期不合法");
				return;
			}
		}
		if (cardFieldNames.contains("YBCardPwd")) {
			// 验证YBCardPwd密码
			ybCardPassword = ybCardPwdField.getEditTextInput()
					.getText().toString().trim();
			if (TextUtils.isEmpty(ybCardPassword)) {
				ybCardPwdField.getEditTextInput().setSelected(true);
				showToast("密码不合法");
				return;
			}
		}

		if (cardFieldNames.contains("CardPwd")) {
			// 验证银行卡取款密码
			final String ypCardPasswordClear = cardPwdField.getEditTextInput()
					.getText().toString().trim();
			// Unlike YBCardPwd, this value is not stored. The collect step reads the field text
			// again.
			if (TextUtils.isEmpty(ypCardPasswordClear)) {
				cardPwdField.getEditTextInput().setSelected(true);
				showToast("密码不合法");
				return;
			}
		}

		if (cardFieldNames.contains("PhoneNum")) {
			// 验证手机号码
			final String phoneNum = phoneField.getEditTextInput().getText()
					.toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				showToast("手机号码不能为空");
				phoneField.getEditTextInput().requestFocus();
				ok = false;
			} else if (!phoneNum.substring(0, 1).equalsIgnoreCase("1")) {
				showToast("请输入合法的手机号码");
				phoneField.getEditTextInput().setText("");
				phoneField.getEditTextInput().requestFocus();
				ok = false;
			} else if (phoneNum.length() != 11) {
				showToast("手机号码长度必须为11位");
				phoneField.getEditTextInput().requestFocus();
				ok = false;
			}

			// ok becomes false only in the phone branch; every earlier failure returns on its own.
			if (!ok) {
				phoneField.getEditTextInput().setSelected(true);
				return;
			}
		}
		// The collect order (ID, name, YBCardPwd, CardPwd, CVN2, expiry, phone) differs from the
		// validation order. Each value is added only when its view exists and its collect entity
		// reports it as collected, and it is sent under that entity's name rather than the key
		// used in cardFieldNames.
		ArrayList<JsonNameValue> items = new ArrayList<JsonNameValue>();
		// 收集身份证
		if (cardIdField != null && cardIdField.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = cardIdField.getCollectEntity().getName();
			item.value = cardIdField.getEditTextInput().getText().toString();
			items.add(item);
		}

		// 收集姓名
		if (userNameField != null
				&& userNameField.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = userNameField.getCollectEntity().getName();
			item.value = userNameField.getEditTextInput().getText().toString();
			items.add(item);
		}

		// 收集YBCardPwd密码
		if (ybCardPwdField != null
				&& ybCardPwdField.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = ybCardPwdField.getCollectEntity().getName();
			try {
				// Encrypts the copy stored during validation. When encryption throws, the item is
				// still added with no value assigned here.
				item.value = RSAHelper.encryptByPublicKey(ybCardPassword, publicKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			items.add(item);
		}

		// 收集银行卡取款密码
		if (cardPwdField != null
				&& cardPwdField.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = cardPwdField.getCollectEntity().getName();
			// RSA加密
			String pass = cardPwdField.getEditTextInput().getText().toString();
			try {
				// The two password fields are RSA-encrypted before sending; the others go out as
				// typed. If encryption throws, the item is still added, but without a value set here.
				item.value = RSAHelper.encryptByPublicKey(pass, publicKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			items.add(item);
		}

		// 收集CVN2
		if (cvn2Field != null && cvn2Field.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = cvn2Field.getCollectEntity().getName();
			item.value = cvn2Field.getEditTextInput().getText().toString();
			items.add(item);
		}

		// 收集有效期
		if (expiryField != null && expiryField.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = expiryField.getCollectEntity().getName();
			// Uses the fields set by the picker, not the text shown in the field.
			item.value = expireYear.substring(2) + expireMonth;
			items.add(item);
		}

		// 收集手机号码
		if (phoneField != null && phoneField.getCollectEntity().isCollected()) {
			JsonNameValue item = new JsonNameValue();
			item.name = phoneField.getCollectEntity().getName();
			item.value = phoneField.getEditTextInput().getText().toString();
			items.add(item);
		}

		// The list is copied to an array in insertion order for PayManager.requestCardInfo.
		// Replies go to handler, and MessageHandler picks its reaction from arg1.
		JsonNameValue[] cardfields = new JsonNameValue[items.size()];
		for (int i = 0; i < items.size(); i++) {
			cardfields[i] = items.get(i);
		}
		PayManager.requestCardInfo(this, "cardinfo",
				cardfields, handler);
		// Logged once the request has been issued, not when it completes.
		EventTracker.track("010103", null);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {

		// In the title-bar back case, a root activity ends the whole payment: finishPay,
		// cancelling PayManager.flow and logging event "100" with msg "-9". The success path in
		// MessageHandler logs "0" instead. A non-root activity only closes, and any other view
		// also just closes.
		if (view.getId() == ResourceLookup.getId(this, "title_bar_layout_back")) {
			
			EventTracker.track("010104", null);
			if (rootActivity) {
				finishPay();
				PayManager.flow.cancel();
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "-9");
				EventTracker.track("100", map);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts, ids, strings and drawables are looked up by name through ResourceLookup
		// throughout this class.
		setContentView(ResourceLookup.getLayout(this, "ipay_oneclickpay_layout_input_card_info"));
		context = this;
		View layout = findViewById(ResourceLookup.getId(this, "ipay_oneclick_title_bar"));
		titleBar = new TitleBarHelper(this, layout);
		titleBar.setTitle("填写银行卡信息");
		titleBar.setSubTitle(ResourceLookup.getString(this, "ipay_oneclick_bank_common_sub_title"));
		titleBar.setButtonVisibility(-1, View.GONE);
		titleBarBackLayout = (RelativeLayout) layout
				.findViewById(ResourceLookup.getId(this, "title_bar_layout_back"));
		titleBarBackLayout.setOnClickListener(new TitleBackClickListener(this));
		
		agreementView = (TextView)findViewById(ResourceLookup.getId(this, "tv_User_agreement"));
		// A transparent highlight keeps the clickable span from flashing a colour when tapped.
		agreementView.setHighlightColor(android.graphics.Color.TRANSPARENT);  
		SpannableString spannable=new SpannableString("同意《用户协议》");
		// The span starts at index 2, so the first two characters stay plain and the bracketed
		// title through the end of the string is clickable.
		spannable.setSpan(new AgreementClickSpan(this), 2, "同意《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementView.append(spannable);
		// Without LinkMovementMethod the TextView does not pass taps to the clickable span.
		agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// 信息填写完整前不可点击
		nextStepButton = (Button) findViewById(ResourceLookup.getId(this, "nextStepButton"));
		nextStepButton.setEnabled(false);
		nextStepButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				submitCardInfo();
			}

		});
		showLayout = (LinearLayout) findViewById(ResourceLookup.getId(this, "show_layout"));
		collectLayout = (LinearLayout) findViewById(ResourceLookup.getId(this, "collect_layout"));

		phoneLayout = (LinearLayout) findViewById(ResourceLookup.getId(this, "phone_layout"));
		phoneMasterLayout = (LinearLayout) findViewById(ResourceLookup.getId(this, "layout_phone_master"));
		Intent intent = getIntent();
		// Both the required field names and the known entries come from this one extra, and
		// everything built below depends on it.
		PayResult result = (PayResult) intent.getSerializableExtra("cardinfo");
		cardFieldNames = result.getFieldNames();
		fieldEntries = result.getFieldEntries();
		// Decides in onClick whether going back cancels the whole payment flow.
		rootActivity = intent.getBooleanExtra("rootActivity", false);
		// 检查是否需要显示姓名字段
		if (cardFieldNames.contains("UserName")) {
			FieldConfig userNameFieldConfig = new FieldConfig();
			userNameFieldConfig.setName("UserName");
			userNameFieldConfig.reset();
			userNameFieldConfig.setLabel("姓名");
			userNameFieldConfig.setHint("持卡人姓名");
			userNameFieldConfig.setEditable(false);
			userNameField = new InputFieldView(context, userNameFieldConfig,
					new UserNameChangeListener(this));
			// setFilters replaces any filters the view already had; names are capped at 10
			// characters.
			userNameField.getEditTextInput().setFilters(
					new InputFilter[] { new LengthFilter(10) });
			collectLayout.addView(userNameField);

		}

		if (cardFieldNames.contains("CDTNum")) {

			FieldConfig cardIdFieldConfig = new FieldConfig();
			cardIdFieldConfig.setName("CDTNum");
			cardIdFieldConfig.reset();
			cardIdFieldConfig.setLabel("身份证");
			cardIdFieldConfig.setHint("持卡人身份证号");
			cardIdFieldConfig.setEditable(false);
			cardIdField = new InputFieldView(context, cardIdFieldConfig,
					new CardIdChangeListener(this));
			// The listener accepts only digits and x/X. The 18-character filter matches the
			// longest ID the validation regex accepts.
			cardIdField.getEditTextInput().setKeyListener(
					new DigitsKeyListener() {

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
						}

						@Override
						protected char[] getAcceptedChars() {
							return new char[] { 'x', 'X', '0', '1', '2', '3',
									'4', '5', '6', '7', '8', '9' };
						}
					});
			cardIdField.getEditTextInput().setFilters(
					new InputFilter[] { new LengthFilter(18) });
			collectLayout.addView(cardIdField);
		}

		if (cardFieldNames.contains("CVN2")) {
			FieldConfig cvn2FieldConfig = new FieldConfig();
			cvn2FieldConfig.reset();
			cvn2FieldConfig.setName("CVN2");
			cvn2FieldConfig.setLabel("安全码");
			cvn2FieldConfig.setHint("信用卡后面的三位数字");
			cvn2FieldConfig.setEditable(false);
			cvn2Field = new InputFieldView(context, cvn2FieldConfig,
					new Cvn2ChangeListener(this));
			cvn2Field.getEditTextInput().setInputType(
					InputType.TYPE_CLASS_NUMBER);
			cvn2Field.getEditTextInput().setFilters(
					new InputFilter[] { new LengthFilter(3) });
			// The clear-icon slot is reused as a help icon that opens a tip through
			// Cvn2TipClickListener. The expiry and phone fields do the same with their own
			// listeners.
			cvn2Field.getImageViewClear().setVisibility(View.VISIBLE);
			cvn2Field.getImageViewClear().setImageResource(
					ResourceLookup.getDrawable(context, "ipay_oneclick_doubt_bg"));
			cvn2Field.getImageViewClear().setOnClickListener(
					new Cvn2TipClickListener(this, cvn2FieldConfig));
			collectLayout.addView(cvn2Field);
		}

		if (cardFieldNames.contains("TimeAvailable")) {
			FieldConfig expiryFieldConfig = new FieldConfig();
			expiryFieldConfig.setName("TimeAvailable");
			expiryFieldConfig.reset();
			expiryFieldConfig.setLabel("有效期");
			expiryFieldConfig.setHint("月份/年份");
			expiryFieldConfig.setEditable(true);
			expiryFieldConfig.setTip("身份信息安全加密，保证信息不外泄");
			expiryField = new InputFieldView(context, expiryFieldConfig,
					new ExpiryChangeListener(this));
			expiryField.getImageViewClear().setVisibility(View.VISIBLE);
			expiryField.getImageViewClear().setImageResource(
					ResourceLookup.getDrawable(context, "ipay_oneclick_doubt_bg"));
			expiryField.getImageViewClear().setOnClickListener(
					new ExpiryTipClickListener(this, expiryFieldConfig));
			// With focus disabled the keyboard never opens, so the click listener below is the
			// only way to enter a date.
			expiryField.getEditTextInput().setFocusable(false);
			expiryField.getEditTextInput().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDatePicker(InputBankCarMoreInfoActivity.this);
						}
					});

			collectLayout.addView(expiryField);

		}

		if (cardFieldNames.contains("YBCardPwd")) {
			FieldConfig ybCardPwdFiledConfig = new FieldConfig();
			ybCardPwdFiledConfig.setName("YBCardPwd");
			ybCardPwdFiledConfig.reset();
			ybCardPwdFiledConfig.setLabel("密码");
			ybCardPwdFiledConfig.setHint("银行卡取款密码");
			ybCardPwdFiledConfig.setEditable(false);
			ybCardPwdField = new InputFieldView(context, ybCardPwdFiledConfig,
					new YbCardPwdChangeListener(this));
			ybCardPwdField.getEditTextInput().setOnTouchListener(
					new YbCardPwdTouchListener(this));
			ybCardPwdField.getEditTextInput().setOnFocusChangeListener(
					new YbCardPwdFocusListener(this));
			// tipView is reassigned by each password branch, so after onCreate it refers to the
			// last password field built.
			tipView = (TextView) ybCardPwdField.findViewById(ResourceLookup.getId(this, "tv_tip_value"));
			tipView.setVisibility(View.VISIBLE);
			tipView.setHint("高强度数据加密，保护用户隐私");
			collectLayout.addView(ybCardPwdField);
		}

		if (cardFieldNames.contains("CardPwd")) {
			FieldConfig ypCardPwdFiledConfig = new FieldConfig();
			ypCardPwdFiledConfig.setName("CardPwd");
			ypCardPwdFiledConfig.reset();
			ypCardPwdFiledConfig.setLabel("密码");
			ypCardPwdFiledConfig.setHint("银行卡取款密码");
			ypCardPwdFiledConfig.setEditable(false);
			cardPwdField = new InputFieldView(context, ypCardPwdFiledConfig,
					new CardPwdChangeListener(this));
			cardPwdField.getEditTextInput().setInputType(
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			cardPwdField.getEditTextInput().setFilters(
					new InputFilter[] { new LengthFilter(6) });
			// setKeyListener applies the listener's input type, so the numeric-password type it
			// returns replaces the one set above. Input is limited to digits, and LengthFilter
			// caps it at six.
			cardPwdField.getEditTextInput().setKeyListener(new NumberKeyListener(){

				@Override
				protected char[] getAcceptedChars() {
					return new char[] { '0', '1', '2', '3',
							'4', '5', '6', '7', '8', '9' };
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
				}
				
			});
			tipView = (TextView) cardPwdField.findViewById(ResourceLookup.getId(this, "tv_tip_value"));
			tipView.setVisibility(View.VISIBLE);
			tipView.setHint("高强度数据加密，保护用户隐私");
			collectLayout.addView(cardPwdField);
		}

		if (cardFieldNames.contains("PhoneNum")) {
			FieldConfig phoneFieldConfig = new FieldConfig();
			phoneFieldConfig.setName("PhoneNum");
			phoneFieldConfig.reset();
			phoneFieldConfig.setLabel("手机号");
			phoneFieldConfig.setHint("银行预留的手机号");
			phoneFieldConfig.setEditable(false);
			phoneField = new InputFieldView(context, phoneFieldConfig,
					new PhoneChangeListener(this));
			phoneField.getEditTextInput()
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			phoneField.getEditTextInput().setFilters(
					new InputFilter[] { new LengthFilter(11) });
			phoneField.getImageViewClear().setVisibility(View.VISIBLE);
			phoneField.getImageViewClear().setImageResource(
					ResourceLookup.getDrawable(context, "ipay_oneclick_doubt_bg"));
			phoneField.getImageViewClear().setOnClickListener(
					new PhoneTipClickListener(this, phoneFieldConfig));
			// The phone row lives in its own layout rather than collectLayout. When the phone is
			// not required, both that layout and its outer container are hidden.
			phoneLayout.addView(phoneField);
		} else {
			phoneLayout.setVisibility(View.GONE);
			phoneMasterLayout.setVisibility(View.GONE);
		}

		// 显示已有的银行卡信息
		addInputFields();
	}

	/**
	 * 将已有的银行卡信息逐条添加到展示区域
	 */
	private void addInputFields(){
		// Rows are appended to showLayout in array order. Known names get fixed labels; any other
		// name gets an empty label but its value is still shown.
		if (fieldEntries != null) {
			for (JsonNameValue entry : fieldEntries) {
				SummaryRow row = new SummaryRow();
				row.reset();
				String name = entry.name;
				String label;
				if (name.equals("CardNum")) {
					label = "银行卡号";
				} else if (name.equals("CardType")) {
					label = "银行卡类型";
				} else if (name.equals("PhoneNum")) {
					label = "银行卡预留手机号";
				} else if (name.equals("CDTNum")) {
					label = "证件号码";
				} else if (name.equals("UserName")) {
					label = "持卡人姓名";
				} else {
					label = "";
				}
				row.setLabel(label);
				row.setValue(entry.value);
				showLayout.addView(new SummaryRowView(context, row));
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		// Every id returns a plain ProgressDialog. Only id 0 gets a message and is made
		// non-cancelable in onPrepareDialog.
		switch (id) {
		case 0:
			return new ProgressDialog(this);
		}
		return new ProgressDialog(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			ProgressDialog pd = (ProgressDialog) dialog;
			pd.setCancelable(false);
			pd.setMessage("正在获取银行卡信息...");
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * 根据已填写的字段设置下一步按钮是否可用
	 */
	static void submitBtn(InputBankCarMoreInfoActivity activity) {

		// Disables the button at the first failing field and enables it only when every required
		// field passes. The phone check here is only for non-empty text, so the button can be
		// enabled for a number that submitCardInfo still rejects on its first digit or length.
		if (activity.cardFieldNames.contains("UserName")) {
			String name = activity.userNameField.getEditTextInput().getText()
					.toString().replaceAll(" ", "");
			if (name.length() < 2 || (!isChineseName(name))) {
				activity.nextStepButton.setEnabled(false);
				return;
			}
		}
		if (activity.cardFieldNames.contains("CDTNum")) {
			String cardID = activity.cardIdField.getEditTextInput().getText()
					.toString().trim();
			if (!cardID.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")) {
				activity.nextStepButton.setEnabled(false);
				return;
			}

		}

		if (activity.cardFieldNames.contains("CVN2")) {
			String cvn2 = activity.cvn2Field.getEditTextInput().getText()
					.toString().trim();
			if (cvn2.length() != 3) {
				activity.nextStepButton.setEnabled(false);
				return;
			}
		}

		if (activity.cardFieldNames.contains("TimeAvailable")) {
			String date = activity.expiryField.getEditTextInput().getText()
					.toString().trim();
			if (TextUtils.isEmpty(date)) {
				activity.nextStepButton.setEnabled(false);
				return;
			}
		}

		if (activity.cardFieldNames.contains("YBCardPwd")) {
			final String ybCardPassword = activity.ybCardPwdField.getEditTextInput()
					.getText().toString().trim();
			if (TextUtils.isEmpty(ybCardPassword)) {
				activity.nextStepButton.setEnabled(false);
				return;
			}

		}
		if (activity.cardFieldNames.contains("CardPwd")) {
			final String cardPassword = activity.cardPwdField.getEditTextInput()
					.getText().toString().trim();
			if (TextUtils.isEmpty(cardPassword)) {
				activity.nextStepButton.setEnabled(false);
				return;
			}

		}

		if (activity.cardFieldNames.contains("PhoneNum")) {
			String phoneID = activity.phoneField.getEditTextInput().getText()
					.toString().trim();
			if (TextUtils.isEmpty(phoneID)) {
				activity.nextStepButton.setEnabled(false);
				return;
			}
		}
		activity.nextStepButton.setEnabled(true);
	}

	/**
	 * Switches on msg.arg1, not msg.what. msg.obj is a PayResult for 20210 and 20212 and a String
	 * message for 20211, 20411, 20413 and the default case, and each branch casts it that way.
	 */
	final class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			

			switch (msg.arg1) {
			case 20210:
				Intent intent = new Intent();
				PayResult verify = (PayResult) msg.obj;
				
				// With no action, the activity asks PayManager for verification, passing this same
				// handler, so that reply also comes back through this switch. Otherwise
				// VerificationCodeActivity opens with the result as extra "verify".
				if(TextUtils.isEmpty(verify.action))
				{
					
					PayManager.requestVerification(InputBankCarMoreInfoActivity.this, this);
				}
				else
				{
				intent.putExtra("verify",verify);
				intent.setClass(InputBankCarMoreInfoActivity.this,
						VerificationCodeActivity.class);
				startActivity(intent);
				}
				break;
			case 20212:
				PayResult result = (PayResult) msg.obj;
				// Action "cardno" returns to InputBankCarNoActivity with FLAG_ACTIVITY_CLEAR_TOP,
				// which closes the activities above it when it is already in the task, and shows
				// the status message. "exit" shows a dialog handled by LoginJudgeCallback and logs
				// event "98". Any other action only shows a toast.
				if (!TextUtils.isEmpty(result.action)) {
					if (!TextUtils.isEmpty(result.action)
							&& result.action.equalsIgnoreCase("cardno")) {

						Intent intent1 = new Intent(
								InputBankCarMoreInfoActivity.this,
								InputBankCarNoActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
						Toast.makeText(InputBankCarMoreInfoActivity.this,
								result.getStatus().message, Toast.LENGTH_LONG)
								.show();
					} else if (!TextUtils.isEmpty(result.action)
							&& result.action.equalsIgnoreCase("exit")) {
						CommonDialog.Builder dlg = new CommonDialog.Builder(
								InputBankCarMoreInfoActivity.this);
						dlg.setTitle("提示");
						dlg.setMessage(result.getStatus().message);
						dlg.setNeutralButton("确定",
								new LoginJudgeCallback(this, result));
						dlg.show();
						dlg.setPositiveButton_bg(InputBankCarMoreInfoActivity.this, "ipay_ui_confirm_disable");
						Map<String, String> map = new HashMap<String, String>();
						map.put("msg", "-97");
						map.put("code", result.getStatus().code
								+ "");
						EventTracker.track("98", map);
					} else {
						Toast.makeText(InputBankCarMoreInfoActivity.this,
								result.getStatus().message, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// With no action, status codes 0 through 5 inclusive get a dialog whose button
					// runs CardInfoErrorCallback. Any other code, such as -1 or 6, goes to
					// PayManager.showError and logs event "98".
					if (result.getStatus().code >= 0
							&& result.getStatus().code <= 5) {
						CommonDialog.Builder dlg = new CommonDialog.Builder(
								InputBankCarMoreInfoActivity.this);
						dlg.setTitle("提示");
						dlg.setMessage(result.getStatus().message);
						dlg.setNeutralButton("确定", new CardInfoErrorCallback(this));
						dlg.show();
						dlg.setPositiveButton_bg(InputBankCarMoreInfoActivity.this, "ipay_ui_confirm_disable");
					} else {
						PayManager.showError(InputBankCarMoreInfoActivity.this,
								result.getStatus().message);
						Map<String, String> map = new HashMap<String, String>();
						map.put("msg", "-97");
						map.put("code", result.getStatus().code
								+ "");
						EventTracker.track("98", map);
					}
				}
				break;

			case 20410:
				// Success path: the payment and the flow are closed, and event "100" is logged
				// with msg "0".
				finishPay();
				PayManager.flow.end();
				Map<String, String> map_sucess = new HashMap<String, String>();
				map_sucess.put("msg", "0");
				EventTracker.track("100", map_sucess);
				break;
			case 20211:
				CommonDialog.Builder dlg_wait = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
				dlg_wait.setTitle("提示");
				dlg_wait.setMessage((String) msg.obj);
				// The whole message is handed to TransWaitCallback, so its arg1 and obj remain
				// available when the button is pressed.
				dlg_wait.setNeutralButton("确定", new TransWaitCallback(this, msg));
				dlg_wait.show();
				dlg_wait.setPositiveButton_bg(InputBankCarMoreInfoActivity.this, "ipay_ui_confirm_disable");
				break;
				
			case 20411:
				CommonDialog.Builder dlg = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
				dlg.setTitle("提示");
				dlg.setMessage((String) msg.obj);

				dlg.setNeutralButton("确定", new TransFailedCallback(this, msg));
				dlg.show();
				dlg.setPositiveButton_bg(InputBankCarMoreInfoActivity.this, "ipay_ui_confirm_disable");
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "-97");
				map.put("code", "-1");
				EventTracker.track("98", map);
				break;
			case 20412:
				
				CommonDialog.Builder dlg_query = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
				dlg_query.setTitle("提示");
				// Fixed text is shown here; msg.obj is not read in this case.
				dlg_query.setMessage("未查询到支付结果，请联系示例支付400-000-0000");

				dlg_query.setNeutralButton("确定", new TransQueryCallback(this));
				dlg_query.show();
				dlg_query.setPositiveButton_bg(InputBankCarMoreInfoActivity.this, "ipay_ui_confirm_disable");
				Map<String, String> map_query = new HashMap<String, String>();
				map_query.put("msg", "-97");
				map_query.put("code", "-9");
				EventTracker.track("98", map_query);
				break;
			case 20413:

				// dlg is the local declared in case 20411. A switch shares one scope across its
				// cases, so it can be reassigned here even when that case did not run.
				dlg = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
				dlg.setTitle("提示");
				dlg.setMessage((String) msg.obj);

				dlg.setNeutralButton("确定", new TransIdInvalidCallback(this));
				dlg.show();
				dlg.setPositiveButton_bg(InputBankCarMoreInfoActivity.this, "ipay_ui_confirm_disable");
				break;
			default:
				// Any unlisted arg1 is treated as an error, and msg.obj is cast to String for the
				// message.
				Map<String, String> map_error = new HashMap<String, String>();
				map_error.put("msg", "-97");
				map_error.put("code", "-1");
				EventTracker.track("98", map_error);
				PayManager
						.showError(InputBankCarMoreInfoActivity.this, (String) msg.obj);

				break;
			}

		}

	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message. It is an inner-class instance, so it refers to this activity.
	 */
	private final MessageHandler handler = new MessageHandler(
			Looper.getMainLooper());

	/**
	 * 显示带图片的提示对话框，tip为空时隐藏文字提示
	 */
	static void showTipDialog(InputBankCarMoreInfoActivity activity,
			String title, String tip, String imageName) {

		// The dialog body is an inflated layout. An empty or null tip hides the text view, and
		// imageName is resolved as a drawable by name.
		CommonDialog.Builder dialog = new CommonDialog.Builder(activity);
		dialog.setTitle(title);
		View layout = LayoutInflater.from(activity.context).inflate(
				ResourceLookup.getLayout(activity, "ipay_oneclick_common_tip_layout"), null);
		TextView tipText = (TextView) layout.findViewById(
				ResourceLookup.getId(activity.context, "ahead_tv_tip"));
		if (TextUtils.isEmpty(tip)) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(tip);
		}
		((ImageView) layout.findViewById(ResourceLookup.getId(activity.context, "image_tip")))
				.setImageResource(ResourceLookup.getDrawable(activity.context, imageName));
		dialog.setContentView(layout);
		dialog.setPositiveButton("我知道了", new TipDialogCallback(activity));
		dialog.show();
	}

	/**
	 * 弹出有效期选择框，横屏时使用横屏样式
	 */
	static void showDatePicker(InputBankCarMoreInfoActivity activity) {
		// Orientation is taken from pixel size: height greater than width means portrait, so
		// 1080x1920 gives portrait and a square screen counts as landscape.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		boolean landscape;
		if (metrics.heightPixels > widthPixels) {
			landscape = false;
		} else {
			landscape = true;
		}
		ExpiryDatePickerDialog picker = new ExpiryDatePickerDialog(activity.context, landscape);
		picker.setOnDateSelectedListener(new ExpiryDateSelectListener(activity));
		// The current expiry fields are passed in as the picker's starting values, and
		// ExpiryDateSelectListener receives the choice.
		picker.show(activity.expireYear, activity.expireMonth);
	}

	static void showYeepayErrorDialog(InputBankCarMoreInfoActivity activity) {
		// Shows a fixed error message; the button's callback receives this activity.
		CommonDialog.Builder dialog = new CommonDialog.Builder(activity);
		dialog.setTitle("提示");
		dialog.setMessage("系统异常，不支持易宝支付方式，请联系客服");
		dialog.setNeutralButton("确定", new YeepayErrorCallback(activity));
		dialog.show();
		dialog.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
	}

}
