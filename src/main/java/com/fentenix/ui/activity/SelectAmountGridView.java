/*
 * Builds and drives the amount grid for SelectAmountActivity. It wraps a custom GridView and a
 * BaseAdapter over a list of whole-unit Integer amounts and tracks the selected position and
 * amount. initLayout must be called first, because it creates the grid and the adapter that
 * getImageAdapter and setDataList use. A click updates the selection and then calls the activity's
 * callback; the adapter re-reads selectPos when drawing, so after a refresh the highlighted cell
 * matches it.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceLookup;

import java.util.List;

public class SelectAmountGridView implements AdapterView.OnItemClickListener {

	List listBeans;
	LayoutInflater inflater = null;
	MyGridView gridView;
	ImageAdapter imageAdapter;
	/**
	 * Starts at 0, so the first cell is highlighted before any click; -1 highlights nothing, and
	 * the activity then uses the typed amount.
	 */
	private int selectPos = 0;
	/**
	 * A value of 0 or less means unknown; getSelectedAmount then takes the first list entry.
	 */
	private int selectedAmount = 0;
	SelectAmountActivity.onCallBackGridView callback;
	private Context context;

	public SelectAmountGridView(Context context, List listBeans, SelectAmountActivity.onCallBackGridView callback) {
		this.context = context;
		this.listBeans = listBeans;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}

	public MyGridView getGridView() {
		return gridView;
	}

	public ImageAdapter getImageAdapter() {
		return imageAdapter;
	}

	public List getListBeans() {
		return listBeans;
	}

	public int getSelectPos() {
		return selectPos;
	}

	/**
	 * With no amount stored, this needs a non-empty list, since it reads index 0.
	 */
	public int getSelectedAmount() {
		if (selectedAmount <= 0) {
			Integer amount = (Integer) listBeans.get(0);
			selectedAmount = amount;
		}
		return selectedAmount;
	}

	public LinearLayout initLayout(int column) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
		                       ViewGroup.LayoutParams.MATCH_PARENT,
		                       ViewGroup.LayoutParams.MATCH_PARENT));

		gridView = new MyGridView(context, null);
		gridView.setBackgroundResource(ResourceLookup.getColorId(context, "transparent_all"));
		gridView.setNumColumns(column);
		gridView.setHorizontalSpacing(20);
		gridView.setVerticalSpacing(20);
		gridView.setGravity(Gravity.CENTER);
		// A transparent selector means only the adapter's colours mark the selected cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageAdapter(context);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);

		layout.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                           ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		selectPos = position;
		Integer amount = (Integer) listBeans.get(position);
		selectedAmount = amount;
		callback.oncallBack(position);
	}

	/**
	 * A null list is ignored and the current one kept; imageAdapter must already exist from
	 * initLayout.
	 */
	public void setDataList(List list) {
		if(list!=null){
		listBeans = list;
		imageAdapter.notifyDataSetChanged();
		}
	}

	public void setSelectAmount(int amount) {
		selectedAmount = amount;
	}

	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context c;

		public ImageAdapter(Context c) {
			this.c = c;
		}

		public int getCount() {
			return listBeans.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled views through the ItemViewHolder tag and inflates only when view is
		 * null.
		 */
		public View getView(int position, View view, android.view.ViewGroup arg2) {
			ItemViewHolder itemViewHolder = null;
			if (view == null) {
				itemViewHolder = new ItemViewHolder();
				view = (ViewGroup) inflater.inflate(ResourceLookup.getLayoutId(c, "ipay_ui_select_amount_item"), arg2, false);
				itemViewHolder.lineView = (RelativeLayout) view.findViewById(ResourceLookup.getId(c, "line_select_amount"));
				itemViewHolder.amountText = (TextView) view.findViewById(ResourceLookup.getId(c, "tv_select_amount"));
				view.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) view.getTag();
			}

			Integer amount = (Integer) listBeans.get(position);
			// Drawing the selected cell also stores its amount, which keeps selectedAmount in step
			// with selectPos after a list swap.
			if (position == selectPos) {
				setSelectAmount(amount);
				itemViewHolder.amountText.setBackgroundColor(c.getResources()
				        .getColor(ResourceLookup.getColorId(c, "ipay_color_value_7")));
				itemViewHolder.amountText.setTextColor(c.getResources().getColor(
				        ResourceLookup.getColorId(c, "ipay_color_value_1")));

				itemViewHolder.lineView.setVisibility(View.INVISIBLE);
			} else {
				itemViewHolder.amountText.setBackgroundColor(c.getResources()
				        .getColor(ResourceLookup.getColorId(c, "ipay_color_value_2")));
				itemViewHolder.amountText.setTextColor(c.getResources().getColor(
				        ResourceLookup.getColorId(c, "ipay_color_value_6")));

				itemViewHolder.lineView.setVisibility(View.INVISIBLE);
			}
			itemViewHolder.amountText.setText(String.valueOf(amount) + "元");
			return view;
		}
	}

	private final class ItemViewHolder {
		TextView amountText;
		RelativeLayout lineView;
	}

	public class MyGridView extends GridView {
		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// An AT_MOST height of Integer.MAX_VALUE >> 2 is a very large size that still fits a
			// MeasureSpec, so the grid is measured for all its rows rather than scrolling on its
			// own.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

}
