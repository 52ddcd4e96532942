/*
 * Shows the name of one hot ranking in a grid cell; setData clears the text first, so a null bean
 * leaves the recycled cell blank.
 */
package com.tormedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.RankTopResBeanInfo;

public class RankHotItemView extends RelativeLayout {
	
	public Context context;
	
	private TextView nameView;
	
	public RankHotItemView(Context c ) {
		super(c);
		this.context = c;
		
		LayoutInflater.from(context).inflate(R.layout.item_bookstore_rank_top_grid, this);
		initViews();
		
	}
	
	/**
	 * 初始化控件 
	 */
	private void initViews(){
		nameView = (TextView)findViewById(R.id.textview_rank_hot_name);  
	}
	
	public void resetView(){
		nameView.setText("");
	}
	
	/**
	 * 设置数据
	 * @param bean
	 */
	public void setData(RankTopResBeanInfo.RankHotBeanInfo bean){
		resetView();
		if(bean != null){
			// The empty-string suffix turns the name into text for the TextView.
			nameView.setText(bean.getRankHotName() + "");
		}
	}

}
