/*
 * Lets the user turn the small-amount no-password limit on or off, pick a limit from a list, and
 * save it through SDKMain. onCreate reads the option list and the stored "no_pwd" value from
 * PayConfigHelper, builds labels, picks the matching index and sets the toggle and list. Tapping
 * the toggle image flips limitEnabled and shows a rebuilt list or hides it. saveNoPwdLimit turns
 * the current state into limitAmount and sends it. SetLimitCallback closes the loading dialog, and
 * on success stores the value and finishes; otherwise it shows the error.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSmallAmountValueActivty extends BaseActivity implements OnClickListener {
	
	private final String tag						=	AccountSmallAmountValueActivty.class.getSimpleName();
	
	private TitleBarHelper titleBar;
	private RelativeLayout backLayout;
	TextView				amountTips;
	private ImageView				toggleImage;
	private Button				submitButton;
	LinearLayout				listLayout;
	ArrayList<Integer>			amountOptions;
	ArrayList<String>			amountLabels;
	IPayLoadingDialog			loadingDialog;
	/**
	 * Overwritten in onCreate: true only when the stored limit is above 0.
	 */
	boolean limitEnabled	=	true;
	/**
	 * Limit in the same units as amountOptions; 0 means no limit. Stored as a string under
	 * "no_pwd" after a successful save.
	 */
	int	limitAmount	=	0;


	/**
	 * Index shared by amountOptions and amountLabels; stays 0 when the stored limit matches no
	 * option.
	 */
	int					selectedIndex	=	0;
	
	@Override
	public void onBackPressed() {
		// Same prompt as the title-bar back button, but passes ispop 1 where that button passes 0.
		showCancleDialog("提  示", "确定放弃修改免密设置?", 1);
	}

	/* 保存小额免密设置 */
	void saveNoPwdLimit() {
		// A new dialog is made per request; both callback paths dismiss it and null the field.
		loadingDialog = new IPayLoadingDialog(this);
		loadingDialog.setMessage("正在保存设置结果...");
		loadingDialog.show();
		// The previous pay password comes from the launching intent and is sent along with the
		// limit.
		String oldPayPwd = getIntent().getStringExtra("OLD_PAY_PWD");
		// With the default options and selectedIndex 1, this sends 10000; when disabled it sends
		// 0.
		if (limitEnabled) {
			limitAmount = amountOptions.get(selectedIndex);
		} else {
			limitAmount = 0;
		}
		SDKMain.getInstance().setNoPwdLimit(limitAmount, oldPayPwd, new SetLimitCallback());
	}

	
	/**
	 * onError handles a failed request; onPostExeute decodes the response and splits on its return
	 * code.
	 */
	private class SetLimitCallback implements RequestCallback {

		/*设置小额免密请求预处理*/
		@Override
		public final void onPreExecute() {
		}

		/*设置小额免密请求失败处理*/
		@Override
		public final void onError(JSONObject data) {
			// Guarded because the dialog may already be gone or never shown.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
			// Defaults stay if the JSON lacks keys; ErrMsg is read first, so a missing ErrMsg
			// skips reading the code and leaves -1.
			int errCode = -1;
			String errorMsg = "";
			try {
				errorMsg = data.getString("ErrMsg");
				errCode = data.getInt(ABSHeader.Ret_Code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty message is replaced by the network-failure string resource.
			if(TextUtils.isEmpty(errorMsg)){
				errorMsg = ResourceLookup.getString(AccountSmallAmountValueActivty.this, "ipay_network_unconnent");
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("msg", errCode + "");
			// ErrorWrapper shows a toast unless the code is -101.
			ErrorWrapper.init(AccountSmallAmountValueActivty.this).onWrapper(errCode, errorMsg);
		}

		/*设置小额免密请求完成处理*/
		@Override
		public final void onPostExeute(JSONObject data) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
			Logger.info("----修改小额免密Json："+data.toString());
			final SetAccountInfoResp response = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(
					SetAccountInfoResp.class, data);
			
			// Only return code 0 counts as success; a null decode result falls through to the
			// error dialog.
			if (response != null && response.getmHeader().RetCode	==	RetCode_0) {
				showToastAtCenter("保存成功");
				// Saved as a string so the next onCreate can parse it; a disabled limit saves "0",
				// which turns the toggle off.
				PayConfigHelper.getInstance().put("no_pwd", limitAmount + "");
				finish();
				// When the response carries order data, Cashier is told about fees and pay types.
				if (response.order != null) {
					Cashier.instance().notifyFeeInfo(response.order);
					Cashier.instance().notifyPayTypeInfo(response.order);
				}
				return;
			} 
			// A null response reports -1 and the network-failure text.
			final int errCode = response != null ? response.getmHeader().RetCode : -1;
			String errMsg;
			if (response == null || TextUtils.isEmpty(response.getmHeader().ErrMsg)) {
				errMsg = ResourceLookup.getString(AccountSmallAmountValueActivty.this, "ipay_network_unconnent");
			} else {
				errMsg = response.getmHeader().ErrMsg;
			}
			Logger.error(errMsg);
			CommonDialog.Builder builder = new CommonDialog.Builder(AccountSmallAmountValueActivty.this);
			builder.setTitle("提示");
			// Reuses the common tip layout with its image hidden, so the message text is shown
			// alone.
			final View view = LayoutInflater.from(AccountSmallAmountValueActivty.this).inflate(ResourceLookup.getLayout(AccountSmallAmountValueActivty.this, "ipay_ui_common_tip_layout"), null);
			TextView tipText = (TextView) view.findViewById(ResourceLookup.getId(AccountSmallAmountValueActivty.this, "tv_tip"));
			ImageView tipImage = (ImageView) view.findViewById(ResourceLookup.getId(AccountSmallAmountValueActivty.this, "image_tip"));
			tipImage.setVisibility(View.GONE);
			tipText.setText(errMsg);
			builder.setContentView(view);
			// Confirming hands the code and message to PayResultDialogListener.
			builder.setPositiveButton("我知道了", new PayResultDialogListener(AccountSmallAmountValueActivty.this, errCode, errMsg));
			builder.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("msg", errCode + "");
		}

		@Override
		public final void dismissPD() {
		}

	}
	
	public final int	RetCode_351		=	6411;
	public final int	RetCode_352		=	6400;
	public final int	RetCode_2020	=	2020;
	public final int	RetCode_2010	=	2010;
	public final int RetCode_other		=	99999;
	public final int RetCode_0			=	0;
	@Override
	public void onClick(View v) {
		// Toggle image: turning on rebuilds the list so its checked row matches selectedIndex.
		if (v.getId()	==	ResourceLookup.getId(this, "btn_account_amount_set")) {
			if (!limitEnabled) {
				limitEnabled	=	true;
				listLayout.setVisibility(View.VISIBLE);
				toggleImage.setImageResource(ResourceLookup.getDrawable(this, "ipay_ui_radio_group_on"));
				populateAmountList();
			} else {
				limitEnabled	=	false;
				listLayout.setVisibility(View.GONE);
				toggleImage.setImageResource(ResourceLookup.getDrawable(this, "ipay_ui_radio_group_off"));
			}
		} else if (v.getId() == ResourceLookup.getId(AccountSmallAmountValueActivty.this, "title_bar_layout_back")) {
			/* 取消 */
			showCancleDialog("提  示", "确定放弃修改免密设置?", 0);
			return;
		}
	}
	
	
	private void populateAmountList() {
		// Each row uses the single-choice item layout, with the label shown in its checked_tv
		// view.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, ResourceLookup.getLayout(this, "ipay_layout_common_single_dialog_item"), ResourceLookup.getId(this, "checked_tv"), amountLabels);
		final MyListView lv = new MyListView(this, null);
		lv.setDividerHeight(0);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AccountSmallAmountItemClickListener(this));
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Pre-checks and scrolls to the current choice.
		lv.setItemChecked(selectedIndex, true);
		lv.setSelection(selectedIndex);
		// Old list removed first so repeated toggling never stacks lists.
		listLayout.removeAllViews();
		listLayout.addView(lv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * ListView that measures the height of all its rows instead of scrolling inside a fixed
	 * height.
	 */
	public class MyListView extends ListView {
        public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST with it lets
            // every row be measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayout(AccountSmallAmountValueActivty.this, "ipay_ui_small_value_layout"));
		final View parentLayout = findViewById(ResourceLookup.getId(AccountSmallAmountValueActivty.this, "fentenix_ui_title_bar"));
		titleBar = new TitleBarHelper(AccountSmallAmountValueActivty.this, parentLayout);
		titleBar.setTitle("设置小额免密");
		titleBar.setSubtitle("星云收银台");
		titleBar.setRightIcon(-1, View.GONE);
		backLayout = (RelativeLayout) parentLayout.findViewById(ResourceLookup.getId(AccountSmallAmountValueActivty.this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);
		
		/**
		 *  设置监听器
		 */
		submitButton		=	(Button)	findViewById(ResourceLookup.getId(this, "btn_submit"));
		submitButton.setOnClickListener(new AccountSmallAmountClickListener(this));
		/**
		 *  检索控件
		 */
		listLayout			= (LinearLayout) findViewById(ResourceLookup.getId(this, "ll_listview"));
		toggleImage			= (ImageView) findViewById(ResourceLookup.getId(this, "btn_account_amount_set"));
		toggleImage.setOnClickListener(this);
		amountTips			= (TextView) findViewById(ResourceLookup.getId(this, "tv_amount_tips"));
		
		// If the config gives no options, four defaults are used: 5000, 10000, 20000, 50000.
		amountOptions		= (ArrayList<Integer>) PayConfigHelper.getInstance().getNoPwdList();
		if(amountOptions == null || amountOptions.size() <= 0){
			if (amountOptions == null) {
				amountOptions		= new ArrayList<Integer>();
			}
			amountOptions.add(5000);
			amountOptions.add(10000);
			amountOptions.add(20000);
			amountOptions.add(50000);
		}

		String str_limitAmount = PayConfigHelper.getInstance().get("no_pwd");
		// An empty stored value means no limit; a non-numeric value makes parseInt throw.
		limitAmount = TextUtils.isEmpty(str_limitAmount) ? 0 : Integer.parseInt(str_limitAmount);
		
		amountLabels = new ArrayList<String>();
		for (int i = 0; i < amountOptions.size(); i++) {
			// The label is the amount divided by 100, plus 元: 5000 becomes 50元; integer division
			// drops the rest, so 5050 also becomes 50元.
			amountLabels.add(amountOptions.get(i).intValue() / 100 + "元");
			// If no option matches, as with a stored 0, the first option stays selected.
			if (limitAmount == amountOptions.get(i).intValue()) {
				selectedIndex = i;
			}
		}
		
		StringBuilder sb		= new StringBuilder();
		// The tip uses the selected label even when the limit is off, so it then names the first
		// option.
		sb.append("使用星云快付和星云币日累计消费金额小于").append(amountLabels.get(selectedIndex)).append("，无需输入支付密码");
		amountTips.setText(sb.toString());
		if (limitAmount <= 0) {
			limitEnabled = false;
		} else {
			limitEnabled = true;
		}
		if (limitEnabled) {
			listLayout.setVisibility(View.VISIBLE);
			toggleImage.setImageResource(ResourceLookup.getDrawable(this, "ipay_ui_radio_group_on"));
			populateAmountList();
		} else {
			listLayout.setVisibility(View.GONE);
			toggleImage.setImageResource(ResourceLookup.getDrawable(this, "ipay_ui_radio_group_off"));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 弹出提示框
	 */
	public void showCancleDialog(String title, String msg, int ispop) {
		// A null or empty title or message falls back to a default text.
		if (null == title || "".equals(title)) {
			title = "提  示";
		}
		if (null == msg || "".equals(msg)) {
			msg = "您确定要退出？";
		}
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setMessageCenter(true);
		// Both buttons get listeners bound to this activity.
		builder.setNegativeButton("取  消", new CancelDialogDismissListener(this));

		builder.setPositiveButton("确  定", new CancelDialogConfirmListener(this));
		builder.show();
	}

}
