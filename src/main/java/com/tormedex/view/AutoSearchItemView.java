/*
 * Inflates one row of the fuzzy-search suggestion list and shows the key of an
 * AutoSearchLenovoBean in its single text view.
 */
package com.tormedex.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.AutoSearchLenovoBeanInfo;

public class AutoSearchItemView extends LinearLayout {
	
	public Activity activity;
	
	public TextView fuzzyQueryView;
	
	public AutoSearchItemView(Activity c ) {
		super(c);
		this.activity = c;
		
		LayoutInflater.from(activity).inflate(R.layout.item_search_fuzzy_query, this);
		initViews();
		
	}
	
	/**
	 * 初始化控件 
	 */
	private void initViews(){
		fuzzyQueryView = (TextView)findViewById(R.id.textView_fuzzy_query_name);
	}
	
	
	public void resetView(){
		fuzzyQueryView.setText("");
	}
	
	
	/**
	 * 设置数据
	 * @param bean
	 */
	public void setData(AutoSearchLenovoBeanInfo.AutoSearchLenovoBean bean){
		// Clearing first means a null bean leaves the reused row blank instead of showing the
		// previous key.
		resetView();
		if(bean != null ){
			// The empty-string concatenation turns a non-string key into its text form for
			// setText.
			fuzzyQueryView.setText("" + bean.getLenovoKey());
		}
	}

}
