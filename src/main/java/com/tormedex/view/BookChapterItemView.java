/*
 * Renders one chapter row on the book detail screen, either as a chapter name or as a load-more
 * row. setData always calls resetViews first, so a recycled view returns to the plain chapter look
 * (43dp, normal divider and selector). Only then is the load-more styling applied (40dp, another
 * divider colour and selector).
 */
package com.tormedex.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.iss.util.DensityUtils;

public class BookChapterItemView extends RelativeLayout {
	
	public Activity activity;
	
	public TextView chapterNameView;
	public TextView loadMoreView;
	private RelativeLayout containerLayout;
	public View dividerView;
	
	public BookChapterItemView(Activity c ) {
		super(c);
		this.activity = c;
		
		LayoutInflater.from(activity).inflate(R.layout.item_bookdetail_chapter, this);
		initViews();
		
	}
	
	/**
	 * 初始化控件 
	 */
	private void initViews(){
		chapterNameView = (TextView)findViewById(R.id.textview_chapter_name);
		loadMoreView = (TextView)findViewById(R.id.textview_look_more);
		containerLayout = (RelativeLayout)findViewById(R.id.relative_item_bookdetail_chapter);
		dividerView = (View)findViewById(R.id.divide_new);
	}
	
	
	/**
	 * Restores every property that setData may change, so a row can be reused between both kinds
	 * without carrying over height, visibility or backgrounds.
	 */
	public void resetViews(){
		chapterNameView.setText("");
		chapterNameView.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.GONE);
		dividerView.setVisibility(View.VISIBLE);
		dividerView.setBackgroundResource(R.color.divide_seperate_color);
		
		LayoutParams params = (LayoutParams)containerLayout.getLayoutParams(); 
		// The height is given in dp and converted to pixels for the current screen density before
		// it goes into the layout params.
		params.height = (int) DensityUtils.dip2px(activity, 43.0F);
		containerLayout.setLayoutParams(params);
		
		containerLayout.setBackgroundResource(R.drawable.com_common_item_selector);
		
	}
	
	
	/**
	 * 设置数据
	 * @param bean
	 */
	public void setData(BookInfoResBeanInfo.BookChapterBean bean){
		resetViews();
		if(bean != null){
			
			// A load-more row keeps the chapter name view visible but empty, because resetViews
			// has already cleared its text.
			if(bean.isLoadMore()){
				chapterNameView.setVisibility(View.VISIBLE);
				loadMoreView.setVisibility(View.VISIBLE);
				dividerView.setBackgroundResource(R.color.common_divide_color3);
				
				LayoutParams params = (LayoutParams)containerLayout.getLayoutParams(); 
				params.height = (int) DensityUtils.dip2px(activity, 40.0F);
				containerLayout.setLayoutParams(params);
				
				containerLayout.setBackgroundResource(R.drawable.com_common_item_selector2);
				
			}else {			
				
				// An empty name leaves the text blank from resetViews.
				if(!TextUtils.isEmpty(bean.getChapterName())){
					chapterNameView.setText(bean.getChapterName() + "");
				}
			}
			
		}
	}
	
	

}
