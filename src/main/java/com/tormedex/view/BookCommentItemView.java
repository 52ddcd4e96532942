/*
 * Renders one comment row on the book detail screen, either as a commenter with comment text or as
 * a load-more row. setData resets the row to the normal 65dp comment layout. For load-more beans
 * it then hides both texts, shows the look-more label and shrinks the row to 40dp with a different
 * divider colour and selector.
 */
package com.tormedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.iss.util.DensityUtils;

public class BookCommentItemView extends RelativeLayout {
	
	public Context context;
	
	private TextView personView;
	private TextView commentView;
	private TextView loadMoreView;
	private RelativeLayout containerLayout;
	private View dividerView;	
	
	public BookCommentItemView(Context c){
		super(c);
		this.context = c;
		
		LayoutInflater.from(context).inflate(R.layout.item_bookdetail_comment, this);
		initViews();
	}
	
	
	/**
	 * 初始化控件 
	 */
	private void initViews(){
		personView = (TextView)findViewById(R.id.textview_comment_person);
		commentView = (TextView)findViewById(R.id.textview_comment);
		
		loadMoreView = (TextView)findViewById(R.id.textview_look_more);
		containerLayout = (RelativeLayout)findViewById(R.id.relative_bookdetail_comment);
		
		dividerView = (View)findViewById(R.id.divide_new);
	}
	
	
	/**
	 * Undoes everything the load-more branch of setData changes, because list rows are recycled
	 * and this one may have been a load-more row before.
	 */
	public void resetViews(){
		personView.setText("");
		commentView.setText("");
		
		commentView.setVisibility(View.VISIBLE);
		personView.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.GONE);
		
		dividerView.setVisibility(View.VISIBLE);
		dividerView.setBackgroundResource(R.color.divide_seperate_color);
		
		LayoutParams params = (LayoutParams)containerLayout.getLayoutParams(); 
		// The dp height is converted to pixels for this device before it is set on the layout
		// params.
		params.height = (int) DensityUtils.dip2px(context, 65.0F);
		containerLayout.setLayoutParams(params);
		
		containerLayout.setBackgroundResource(R.drawable.com_common_item_selector);
		
	}
	
	/**
	 * 设置数据
	 * @param bean
	 */
	public void setData(BookInfoResBeanInfo.CommentInfoBean bean){
		resetViews();
		if(bean != null){
			// Only the load-more flag is read in this branch; the person and comment texts stay
			// empty from resetViews.
			if(bean.isLoadMore()){
				commentView.setVisibility(View.GONE);
				personView.setVisibility(View.GONE);
				loadMoreView.setVisibility(View.VISIBLE);
				
				LayoutParams params = (LayoutParams)containerLayout.getLayoutParams(); 
				params.height = (int) DensityUtils.dip2px(context, 40.0F);
				containerLayout.setLayoutParams(params);
				
				containerLayout.setBackgroundResource(R.drawable.com_common_item_selector2);
				
				dividerView.setBackgroundResource(R.color.common_divide_color3);
			}else {
				// The empty-string suffix turns the values into text for setText.
				personView.setText(bean.getPerson() + "");
				commentView.setText(bean.getBookComment() + "");
			}
		}
	}
	
	
	
	

}
