/*
 * Lets the user pick a charge amount from a grid of preset amounts, or type one, for the pay type
 * passed in the launching intent, then starts the charge. onCreate binds the views and title bar
 * before calling initData, which filters the preset list to the schema's min/max range, builds the
 * grid and wires up the typed-amount field. submitPay sets payAmount in hundredths from either the
 * typed text (via validateAmountInput) or the grid selection. startPay then shows a fee
 * confirmation dialog, opens the pay hub for pay type 6, or hands a built charge to SDKMain.
 * Displayed amounts go through toVirtualCurrency.
 */
package com.fentenix.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.AmountFormatter;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectAmountActivity extends PayBaseActivity implements View.OnClickListener {

	public final static String TAG = SelectAmountActivity.class.getSimpleName();

	TextView amountText;
	/**
	 * Looked up only in initData when the filtered list is non-empty, so it stays null otherwise.
	 */
	EditText amountInput;
	private Button submitButton;
	SelectAmountGridView gridView;
	SelectAmountGridView.ImageAdapter adapter;
	// 最小充值金额
	int minCharge;
	private LinearLayout gridContainer;
	private RelativeLayout selectAmountLayout;
	private LinearLayout selectAmountContainer;
	private ScrollView scrollView;
	/**
	 * Amount to charge in hundredths, e.g. 1250 for 12.50; set by validateAmountInput or from the
	 * grid selection in submitPay before startPay reads it.
	 */
	int payAmount = 0;

	/**
	 * True while the typed amount is in use; submitPay then rejects an empty input first, and
	 * setInputDeno(false) clears the field.
	 */
	boolean inputDeno = false;

	// 充值
	private ArrayList chargeList;

	/**
	 * Called by the grid with the clicked position after it has updated its own selection.
	 */
	public static interface onCallBackGridView {
		public void oncallBack(int pos);
	}

	// 充值方式
	Paytype_Schema paySchema;

	private TextView unitText;

	private int pendingCount = 0;
	private TitleBarHelper titleBar;
	private RelativeLayout backLayout;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected final void onWarningHint(String hint) {
	}

	@Override
	protected final void onErrorHint(String hint) {
	}

	void startPayHub(Paytype_Schema schema, int amount) {
		Intent intent = new Intent();
		// Pay type 6 goes to MiniPayHubActivity and 5 to FenteNixHubActivity; the extras mark this
		// as a charge of amount hundredths.
		if (6 == schema.PayType) {
			intent.setClass(this, MiniPayHubActivity.class);
		} else if (5 == schema.PayType) {
			intent.setClass(this, FenteNixHubActivity.class);
		}
		intent.putExtra("COME_TYPE", 1);
		intent.putExtra("PAY_TYPE_MARK", schema.PayType);
		intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", true);
		intent.putExtra("PAY_TYPE_VALUE_MARK", amount);
		startActivity(intent);
	}

	// 刷新面额列表并显示对应的爱贝币数量
	void refreshVirtualCurrency(int amount) {
		// The grid creates its adapter in initLayout, so it is fetched lazily on first refresh;
		// notifying it redraws the highlight for the new selection.
		if (adapter == null) {
			adapter = gridView.getImageAdapter();
		}
		adapter.notifyDataSetChanged();
		// amount is a whole-unit grid value; e.g. 100 with RechrRate 5 gives 950 from
		// toVirtualCurrency, which is scaled by 100 before formatting, the same way initData does
		// it.
		amountText.setText(AmountFormatter.format(100.0 * toVirtualCurrency(amount), ""));
	}

	/**
	 * Parses the typed text and, if it is within the schema's range, stores it in payAmount as
	 * hundredths and returns true. On any failure it clears the field, shows a centred toast and
	 * returns false. E.g. "12.5" gives 1250, which passes with Minpayfee 100 and MaxPayFee 50000.
	 */
	private boolean validateAmountInput(EditText input) {
		String content = input.getText().toString();
		String message;
		try {
			if (TextUtils.isEmpty(content)) {
				showToastAtCenter("输入的金额不能为空,请重新输入!");
				return false;
			}
			// Non-numeric text throws here and lands in the catch, which clears the input.
			float amount = Float.parseFloat(content);
			if (TextUtils.isEmpty(content)) {
				message = "您输入的金额不正确,请重新输入!";
			} else if ((int) (amount * 100.0F) > 0) {
				if (amount * 100.0F > paySchema.MaxPayFee) {
					// MaxPayFee is in hundredths; integer division shows whole units, e.g. 50000
					// shows 500.
					message = "您最多可支付" + paySchema.MaxPayFee / 100 + "元";
				} else {
					if (!(amount * 100.0F < paySchema.Minpayfee)) {
						// Uses a BigDecimal built from the original text, so the stored value does
						// not carry float rounding.
						payAmount = new BigDecimal(content).movePointRight(2).intValue();
						return true;
					}
					message = "您最少需支付" + paySchema.Minpayfee / 100 + "元";
				}
			} else {
				message = "输入的最小金额为1元,请重新输入!";
			}
		} catch (Exception e) {
			input.setText("");
			showToastAtCenter("您输入的金额不合法,请重新输入!");
			return false;
		}
		// Reached only for out-of-range or non-positive amounts; the field is cleared before the
		// message toast is shown.
		Logger.d("最大充值金额：" + paySchema.MaxPayFee);
		input.setText("");
		showToastAtCenter(message);
		return false;
	}

	// 有充值手续费时先提示实际到账金额，否则直接发起支付
	final void startPay() {
		DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Fee in hundredths is payAmount × RechrRate / 100, truncated by intValue; e.g. payAmount
		// 10000 with RechrRate 5 gives 500.
		int fee = new BigDecimal(payAmount).multiply(new BigDecimal(paySchema.RechrRate).divide(new BigDecimal(100)))
		        .intValue();
		if (fee > 0) {
			// Net amount in whole units with two decimals, e.g. (10000 - 500) / 100 = 95.00;
			// Locale.US keeps the dot so Float.valueOf below can parse it.
			String actual = format.format(new BigDecimal(payAmount - fee).divide(new BigDecimal(100)));
			Logger.d("实际到账:" + actual);
			int tipsId = ResourceLookup.getStringId(this, "ipay_sub_game_chargefeee_tips");
			String message = getString(tipsId, AmountFormatter.format(payAmount, ""), AmountFormatter.format(fee, ""),
			        AmountFormatter.format(100.0F * Float.valueOf(actual).floatValue(), ""));
			// The dialog cannot be cancelled; continuing or switching pay type is left to
			// ContinuePayListener and OtherPayTypeListener, and this method returns without
			// charging.
			new CommonDialog.Builder(this).setTitle(ResourceLookup.getString(this, "ipay_common_dialog_title"))
			        .setMessage(message).setCancelable(false)
			        .setNeutralButton("继续支付", new ContinuePayListener(this))
			        .setNegativeButton("其他支付方式", new OtherPayTypeListener(this)).show();
			return;
		}
		// For pay type 6, the schema is marked as needing a password when needPayPassword says so,
		// then the pay hub is opened; any other type is charged directly through SDKMain with this
		// activity.
		if (paySchema.PayType == 6) {
			if (needPayPassword(payAmount)) {
				paySchema.reqPayPwd = 1;
			}
			startPayHub(paySchema, payAmount);
			return;
		}
		SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(paySchema, payAmount), this);
	}

	/**
	 * Chooses between the typed and the preset amount by the grid's selection, where position -1
	 * means the typed amount. Because of the short-circuit, validateAmountInput runs only in that
	 * case, and a failed validation falls through both branches without paying.
	 */
	void submitPay() {
		if (inputDeno && TextUtils.isEmpty(amountInput.getText())) {
			showToastAtCenter("输入的金额不能为空,请重新输入!");
			return;
		}
		if (gridView.getSelectPos() == -1 && validateAmountInput(amountInput)) {
			// minCharge is in whole units; e.g. 10 requires at least 1000 hundredths, so a typed 5
			// (500) is rejected and cleared.
			if (minCharge > 0 && payAmount < 100 * minCharge) {
				amountInput.setText("");
				showToastAtCenter("银联充值最低需要" + minCharge + "元，请重新输入金额");
				return;
			}
			startPay();
			return;
		}
		// Grid amounts are whole units, so 50 becomes payAmount 5000.
		if (gridView.getSelectPos() != -1 && chargeList.size() > 0) {
			payAmount = 100 * gridView.getSelectedAmount();
			startPay();
		}
	}

	// 超过免密额度的T类用户需要输入支付密码
	static boolean needPayPassword(int amount) {
		// Both conditions must hold: the amount is strictly above the limit and the user type is
		// exactly "T". An amount equal to the limit needs no password.
		int noPwdLimit = Cashier.instance().getNoPwdLimit();
		return amount > noPwdLimit && Cashier.instance().getUserType().equals("T");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The schema arrives serialized under the TAG extra; every later step reads paySchema, so
		// this extra must be present.
		paySchema = (Paytype_Schema) intent.getSerializableExtra(TAG);

		chargeList = (ArrayList) PayConfigHelper.getInstance().getChargeList(paySchema);

		List<Integer> originList = (List<Integer>) chargeList;

		List<Integer> newList = new ArrayList<Integer>();

		// Preset amounts are whole units, and each is kept only if its hundredths lie within
		// [Minpayfee, MaxPayFee] inclusive. E.g. with 100 and 50000, [10, 50, 1000] becomes [10,
		// 50], because 1000 is 100000 hundredths.
		if(originList != null){
			Iterator<Integer> it = originList.iterator();
			while(it.hasNext()){
				Integer integer = (Integer) it.next();
				int amount = new BigDecimal(integer).multiply(new BigDecimal(100)).intValue();
				if(amount >= paySchema.Minpayfee && amount <= paySchema.MaxPayFee){
					newList.add(integer);
				}
			}

		}

		chargeList = (ArrayList) newList;
		// titleBar is created in onCreate, which must run before this method.
		titleBar.setTitle(paySchema.PayTypeDesc + "充值");
		// The grid is built only once, and a later initData just swaps its list. Landscape gets 5
		// columns and other orientations get 3.
		if (gridView == null) {
			gridView = new SelectAmountGridView(this, chargeList, new onCallBackGridView() {

				public void oncallBack(int pos) {
					// 选择了一个金额面额
					refreshVirtualCurrency(gridView.getSelectedAmount());
				}
			});

			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				gridContainer.addView(gridView.initLayout(5));
			} else {
				gridContainer.addView(gridView.initLayout(3));
			}

		} else {
			gridView.setDataList(chargeList);
		}

		if (chargeList != null && chargeList.size() > 0) {
			// 显示第一个面额
			double coins = toVirtualCurrency(gridView.getSelectedAmount());
			amountText.setText(AmountFormatter.format(coins * 100, ""));

			amountInput = (EditText) findViewById(ResourceLookup.getId(this, "et_input_amount"));
			if (minCharge > 0) {
				amountInput.setHint("最低充值金额" + minCharge + "元");
			}
			amountInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					String content = amountInput.getText().toString();
					// Allows digits with an optional point and at most two decimals; otherwise the
					// last character is dropped and the cursor moved to the end. E.g. "1.234"
					// becomes "1.23", and a lone "." becomes empty.
					if (!TextUtils.isEmpty(content) && !content.matches("^(([0-9]\\d*)|\\d)(\\.\\d{0,2})?$")) {
						CharSequence spanString = content.subSequence(0, content.length() - 1);
						amountInput.setText(spanString);
						spanString = amountInput.getText();
						amountInput.setSelection(spanString.length());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			amountInput.setOnFocusChangeListener(new AmountInputFocusListener(this));
			// 根据MaxPayFee决定输入金额的最大长度

			String textLen = paySchema.MaxPayFee / 100 + "";
			Logger.d("最大充值金额：~~~~~" + paySchema.MaxPayFee);
			Logger.d("金额位数：~~~~~" + textLen);
			amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textLen.length()) });
			// 文本框不换行
			amountInput.setSingleLine(true);
			// 自定义数字键盘
			amountInput.setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					return android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
				}

				@Override
				protected char[] getAcceptedChars() {
					// 可填入字符集合

					return new char[] { '.', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

				}
			});
		} else {
			Logger.d("充值金额列表为空~~~~~");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up by name through ResourceLookup; every field initData uses, except
		// amountInput, must be bound before the call at the end.
		setContentView(ResourceLookup.getLayoutId(this, "ipay_ui_select_amount_layout"));

		View titleBarView = findViewById(ResourceLookup.getId(this, "title_bar"));

		titleBar = new TitleBarHelper(this, titleBarView);
		titleBar.setSubTitle("爱贝收银台");

		backLayout = (RelativeLayout) titleBarView.findViewById(ResourceLookup.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(new SelectAmountBackListener(this));

		amountText = (TextView) findViewById(ResourceLookup.getId(this, "tv_VirtualCurrency"));
		unitText = (TextView) findViewById(ResourceLookup.getId(this, "tv_VirtualCurrency_unit"));
		unitText.setText("爱贝币");
		submitButton = (Button) findViewById(ResourceLookup.getId(this, "btn_submit_pay"));
		submitButton.setOnClickListener(new SelectAmountSubmitListener(this));

		selectAmountLayout = (RelativeLayout) findViewById(ResourceLookup.getId(this, "rl_select_amount"));
		gridContainer = (LinearLayout) findViewById(ResourceLookup.getId(this, "ll_gridview"));
		scrollView = (ScrollView) findViewById(ResourceLookup.getId(this, "sv_select_amount"));
		selectAmountContainer = (LinearLayout) findViewById(ResourceLookup.getId(this, "ll_select_amount"));

		selectAmountLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		gridContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
		scrollView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		selectAmountContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));

		initData();
	}

	/**
	 * Net of the charge rate, then times 10: (amount - amount × RechrRate / 100) × 10. E.g. amount
	 * 100 with RechrRate 5 gives 950.0. Callers pass whole units from the grid.
	 */
	private double toVirtualCurrency(int amount) {
		BigDecimal chargeAmount = new BigDecimal(amount);
		BigDecimal feeRate = new BigDecimal(paySchema.RechrRate);
		BigDecimal actual = chargeAmount.multiply(feeRate.divide(new BigDecimal(100)));

		BigDecimal processingFee = new BigDecimal(10);
		double virtualCurrency = chargeAmount.subtract(actual).multiply(processingFee).doubleValue();
		return virtualCurrency;

	}

	public boolean isInputDeno() {
		return inputDeno;
	}

	/**
	 * Leaving typed mode clears the field; the null check covers an empty preset list, where
	 * initData never looks up amountInput.
	 */
	public void setInputDeno(boolean inputDeno) {
		this.inputDeno = inputDeno;
		if (!inputDeno && amountInput != null) {
			amountInput.setText("");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records a tracking event chosen by the pay type code and then finishes; unlisted
		// codes just finish. super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (paySchema.PayType) {
				case 401:
					EventTracker.onEvent("recharge_alipay_backtolist", null);
					break;
				case 6:
					EventTracker.onEvent("recharge_ifastpay_backtolist", null);
					break;
				case 403:
					EventTracker.onEvent("recharge_wechatpay_backtolist", null);
					break;
				case 16:
					EventTracker.onEvent("recharge_baidupay_backtolist", null);
					break;
				case 4:
					EventTracker.onEvent("recharge_cup_backtolist", null);
					break;
				case 502:
					EventTracker.onEvent("recharge_tenpay_backtolist", null);
					break;
				default:
					break;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
