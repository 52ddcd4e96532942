/*
 * Builds and runs a card-payment form. The user picks a card type, gets a face value either from a
 * list or by typing it (depending on the channel's PayType), enters a card number and password,
 * and submits. The constructor inflates the layout and hands this view to per-field listener
 * objects. It loads card types and face values from the order's MobileCardConfig through
 * initCardInfo, then sets input limits from the configured lengths. updateSubmitState enables the
 * submit button once the configured minimum lengths are met. submitOrder validates the amount and
 * may ask for confirmation in a dialog before startPay; pay stores the card data as JSON on the
 * order and places it through OnOrder.
 */
package com.fentenix.pay.channel.gamepay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.TitleBarManage;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.AmountFormatter;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.OneShotTimer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LinearLayout so the layout can be inflated straight into it. It handles clicks only for
 * the submit button; every other view gets its own listener class built with this instance.
 */
public class Nocard_pay extends LinearLayout implements OnClickListener {
	
	static final String TAG = Nocard_pay.class.getSimpleName();
	/**
	 * Parallel to cardIds. Both lists are filled together in initCardInfo, so cardTypeIndex
	 * selects the same card type in each.
	 */
	List cardNames;
	List cardIds;
	/**
	 * Face values in hundredths of a yuan, filled once in initCardInfo for the first card type
	 * only. When this list is empty, submitOrder uses the typed amount instead.
	 */
	List faceValues = new ArrayList();
	/**
	 * Selected positions in cardIds/cardNames and in faceValues. Both start at 0, so the first
	 * entry is used until the user chooses another.
	 */
	int cardTypeIndex = 0;
	int faceValueIndex = 0;
	OrderBean orderBean;
	private MobileCardConfig configInfo;
	Activity activity;
	Handler handler;
	IPayLoadingDialog loadingDialog;
	Paytype_Schema payChannel;
	
	private TextView cardTypeTitle;
	TextView cardTypeValue;
	
	private TextView amountTitle;
	TextView amountValue;
	EditText amountEdit;
	
	private TextView cardNoTitle;
	private TextView cardNoRightTip;
	EditText cardNoEdit;
	/**
	 * 0 until the constructor reads the configured maximum for the selected card type.
	 */
	int cardNoMaxLength = 0;
	
	private TextView passwordTitle;
	private TextView passwordRightTip;
	EditText passwordEdit;
	int cardPswMaxLength = 0;
	
	private Button submitButton;
	boolean isCharge;
	private TitleBarManage titleBarManage;
	private RelativeLayout titleBackLayout;
	TextView cardNoErrorTip;
	TextView cardPswErrorTip;
	CommonDialog dialog;
	
	/**
	 * Leaves every field unset and inflates nothing. Only the three-argument constructor builds
	 * the form.
	 */
	public Nocard_pay(Context _context) {
		super(_context);
	}

