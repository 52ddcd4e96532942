/*
 * Shows one ranking group: a super name above a nested CustomerListView whose adapter is a
 * RankTopDetailAdapter filled with the group's ranking details. Each bind clears the title, the
 * adapter and the click listener first.
 */
package com.tormedex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.adapter.RankTopDetailAdapter;
import com.tormedex.bean.RankTopResBeanInfo;

public class RankTopMainItemView extends LinearLayout {
	
	public Context context;
	
	private TextView superNameView;
	private CustomerListView listView;
	
	public RankTopMainItemView(Context c ) {
		super(c);
		this.context = c;
		
		LayoutInflater.from(context).inflate(R.layout.item_bookstoretop_main_item, this);
		initViews();
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		superNameView = (TextView)findViewById(R.id.textview_rank_super_name);
		listView = (CustomerListView)findViewById(R.id.listview_booktop_item);
	}

	/**
	 * 设置点击监听事件
	 * @param list
	 */
	private void setListener(CustomerListView list){
		// The click listener is given this view, and it is attached only after an adapter has been
		// set.
		list.setOnItemClickListener(new RankTopMainItemClickListener(this));
	}
	
	public void resetView(){
		superNameView.setText("");
		// Clearing the adapter and listener stops a reused row from showing or reacting to the
		// previous group's list.
		listView.setAdapter(null);
		listView.setOnItemClickListener(null);
	}
	
	/**
	 * 设置数据
	 * @param bean
	 */
	public void setData(RankTopResBeanInfo.RankBeanInfo bean){
		resetView();
		if(bean != null){
			if(!TextUtils.isEmpty(bean.getRankSupertName())){
				superNameView.setText(bean.getRankSupertName() + "");
			}
			// A new adapter is built on every bind. With a null or empty list, the list
			// is left empty and without a listener.
			if(bean.getRankTopDetailList() != null && bean.getRankTopDetailList().size() > 0){
				RankTopDetailAdapter rankTopDetailAdapter = new RankTopDetailAdapter(context);
				// The second argument is passed as true for every list built here.
				rankTopDetailAdapter.setData(bean.getRankTopDetailList(), true);
				listView.setAdapter(rankTopDetailAdapter);
				setListener(listView);
			}
			
		}
		
	}

	
}
