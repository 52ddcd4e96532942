/*
 * Builds a vertical list of charge types for ChargeActivity and routes a tap on one of them to the
 * next step. The constructor keeps the given list by reference, along with a map of per-type
 * descriptions from ViewInfoCache. initLayout wraps a fully expanded ListView whose
 * PayTypeListAdapter reads that same list for each row's icon, name and description. onItemClick
 * records an event for the tapped type, then either starts the charge at once or opens
 * SelectAmountActivity with the type attached.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.SelectAmountActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.utils.EventTracker;

import java.util.List;
import java.util.Map;

/**
 * 处理支付方式列表
 * 
 */
public class ChargeTypeListView implements OnItemClickListener {
	List payTypes;
	Map typeDescriptions;
	int selectedIndex = 0;

	private Context context;

	public ChargeTypeListView(Context c, List paytypes) {
		this.context = c;
		this.payTypes = paytypes;

		// Descriptions are keyed by the pay type number as a string; the map may be null, and
		// getView then hides every row's message line.
		typeDescriptions = ViewInfoCache.getInstance().getAllShows();

	}

	public List getListBeans() {
		return payTypes;
	}

	public LinearLayout initLayout() {
		LinearLayout ll = new LinearLayout(this.context);
		ll.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lllp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ll.setLayoutParams(lllp);

		// Null attributes build the list in code; its onMeasure override makes it tall enough to
		// show every row instead of scrolling on its own.
		MyListView listV = new MyListView(this.context, null);
		listV.setDividerHeight(0);
		// The adapter is an inner class, so it reads payTypes and typeDescriptions from this
		// object; payTypes must not be null because getCount calls size() on it.
		listV.setAdapter(new PayTypeListAdapter(this.context));
		listV.setOnItemClickListener(this);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.addView(listV, lp);

		return ll;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes payTypes directly, matching the adapter, which draws its rows from the
		// same list in the same order.
		Paytype_Schema pt = (Paytype_Schema) payTypes.get(position);
		int paytype = pt.PayType;

		// Only the type numbers listed here record an event; any other type is still routed below,
		// just without tracking.
		switch (paytype) {
		case 4:
			EventTracker.track("recharge_click_cup",null);
			break;
		case 1:
			EventTracker.track("recharge_click_moblecardspay",null);
			break;
		case 2:
			EventTracker.track("recharge_click_gamecardspay",null);
			break;
		case 401:
			EventTracker.track("recharge_click_alipay",null);
			break;
		case 6:
			EventTracker.track("recharge_click_ifastpay", null);
			break;
		case 16:
			EventTracker.track("recharge_click_baidupay",null);
			break;
		case 502:
			EventTracker.track("recharge_click_tenpay",null);
			break;
		case 403:
			EventTracker.track("recharge_click_wechatpay",null);
			break;
		default:
			break;
		}
		
		// 游戏点卡和充值卡直接发起充值，其余先选择金额
		if (paytype == 2 || paytype == 1) {
			// This cast requires the Context given to the constructor to be a ChargeActivity; any
			// other Context throws ClassCastException when a type 1 or 2 row is tapped.
			SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(pt,0), (ChargeActivity)context);
		}else{
			Intent intent = new Intent();
			// The tapped Paytype_Schema is passed as an extra under SelectAmountActivity.TAG, so
			// the opened screen receives the whole pay type, not just its number.
			intent.putExtra(SelectAmountActivity.TAG, pt);
			intent.setClass(context, SelectAmountActivity.class);
			context.startActivity(intent);
		}
	}

	public class PayTypeListAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater = null;

		public PayTypeListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return payTypes.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A null convertView means no recycled row is available, so one is inflated and its
			// child views are cached in a ViewHolder stored as its tag; recycled rows reuse that
			// holder and skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(ResourceLookup.getLayout(context, "ipay_ui_pay_type_item"), parent, false);
				holder.icon = (ImageView) convertView.findViewById(ResourceLookup.getId(context, "iv_pay_type_icon"));
				holder.nameText = (TextView) convertView.findViewById(ResourceLookup.getId(context, "tv_pay_type_name"));
				holder.discountText = (TextView) convertView.findViewById(ResourceLookup.getId(context, "tv_pay_type_discount"));
				holder.messageText = (TextView) convertView.findViewById(ResourceLookup.getId(context, "tv_pay_type_msg"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Paytype_Schema item = (Paytype_Schema) payTypes.get(position);
			int iconId;
			int paytype = item.PayType;
			// Each known type number maps to its own drawable, types 30, 31 and 32 share one, and
			// any other number falls back to a default icon; for example, type 403 gets the weixin
			// drawable.
			if (paytype == 401)
				iconId = ResourceLookup.getDrawable(context, "ipay_icon_paytype_alipay");
			else if (paytype == 502)
				iconId = ResourceLookup.getDrawable(context, "ipay_icon_paytype_tenpay");
			else if (paytype == 2)
				iconId = ResourceLookup.getDrawable(context, "ipay_icon_paytype_gamecard");
			else if (paytype == 1)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_phonecard");
			else if (paytype == 6)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_fastpay");
			else if (paytype == 4)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_unionpay");
			else if (paytype == 5)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_aibeibi");
			else if (paytype == 16)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_baidu");
			else if (paytype == 30
					|| paytype == 32
					|| paytype == 31)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_phonebalance");
			else if (paytype == 403)
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_paytype_weixin");
			else
				iconId = ResourceLookup.getDrawable(context,"ipay_icon_aibei");
			
			holder.icon.setBackgroundResource(iconId);
			holder.nameText.setText(item.PayTypeDesc);
			
			// The discount line is hidden on every row.
			holder.discountText.setVisibility(TextView.GONE);
			
			if(typeDescriptions != null){
				String typeDescription = (String) typeDescriptions.get(String.valueOf(item.PayType));
				// An absent or empty description hides the message line. Because rows are
				// recycled, each branch must set visibility explicitly, or a reused row would keep
				// the previous row's state.
				if(typeDescription == null || "".equals(typeDescription)){
					holder.messageText.setVisibility(TextView.GONE);
				} else {
					holder.messageText.setText(typeDescription);
					holder.messageText.setVisibility(TextView.VISIBLE);
				}
				
			} else {
				holder.messageText.setVisibility(TextView.GONE);
			}
			return convertView;
		}

	}

	public class MyListView extends ListView {
		public MyListView(Context c, AttributeSet attr) {
			super(c, attr);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// MeasureSpec keeps sizes in 30 bits, so Integer.MAX_VALUE >> 2 is the largest size it
			// can hold; with AT_MOST the list measures all of its rows, and its height becomes
			// their sum.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public class MyGridView extends GridView {
		public MyGridView(Context c, AttributeSet attr) {
			super(c, attr);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measures like MyListView, so the grid also takes the full height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	/**
	 * Holds one row's child views so getView looks them up only once per inflated row.
	 */
	final class ViewHolder {
		ImageView icon;
		TextView nameText;
		TextView discountText;
		TextView messageText;
	}
}