	public Nocard_pay(Context _context, OrderBean _orderBean,
			Handler _handler) {
		super(_context);
		Logger.info("isCharge:"+_orderBean.isCharge());
		// The context must be an Activity; any other Context makes this cast throw a
		// ClassCastException.
		this.activity=(Activity) _context;
		orderBean=_orderBean;
		payChannel = orderBean.getPayChannel();
		this.handler=_handler;
		setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Inflating with this view as the root attaches the layout's children here, which is why
		// the findViewById calls below can find them.
		LayoutInflater.from(this.activity).inflate( ResourceLookup
				.getLayoutId(this.activity, "ipay_sub_game_pay_v"), this);
		isCharge = orderBean.isCharge();
		View title=findViewById(ResourceLookup.getViewId(activity,"title_layout"));
		titleBarManage= new TitleBarManage(activity,title);
		titleBarManage.setRightImageView(-1, View.GONE);
		titleBarManage.setSubTitle("星付收银台");
		titleBackLayout = (RelativeLayout) title.findViewById(ResourceLookup.getViewId(activity,"title_bar_layout_back"));
		titleBackLayout.setOnClickListener(new BackClickListener(this));
		
		// Must run before cardTypeValue and cardTypeTitle are used further down, because this call
		// is what assigns them.
		showView_cardType(this.activity);
		
			View amountView = findViewById(ResourceLookup.getViewId(this.activity, "view_cardAmount"));
			amountTitle = (TextView)amountView.findViewById(ResourceLookup.getViewId(this.activity, "tv_title"));
			amountTitle.setText("面    额");
			amountEdit = (EditText)amountView.findViewById(ResourceLookup.getViewId(this.activity, "edit"));
			// MaxPayFee is in hundredths, so the filter caps only the number of digits. For
			// example, 50000 gives "500", so up to three digits (as high as 999) can be typed;
			// submitOrder checks the actual maximum.
			if(payChannel.MaxPayFee>0){
				String maxstr=payChannel.MaxPayFee/100+"";
				Logger.debug("最大输入金额："+(payChannel.MaxPayFee/100)+"元");
				amountEdit.setFilters(new InputFilter[]{new LengthFilter(maxstr.length())});
			}
			
			LinearLayout amountLayout = (LinearLayout)amountView.findViewById(ResourceLookup.getViewId(this.activity, "common_input_layout"));
			amountValue = (TextView)amountView.findViewById(ResourceLookup.getViewId(this.activity, "tv_right"));
			
			ImageView amount_img = (ImageView)amountView.findViewById(ResourceLookup.getViewId(this.activity, "imageView"));
			// PayType 1 makes the amount field non-focusable and shows the value in amountValue
			// with a dropdown image; taps go to the two click listeners. PayType 2 makes it a
			// numeric input with a clear icon. Any other PayType leaves the row as inflated.
			if(payChannel.PayType==1){
				amount_img.setImageResource(ResourceLookup.getDrawableId(this.activity, "ipay_dropdown_bg"));
				amountEdit.setFocusable(false);
				amountValue.setVisibility(View.VISIBLE);
				amount_img.setVisibility(View.VISIBLE);
				
				amountEdit.setOnClickListener(new AmountEditClickListener(this));
				amountLayout.setOnClickListener(new AmountLayoutClickListener(this));
			}else if(payChannel.PayType==2){
				amount_img.setImageResource(ResourceLookup.getDrawableId(this.activity, "ipay_btn_clear"));
				amountEdit.setHint("请输入卡面额(元)");
				amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				amountValue.setVisibility(View.INVISIBLE);
				amountEdit.addTextChangedListener(new AmountTextWatcher(this,amount_img));
				amountLayout.setOnClickListener(new AmountInputLayoutClickListener(this));
				amountEdit.setOnFocusChangeListener(new AmountFocusChangeListener(this,amount_img));
				amount_img.setOnClickListener(new AmountClearClickListener(this));
			}
			
			View cardNumberView = findViewById(ResourceLookup.getViewId(this.activity, "view_cardNum"));
			cardNoTitle = (TextView)cardNumberView.findViewById(ResourceLookup.getViewId(this.activity, "tv_title"));
			cardNoTitle.setText("卡    号");
			cardNoEdit = (EditText)cardNumberView.findViewById(ResourceLookup.getViewId(this.activity, "edit"));
			cardNoRightTip  = (TextView)cardNumberView.findViewById(ResourceLookup.getViewId(this.activity, "tv_right"));
			cardNoRightTip.setVisibility(View.INVISIBLE);
			LinearLayout cardNumberLayout = (LinearLayout)cardNumberView.findViewById(ResourceLookup.getViewId(this.activity, "common_input_layout"));
			ImageView cardNumberImg = (ImageView)cardNumberView.findViewById(ResourceLookup.getViewId(this.activity, "imageView"));
			cardNoEdit.setHint("请输入卡号");
			cardNumberImg.setImageResource(ResourceLookup.getDrawableId(this.activity, "ipay_btn_clear"));
			// Every input row follows the same pattern: a text watcher and a focus listener get
			// the row's image, and the image's click listener clears or acts on the field.
			cardNoEdit.addTextChangedListener(new CardNoTextWatcher(this,cardNumberImg));
			cardNumberLayout.setOnClickListener(new CardNoLayoutClickListener(this));
			cardNoEdit.setOnFocusChangeListener(new CardNoFocusChangeListener(this,cardNumberImg));
			cardNumberImg.setOnClickListener(new CardNoClearClickListener(this));
			
			View passwordView = findViewById(ResourceLookup.getViewId(this.activity, "view_cardPassword"));
			passwordTitle = (TextView)passwordView.findViewById(ResourceLookup.getViewId(this.activity, "tv_title"));
			passwordTitle.setText("密    码");
			
			passwordEdit = (EditText)passwordView.findViewById(ResourceLookup.getViewId(this.activity, "edit"));
			passwordRightTip = (TextView)passwordView.findViewById(ResourceLookup.getViewId(this.activity, "tv_right"));
			passwordRightTip.setVisibility(View.INVISIBLE);
			
			LinearLayout passwordLayout = (LinearLayout)passwordView.findViewById(ResourceLookup.getViewId(this.activity, "common_input_layout"));
			
			ImageView passwordImg = (ImageView)passwordView.findViewById(ResourceLookup.getViewId(this.activity, "imageView"));
			passwordImg.setImageResource(ResourceLookup.getDrawableId(this.activity, "ipay_btn_clear"));
			passwordEdit.setHint("请输入密码");
			passwordEdit.addTextChangedListener(new PasswordTextWatcher(this,passwordImg));
			passwordEdit.setOnFocusChangeListener(new PasswordFocusChangeListener(this,passwordImg));
			passwordLayout.setOnClickListener(new PasswordLayoutClickListener(this));
			passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));
			// The password row's image click goes to LoginJudgeCallback.
			passwordImg.setOnClickListener(new LoginJudgeCallback(this));
			
			// Must run before the length lookups below. It sets configInfo and fills cardIds, and
			// getMaxCardNoLength and getMaxCardPswLength read both.
			initCardInfo();
			
			submitButton = (Button)findViewById(ResourceLookup.getViewId(this.activity, "btn_submit"));
			submitButton.setEnabled(false);
			
			cardNoErrorTip  = (TextView)findViewById(ResourceLookup.getViewId(this.activity, "tv_tips_cardNum_error"));
			cardPswErrorTip = (TextView)findViewById(ResourceLookup.getViewId(this.activity, "tv_tips_cardPassword_error"));
			
			// Requires at least one card type to survive the filtering in initCardInfo; if cardIds
			// is empty, get(0) throws IndexOutOfBoundsException.
			cardNoMaxLength = getMaxCardNoLength((String)cardIds.get(cardTypeIndex));
			// When no lengths are configured for the card type, the maximum is 0, and a
			// LengthFilter of 0 accepts no characters.
			cardNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardNoMaxLength)});
			cardPswMaxLength = getMaxCardPswLength((String)cardIds.get(cardTypeIndex));
			passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardPswMaxLength)});
			if(cardNames.size() > 0)
				cardTypeValue.setText((String)cardNames.get(0));
			
			cardTypeTitle.setText("运营商");
			
			// Button text follows isCharge. The title follows PayType: 1 gets the phone-card
			// wording, and any other value gets the game-card wording.
			if(isCharge){
				submitButton.setText("充  值");
				if(payChannel.PayType==1){
					titleBarManage.setMasterTitle("充值卡充值");
				}else{
					titleBarManage.setMasterTitle("游戏点卡充值");
				}
			}else{
				submitButton.setText("支  付");
				if(payChannel.PayType==1){
					titleBarManage.setMasterTitle("充值卡支付");
				}else{
					titleBarManage.setMasterTitle("游戏点卡支付");
				}
			}
			// Shows the first face value, sets the button's initial enabled state, and installs
			// key listeners last, after each field has been configured.
			refreshFaceValue();
			submitButton.setOnClickListener(this);
			
			updateSubmitState();
			
			setKeyListeners();
	
	}
	
	/**
	 * Returns the largest configured card-number length for the card type, or 0 when the list is
	 * null or empty. For example, lengths [16, 19] give 19.
	 */
	final int getMaxCardNoLength(String cardId){
		List cardNoLengthList = this.configInfo.getCardNoLengthList(cardId);
		int cardNoMaxLength = 0;
		if((cardNoLengthList != null) && (cardNoLengthList.size() > 0))
		{	
			cardNoMaxLength = ((Integer)Collections.max(cardNoLengthList)).intValue();
		}
		return cardNoMaxLength;
	}
	
	/**
	 * Offers the card names with the current cardTypeIndex preselected. The dialog is kept in the
	 * dialog field so other code can reach it.
	 */
	static void showCardTypeDialog(Nocard_pay nocardPay, TextView view){
		String[] cardNameArray = (String[]) nocardPay.cardNames.toArray(new String[nocardPay.cardNames.size()]);
		nocardPay.dialog = new CommonDialog.Builder(nocardPay.activity).setTitle("请选择卡类型")
				.setCancelable(true).setSingleChoiceItems(cardNameArray, nocardPay.cardTypeIndex,
						new CardTypeChoiceListener(nocardPay, view)).showSingleDialog();
	}
	
	/**
	 * Queries the result of the order in response.OrderID, passing the order's mode and PayType.
	 * The outcome goes to QueryPayResultCallback together with the original response.
	 */
	static void queryPayResult(Nocard_pay nocardPay, OrderMsgResponse response){
		new QueryPayResult(nocardPay.activity)
				.queryPayResult(nocardPay.orderBean.isCharge(), response.OrderID, nocardPay.orderBean.getPayChannel().PayType,
						new QueryPayResultCallback(nocardPay, response));
	}
	
	// shows the error tip when the card number field loses focus with a too short number
	static void onCardNoFocusChanged(Nocard_pay nocardPay, boolean hasFocus, TextView tipView){
		if(!hasFocus){
			int minCardNoLength = nocardPay.getMinCardNoLength((String)nocardPay.cardIds.get(nocardPay.cardTypeIndex));
			// Spaces are removed before counting, so "1234 5678" counts as 8. An empty field never
			// shows the tip; gaining focus always hides it.
			int length = nocardPay.cardNoEdit.getText().toString().trim().replace(" ", "").length();
			if(length > 0 && length < minCardNoLength){
				tipView.setVisibility(View.VISIBLE);
			}
			return;
		}
		tipView.setVisibility(View.GONE);
	}
	
	/**
	 * Hands the card type, face value (in hundredths), number and password to SmsReceiver and
	 * calls its onCallBack; no order is placed here directly.
	 */
	final void startPay(String cardtype,int faceValue,String cardno,String password){
		new SmsReceiver(this,cardtype,faceValue,cardno,password).onCallBack();
	}
	
	/**
	 * amount must be a numeric string in hundredths; anything else makes the BigDecimal
	 * constructor throw NumberFormatException. Dividing by 100 is exact, but intValue drops the
	 * fraction, so "1050" becomes 10.5 and is shown as 10 through the resource format.
	 */
	final void showAmount(String amount, TextView textView){
		BigDecimal amountInYuan = new BigDecimal(amount).divide(new
	            BigDecimal(100));
	          String amountYuan = String.format(
	        		  ResourceLookup.getString(this.activity, "ipay_sub_game_balance_yuan"), 
	              new Object[] { Integer.valueOf(amountInYuan.intValue()) });
	          textView.setText(amountYuan);
	         
	}
	
	/**
	 * Returns the smallest configured card-number length, or 0 when none is configured. With 0,
	 * every length passes the minimum checks.
	 */
	final int getMinCardNoLength(String cardId) {
	    List cardNoLengths = this.configInfo.getCardNoLengthList(cardId);
	    int minCardNoLength = 0;
	    if ((cardNoLengths != null) && (cardNoLengths.size() > 0)) {
	      minCardNoLength = ((Integer)Collections.min(cardNoLengths)).intValue();
	    }
	    return minCardNoLength;
	  }
	
	/**
	 * Does nothing when there are no face values. Otherwise it shows the selected value in
	 * amountValue and clears any typed amount.
	 */
	final void refreshFaceValue(){
		if((faceValues != null) && (faceValues.size() > 0))
		{
			showAmount(faceValues.get(faceValueIndex)+"", amountValue);
			amountEdit.setText("");
		}
	}
	
	/**
	 * Converts each face value from hundredths to a yuan string with exact BigDecimal division, so
	 * 1000 becomes "10" and 1050 becomes "10.5". Each entry must be an Integer or the cast throws.
	 */
	static void showFaceValueDialog(Nocard_pay nocardPay, TextView view){
		String[] faceValueArray = new String[nocardPay.faceValues.size()];
		for(int index = 0; index < nocardPay.faceValues.size(); index++){
			faceValueArray[index] = new BigDecimal(((Integer)nocardPay.faceValues.get(index)).intValue())
					.divide(new BigDecimal(100)).toString();
		}
		nocardPay.dialog = new CommonDialog.Builder(nocardPay.activity).setTitle("请选择卡面额")
				.setCancelable(true).setSingleChoiceItems(faceValueArray, nocardPay.faceValueIndex,
						new FaceValueChoiceListener(nocardPay, view)).showSingleDialog();
	}
	
	// shows the error tip when the password field loses focus with a too short password
	static void onPasswordFocusChanged(Nocard_pay nocardPay, boolean hasFocus, TextView tipView){
		if(!hasFocus){
			int minCardPswLength = nocardPay.getMinCardPswLength((String)nocardPay.cardIds.get(nocardPay.cardTypeIndex));
			// Counted the same way as the card number: trimmed, spaces removed, empty fields
			// ignored.
			int length = nocardPay.passwordEdit.getText().toString().trim().replace(" ", "").length();
			if(length > 0 && length < minCardPswLength){
				tipView.setVisibility(View.VISIBLE);
			}
			return;
		}
		tipView.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the largest configured password length for the card type, or 0 when the list is null
	 * or empty.
	 */
	final int getMaxCardPswLength(String cardId){
		List cardPswLengthList = this.configInfo.getCardPswLengthList(cardId);
		int maxCardPswLength = 0;
		if((cardPswLengthList != null) && (cardPswLengthList.size() > 0))
		{
			maxCardPswLength = ((Integer) Collections.max(cardPswLengthList)).intValue();
		}
		return maxCardPswLength;
	}
	
	/**
	 * Enables submit only when the card number and password lengths (spaces removed) reach the
	 * configured minimums. For any PayType other than 1, the amount field must also be non-empty.
	 * For example, with a minimum of 15, a 14-digit card number keeps the button disabled.
	 */
	final void updateSubmitState()
	  {
	    String cardId = (String)this.cardIds.get(this.cardTypeIndex);
	    int currentCardNoLength = this.cardNoEdit.getText().toString().trim().replace(" ", "").length();
	    int currentCardPswLength = this.passwordEdit.getText().toString().trim().replace(" ", "").length();
	    // This is the length of the typed amount, not its value, so only emptiness is checked.
	    int amount=this.amountEdit.getText().toString().trim().replace(" ", "").length();
	    if(payChannel.PayType==1){
	    	int minCardNoLength = getMinCardNoLength(cardId);
	    	int minCardPswLength = getMinCardPswLength(cardId);
	    	Logger.debug("话费-卡号-最小长度:"+minCardNoLength);
	    	Logger.debug("话费-密码-最小长度:"+minCardPswLength);
	      if ((currentCardNoLength < minCardNoLength) || (currentCardPswLength < minCardPswLength)){
	        this.submitButton.setEnabled(false);
	      } else {
	        this.submitButton.setEnabled(true);
	      }
	    }else{
	    	int minCardNoLength = getMinCardNoLength(cardId);
	    	int minCardPswLength = getMinCardPswLength(cardId);
	    	Logger.debug("点卡-卡号-最小长度:"+minCardNoLength);
	    	Logger.debug("点卡-密码-最小长度:"+minCardPswLength);
		      if ((currentCardNoLength < minCardNoLength) || (currentCardPswLength < minCardPswLength)||amount<=0){
		        this.submitButton.setEnabled(false);
		      } else {
		        this.submitButton.setEnabled(true);
		      }
	    }
	  }
	
	/**
	 * Returns the smallest configured password length, or 0 when none is configured.
	 */
	final int getMinCardPswLength(String cardId) {
		List cardPswLengthList = this.configInfo.getCardPswLengthList(cardId);
		int minCardPswLength = 0;
		if ((cardPswLengthList != null) && (cardPswLengthList.size() > 0)) {
			minCardPswLength = ((Integer) Collections.min(cardPswLengthList)).intValue();
		}
		return minCardPswLength;
	}
	
	/**
	 * Creates the loading dialog, then collects the card types to offer. A type with no
	 * denominations is always kept. A type with denominations is kept only if at least one of them
	 * is at least the order's minimum pay fee. For example, with a minimum of 1000, [500, 1000] is
	 * kept and [500] is dropped.
	 */
	private void initCardInfo(){
		loadingDialog = new IPayLoadingDialog(this.activity);
		loadingDialog.setMessage("正在提交支付...");
		this.cardIds = new ArrayList();
		this.cardNames = new ArrayList();
		this.configInfo = orderBean.getConfigInfo();
		Iterator iterator = 
				this.configInfo.getAllCardList().iterator();
		// The loop with a break on exhaustion visits each configured card exactly once, in the
		// config's order.
		do
	    {
	      if (!iterator.hasNext()) {
	        break;
	      }
	      MobileCardConfig.SszConfig sszConfig = 
	        (MobileCardConfig.SszConfig)iterator.next();
	      List denoList = sszConfig.denoList;
	      if ((denoList == null) || (denoList.size() <= 0)) {
	        this.cardIds.add(sszConfig.id);
	        this.cardNames.add(sszConfig.name);
	      }
	      else
	      {
	        boolean hasPayableDeno = false;
	        for (Iterator deno=denoList.iterator(); deno.hasNext();) {
	          int faceValue = ((Integer)deno.next()).intValue();
	          if (faceValue >= orderBean.getMinPayFee()) {
	            hasPayableDeno = true;
	            break;
	          }
	        }
	        if (hasPayableDeno) {
	          this.cardIds.add(sszConfig.id);
	          this.cardNames.add(sszConfig.name);
	        }
	      }
	      
	    }
	    while (true);
		
		// Face values are loaded only for the first card type kept. When cardIds is empty,
		// faceValues stays empty.
		if (this.cardIds.size() > 0){
			List faceValues=filterFaceValues(
			          (String)this.cardIds.get(0));
			if(faceValues!=null)
			this.faceValues.addAll(faceValues);
		}
	}
	
	/**
	 * Keeps the denominations that are at least the final price, at least the minimum fee when
	 * that is non-zero, and at most the maximum fee when that is non-zero. The limits come from
	 * the charge or pay fields depending on isCharge. For example, with final price 1000, minimum
	 * 0 and maximum 5000, [500, 1000, 3000, 10000] gives [1000, 3000], in the original order.
	 */
	final List filterFaceValues(String cardId) {
	    List filterValues = new ArrayList();
	    long finalPrice = orderBean.getFinalPayPrice();
	    // getCardList must return a list for this id; iterating a null list throws
	    // NullPointerException.
	    List denoList = this.configInfo.getCardList(cardId);
	    List newDenoList = new ArrayList();
	    Log.d(this.TAG," mPaytype.Minpayfee:"+orderBean.getMinChargeFee());
	    int minPayFee;
		if (isCharge) {
			minPayFee = orderBean.getMinChargeFee();
		} else {
			minPayFee = (int) orderBean.getMinPayFee();
		}
	    int maxPayFee;
	    if (isCharge){
	    	maxPayFee=orderBean.getMaxChargeFee();
	    }else{
	    	maxPayFee = orderBean.getMaxPayFee();
	    }
	    Iterator iterator = denoList.iterator();
	    do
	    {
	      if (!iterator.hasNext()) {
	        break;
	      }
	      Integer deno = (Integer)iterator.next();
	      if ((deno.intValue() < finalPrice) ||
	        ((deno.intValue() < minPayFee) && (minPayFee != 0)) || 
	        ((deno.intValue() > maxPayFee) && (maxPayFee != 0))) {
	        continue;
	      }
	      newDenoList.add(deno);
	    }while (true);
	    filterValues = newDenoList;
	    return filterValues;
	}
	
	
	/**
	 * Replaces the default key listeners on all three fields with the dedicated listener classes.
	 */
	final void setKeyListeners(){
		amountEdit.setKeyListener(new AmountKeyListener(this));
		cardNoEdit.setKeyListener(new CardNoKeyListener(this));
		passwordEdit.setKeyListener(new PasswordKeyListener(this));
	}
	
	
	/**
	 * Validates the entry and either starts payment at the end or stops with a toast or a dialog.
	 * In the dialog cases, payment continues only through that dialog's listeners.
	 */
	final void submitOrder(){
			String cardNumber =cardNoEdit.getText().toString().trim();
			String cardPassword =passwordEdit.getText().toString().trim();
			// Spaces are removed so grouped input such as "1234 5678" is sent as one run of
			// digits.
			cardNumber = cardNumber.replaceAll(" ", "");
			cardPassword = cardPassword.replaceAll(" ", "");
			String cardId = (String)this.cardIds.get(this.cardTypeIndex);
			int finalPayPrice = orderBean.getFinalPayPrice();
			String amountStr = "";
			int faceValue=0;
			// With a face-value list, the selected entry (in hundredths) is used and the typed
			// amount is ignored. Otherwise amountStr holds the typed amount in yuan.
			if((faceValues != null) && (faceValues.size() > 0)){
				faceValue = ((Integer)this.faceValues.get(this.faceValueIndex)).intValue();
			}else{
				amountStr = amountEdit.getText().toString().trim();
			}
			if(!TextUtils.isEmpty(amountStr)){
				// The typed yuan are scaled to hundredths before comparing. For example, "5"
				// becomes 500; if the minimum charge fee is 1000, a toast appears and nothing is
				// submitted.
				if(Integer.parseInt(amountStr)*100 < orderBean.getMinChargeFee()){
					showToast("最小充值金额为"+new BigDecimal(orderBean.getPayChannel().Minpayfee).divide(new BigDecimal(100))+"元，请重新输入");
					return ;
				}
				cardId = (String)this.cardIds.get(this.cardTypeIndex);
				int inputValue = Integer.parseInt(amountStr);
				// The typed amount must fall between 1 and 99999 yuan.
				if((inputValue <= 0) || (inputValue > 99999)) {
					showToast("充值面额无效");
					return;
				}
				HashMap params = new HashMap();
				params.put("面额", inputValue+"");
				int type=payChannel.PayType;
				showAmount(amountStr,amountValue);
				// Converts yuan to hundredths: 20 becomes 2000.
				faceValue=new BigDecimal(inputValue).multiply(new BigDecimal(100)).intValue();
			}
			// In pay mode the face value must equal the final price to reach startPay. A larger
			// card opens a surplus dialog, a smaller card opens a recharge-or-change dialog, and
			// both cases return here.
			if(!isCharge){
				if(faceValue!=finalPayPrice){
					if(faceValue>finalPayPrice){
						String fiveMsg;
						DecimalFormat decimalFormat = new DecimalFormat("0.00");
						int discountFee=0;
						// Computed only when the discount is above 100. For example, final price
						// 1100 and discount 110 give 1100/110 = 10.00, then ×100 = 1000, then ×0.1
						// = 100.
						if(orderBean.getDiscount()>100){
							discountFee= new BigDecimal(new BigDecimal(orderBean.getFinalPayPrice()).
									divide(new BigDecimal(orderBean.getDiscount()),2,BigDecimal.ROUND_DOWN).
									multiply(new BigDecimal(100)).intValue()).
									multiply(new BigDecimal((-100+orderBean.getDiscount())).
											divide(new BigDecimal(100))).intValue();
						}
						// The surplus left on the card: face value 2000 against a final price of
						// 1100 gives 900.
						int fiveRechrFee=faceValue-finalPayPrice;
						int chargeFee=0;
						// The rate is divided by 100 and rounded down to two decimals before
						// multiplying, and intValue truncates the product. For example, surplus
						// 900 at rate 5 gives 900 × 0.05 = 45.
						if(orderBean.getRechrRate()>0){
							chargeFee= new BigDecimal(fiveRechrFee).multiply(new BigDecimal(orderBean.getRechrRate()).
									divide(new BigDecimal(100),2,BigDecimal.ROUND_DOWN)).intValue();
						}
						// Surplus minus the fee, divided by 10 and formatted with two decimals.
						// For example, (900 − 45) / 10 gives "85.50", which the templates receive
						// as 8550 after the ×100 below.
						String fiveRate =  decimalFormat.format(new BigDecimal(fiveRechrFee - chargeFee).
										 divide(new BigDecimal(10)));
					    // With neither a fee nor a discount, a simpler dialog offers go-pay or
					    // cancel and returns. Otherwise the message template is picked by which of
					    // the fee and discount are positive.
					    if ((chargeFee <= 0) && (discountFee <= 0)) {
					    	fiveMsg = this.activity.getString(ResourceLookup.getStringId(
							          this.activity, "ipay_sub_game_final_rate_msg_3_without"), 
					          new Object[] { AmountFormatter.format(faceValue, ""), 
					          AmountFormatter.format(finalPayPrice, ""), 
					          AmountFormatter.format(fiveRechrFee, ""), 
					          AmountFormatter.format(Float.valueOf(fiveRate).floatValue() * 100.0F, ""), 
					          "星付币" });
					    	new CommonDialog.Builder(activity).setTitle("提示").setCancelable(false).
					    			setMessage(fiveMsg).
					    			setPositiveButton("去支付",
					    			new GoPayClickListener(
					    					this,
					    					cardId,faceValue,cardNumber,cardPassword)).
					    					setNegativeButton("取消支付",
					    			new CancelPayClickListener(
					    					this)).
					    					show();
					    	return;
					    }
					    else {
					    	if ((chargeFee > 0) && (discountFee == 0)) {
					    		fiveMsg = this.activity.getString(ResourceLookup.getStringId(
							            this.activity, "ipay_sub_game_final_rate_msg_charge"), 
					            new Object[] { AmountFormatter.format(faceValue, ""), 
					            AmountFormatter.format(finalPayPrice, ""), 
					            AmountFormatter.format(fiveRechrFee, ""), 
					            AmountFormatter.format(Float.valueOf(fiveRate).floatValue() * 100.0F, ""), 
					            "星付币", AmountFormatter.format(chargeFee, "") });
					    	}
					    	else if ((chargeFee == 0) && (discountFee > 0)) {
					    		fiveMsg = this.activity.getString(ResourceLookup.getStringId(
							            this.activity, "ipay_sub_game_final_rate_msg_pay"), 
					            new Object[] { AmountFormatter.format(faceValue, ""), 
					            AmountFormatter.format(finalPayPrice, ""), 
					            AmountFormatter.format(discountFee, ""), 
					            AmountFormatter.format(fiveRechrFee, ""), 
					            AmountFormatter.format(Float.valueOf(fiveRate).floatValue() * 100.0F, ""), 
					            "星付币" });
					    	} 
					    	else if ((chargeFee > 0) && (discountFee > 0)) {
					    		fiveMsg = this.activity.getString(
					    				ResourceLookup.getStringId(this.activity, "ipay_sub_game_final_rate_msg_new"), 
					            new Object[] { AmountFormatter.format(faceValue, ""), 
					            AmountFormatter.format(finalPayPrice, ""), 
					            AmountFormatter.format(discountFee, ""), 
					            AmountFormatter.format(fiveRechrFee, ""), 
					            AmountFormatter.format(Float.valueOf(fiveRate).floatValue() * 100.0F, ""), 
					            "星付币", AmountFormatter.format(chargeFee, "") });
					        }
					        else if ((chargeFee == 0) && (discountFee == 0)) {
					        	fiveMsg = this.activity.getString(
					        			ResourceLookup.getStringId(this.activity, "ipay_sub_game_final_rate_msg_new"), 
					            new Object[] { AmountFormatter.format(faceValue, ""), 
					            AmountFormatter.format(finalPayPrice, ""), 
					            AmountFormatter.format(discountFee, ""), 
					            AmountFormatter.format(fiveRechrFee, ""), 
					            AmountFormatter.format(Float.valueOf(fiveRate).floatValue() * 100.0F, ""), 
					            "星付币", AmountFormatter.format(chargeFee, "") });
					        }
					        else {
					        	fiveMsg = "";
					      	}
					    }
		                // Reached only when the fee or the discount is positive; continuing goes
		                // through ContinuePayClickListener with the card data.
		                new CommonDialog.Builder(activity).setTitle("提示").setCancelable(false).
		                		setMessage(fiveMsg).
		                		setPositiveButton("继续支付",
		                		new ContinuePayClickListener(
		                				this,
		                				cardId,faceValue,cardNumber,cardPassword)).
		                				setNegativeButton("其他支付方式",
		                		new OtherPayClickListener(
		                				this)).
										show();
					}else{//充值额<应付金额
						// The card is worth less than the order. The user can go to recharge or
						// pick a different card; nothing is submitted here.
						new CommonDialog.Builder(activity)
			                    .setTitle("提示")
			                    .setCancelable(false).setMessage(
			     				"您选择的卡面额小于订单金额，您可以先充值后消费，或选择其他面额的卡支付。")
			                    .setPositiveButton("去充值",
			             new GoChargeClickListener(
			             this))
			                    .setNegativeButton("更换充值卡",
			             new ChangeCardClickListener(
						  this) ).show();
					}
					return;
				}
		}else{//付款面额
				// Charge mode. PayType 1 reads the amount from the shown label, and PayType 2
				// reads it from the typed text. For any other PayType, playFee stays empty.
				String playFee="";
				if(payChannel.PayType==1){
					String shownAmount=amountValue.getText().toString().trim();
					Pattern pattern = Pattern.compile("([0-9]|\\.|\\-)*");  
					Matcher matcher = pattern.matcher(shownAmount);  
	                // Only the first match is kept. Because the pattern can match zero characters,
	                // that match always starts at the label's first character; a label beginning
	                // "10" gives "10".
	                while(matcher.find()) {  
	                    playFee=matcher.group();  
	                    break;
	                }
				}else if(payChannel.PayType==2){
					String money=this.amountEdit.getEditableText().toString().trim();
					playFee=money;
				}
				// The channel limits are in hundredths and are compared in yuan after dividing by
				// 100. For example, a MaxPayFee of 50000 rejects "600" with a toast.
				if(payChannel.MaxPayFee>0){
					if(Float.parseFloat(playFee) > payChannel.MaxPayFee/100){
						showToast("您最多可支付"+payChannel.MaxPayFee/100+"元");
						return;
					}
				}
				if(payChannel.Minpayfee>0){
					if(Float.parseFloat(playFee) < payChannel.Minpayfee/100){
						showToast("您最少需支付"+payChannel.Minpayfee/100+"元");
						return;
					}
				}
				// With a positive rate, the fee is shown in a dialog and the payment continues
				// only through that dialog. Without a rate, execution falls through to startPay.
				if(orderBean.getRechrRate()>0){
					if(payChannel.PayType==1){
						HashMap params = new HashMap();
						params.put("type", "1");
					}else{
						  HashMap params = new HashMap();
					        params.put("type", "1");
					}
				    DecimalFormat decimalFormat = new DecimalFormat("0.00");
				    // Fee in hundredths, truncated by intValue. For example, face value 2000 at
				    // rate 5 gives 2000 × 0.05 = 100.
				    int feeFee = new BigDecimal(faceValue).multiply(new BigDecimal(orderBean.getRechrRate()).
				    				 divide(new BigDecimal(100))).intValue();
				    // Remaining amount in yuan with two decimals: (2000 − 100) / 100 gives
				    // "19.00", passed on as 1900 after ×100.
				    String chargeRate = decimalFormat.format(new BigDecimal(faceValue - feeFee).
				    										 divide(new BigDecimal(100)));
				    String msg=activity.getString(ResourceLookup.getStringId(this.activity, 
				          "ipay_sub_game_chargefeee_tips"), 
				      new Object[] { AmountFormatter.format(faceValue, ""), 
				      AmountFormatter.format(feeFee, ""), 
				      AmountFormatter.format(Float.valueOf(chargeRate).floatValue() * 100.0F, "") });
	    	  			  new CommonDialog.Builder(activity).
	                      			setTitle(ResourceLookup.getString(this.activity, "ipay_common_dialog_title")).
	                      			setMessage(msg).setCancelable(false).
	                      			setNeutralButton("继续支付",new ChargeFeeContinueClickListener
	                      					(this,cardId,faceValue,cardNumber,cardPassword)).
	                      			setNegativeButton("其他支付方式", new ChargeFeeOtherPayClickListener(this)).show();
	    	  			return;
				}
			}
			// Reached only when no dialog was needed: a matching price in pay mode, or charge mode
			// within limits and without a rate.
			startPay(cardId, faceValue, cardNumber, cardPassword);
	    
	}
	
	/**
	 * Short toast centred on the screen; every validation failure in submitOrder uses it.
	 */
	private void showToast(String msg){
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	//512错误处理
	public void on512Call(Activity activity, final OrderMsgResponse response){
		// A non-cancelable dialog showing the server's error text. Its two buttons lead to
		// RepayClickListener and ContinueQueryClickListener, both given this view and the
		// response. It is built on the activity passed in, not on the field.
		new CommonDialog.Builder(activity)
        .setTitle("提示").setCancelable(false)
        .setMessage(response.getErrorMsg())
        .setPositiveButton("重新支付", new RepayClickListener(this,response))
        .setNegativeButton("继续查询 ", new ContinueQueryClickListener(this,response))
		.show();
	}

	/**
	 * Only records an analytics event, chosen by PayType: 2 gets one code and every other value
	 * the other. It closes nothing itself.
	 */
	public void onBackPressed() {
		if(payChannel.PayType==2){
			EventTracker.onEvent("22707", null);
		}else{
			EventTracker.onEvent("22612", null);
		}
	}
	
	//点击提交按钮
	@Override
	public void onClick(View v) {
		// Only the submit button is handled here. The event name follows PayType and isCharge; any
		// PayType other than 1 or 2 records no event but still submits.
		if(v.getId() == ResourceLookup.getViewId(getContext(), "btn_submit")){
			if(payChannel.PayType==2){
				if(isCharge){
					EventTracker.onEvent("recharge_pay_gamecardspay", null);
				}else{
					EventTracker.onEvent("cashier_pay_gamecardspay", null);
				}
			}else if(payChannel.PayType==1){
				if(isCharge){
					EventTracker.onEvent("recharge_pay_mobilecardspay", null);
				}else{
					EventTracker.onEvent("cashier_pay_mobilecardspay", null);
				}
			}
			submitOrder();
		}
	}
	
	/**
	 * faceValue must be in hundredths. A JSONException is only printed, so the order is still
	 * placed with whatever fields were added. The JSON is stored on orderBean before ordering, and
	 * the outcome goes to OrderCallback.
	 */
	public void pay(String cardtype,int faceValue,String cardno,String password){
		JSONObject json = new JSONObject();	
		try {
			json.put("cardpwd", password);
			json.put("cardamount", faceValue);
			json.put("cardtype", cardtype);
			json.put("cardno", cardno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		orderBean.setPayInfo((json.toString()));
		if(loadingDialog != null){
			loadingDialog.show();
		}
		OnOrder onOrder =new OnOrder();
		onOrder.onOrder(activity,orderBean , new OrderCallback(this));
	}
	
	/**
	 * Makes the field focusable and requests focus first, then has ShowKeyboardTask run once 200
	 * ms later.
	 */
	public void showSoftKeyBoard(EditText editText) {
	    editText.setFocusable(true);
	    editText.setFocusableInTouchMode(true);
	    editText.requestFocus();
	    OneShotTimer.schedule(new ShowKeyboardTask(
	      this, editText), 200L);
  	}
	
	 /**
	  * Sets up the card-type row. The edit field is made non-focusable so taps go to the click
	  * listeners instead of opening the keyboard. This also assigns cardTypeTitle and
	  * cardTypeValue, which the constructor uses afterwards.
	  */
	 public void showView_cardType(Context context){
		View view = findViewById(ResourceLookup.getViewId(context, "view_cardType"));
		cardTypeTitle = (TextView)view.findViewById(ResourceLookup.getViewId(context, "tv_title"));
		EditText edit = (EditText)view.findViewById(ResourceLookup.getViewId(context, "edit"));
		edit.setFocusable(false);
		LinearLayout layout = (LinearLayout)view.findViewById(ResourceLookup.getViewId(context, "common_input_layout"));
		
		cardTypeValue  = (TextView)view.findViewById(ResourceLookup.getViewId(context, "tv_right"));
		cardTypeValue.setVisibility(View.VISIBLE);
		
		ImageView cardTypeImg = (ImageView)view.findViewById(ResourceLookup.getViewId(context, "imageView"));
		cardTypeImg.setVisibility(View.VISIBLE);
		edit.setOnClickListener(new CardTypeEditClickListener(this));
		layout.setOnClickListener(new CardTypeLayoutClickListener(this));
	 }
}
