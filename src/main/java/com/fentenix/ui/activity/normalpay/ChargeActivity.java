/*
 * Shows the recharge screen: it inflates a layout found by resource name, sets the title bar
 * texts, and fills a container with the charge-type list that ChargeTypeListView builds from
 * SDKMain's charge types. A tap on the left title area finishes the activity, and the back key
 * closes it and records a cancel event.
 */
package com.fentenix.ui.activity.normalpay;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.utils.EventTracker;

/***
 * 充值爱贝币界面
 * 
 */
public class ChargeActivity extends PayBaseActivity implements OnClickListener {

	public static final int PARM_INT_REQUEST_PAGE_CODE = 800;

	RelativeLayout rlBack;
	ImageView backImage;
	TextView titleText;
	TextView messageText;
	TextView rightMessageText;
	
	TextView balanceText;
	
	LinearLayout payListLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layouts and view ids are resolved by name at runtime through ResourceLookup, so each
		// name used here must match a resource packaged with the app.
		int index = ResourceLookup.getLayout(this, "ipay_ui_charge_layout");
		this.setContentView(index);

		View titleBar = findViewById(ResourceLookup.getId(this, "v_title_bar_aipay"));
		messageText = (TextView)titleBar.findViewById(ResourceLookup.getId(this, "tv_left_activity_msg"));
		messageText.setText("爱贝收银台");
		rlBack = (RelativeLayout)findViewById(ResourceLookup.getId(this, "rl_left_activity"));
		backImage = (ImageView)findViewById(ResourceLookup.getId(this, "iv_left_activity_back"));
		titleText = (TextView)findViewById(ResourceLookup.getId(this, "tv_left_activity_title"));
		messageText = (TextView)findViewById(ResourceLookup.getId(this, "tv_left_activity_msg"));
		rightMessageText = (TextView)findViewById(ResourceLookup.getId(this, "tv_right_activity_msg"));
		balanceText = (TextView)findViewById(ResourceLookup.getId(this, "tv_yingyongdou"));
		
		titleText.setText("充值爱贝币");
		balanceText.setText("爱贝币");
		// Only this layout is registered with this activity as its click listener, so it is the
		// view whose taps reach onClick.
		rlBack.setOnClickListener((android.view.View.OnClickListener) this);
		
		payListLayout = (LinearLayout) findViewById(ResourceLookup.getId(this, "ll_charge_listview"));
	
		ChargeTypeListView chargeTypeListView = new ChargeTypeListView(this, SDKMain.getInstance().getChargeType());
		// Clearing the container first keeps exactly one list in it.
		payListLayout.removeAllViews();
		payListLayout.addView(chargeTypeListView.initLayout());
	}

	/**
	 * Each tapped view's id is compared with ids resolved by name on every call; a tap on the left
	 * title area finishes the activity and returns to the screen that started it.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceLookup.getId(this, "rl_left_activity")) {//返回爱贝主界面
			finish();
		} else if (id == ResourceLookup.getId(this, "iv_left_activity_back")) {
			
			EventTracker.track("recharge_click_canncel", null);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The event is recorded after super.onBackPressed(), which by default finishes the
		// activity.
		EventTracker.track("recharge_click_canncel", null);
	}

	@Override
	protected final void onErrorHint(String hint) {
		
	}

	@Override
	protected final void onWarningHint(String hint) {
		
	}

	@Override
	protected void initData() {

	}
}
