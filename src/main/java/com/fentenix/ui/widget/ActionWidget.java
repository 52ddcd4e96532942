/*
 * Shows a layout resource in a transparent, focusable popup placed directly above or below an
 * anchor view. The constructor inflates the content and reads the display width and height once.
 * show(View,int) takes the anchor's on-screen rectangle and measures the content to learn its
 * height. It then picks the side with more room, chooses an animation style from the anchor's
 * horizontal position and opens the window. The fields above and yOffset and the reused location
 * and anchorRect buffers are overwritten on every show call.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.utils.Logger;

/**
 * 显示选择界面列表的视图
 * 
 */
public class ActionWidget extends PopupWindow {
	/** 上下文 */
    private Context context;
    
    /** 当用户选择列表项目的时候是否隐藏显示列表视图 */
    private boolean dismissOnClick;
    /** 存储父视图在屏幕上的位置 */
    private final int[] location = new int[2];
    /** 存储父视图在屏幕上的区域 */
    private final Rect anchorRect = new Rect();
    /** 实际设置的屏幕宽度 */
    private int screenWidth;
    /** 实际设置的屏幕高度 */
    private int screenHeight;
    /** 控制是否显示在父视图之上 */
    private boolean above;
    
    /** 控制在Y轴的偏移*/
    private int yOffset;
    
    /**
	 * 创建一个新的ActionWidget 对象实例
	 * 
	 * @param context
	 *            当前应用程序的上下文
	 * @param layoutID
	 *            显示内容的布局资源ID
	 */
    public ActionWidget(Context context, int layoutID) {
        super(context);
        this.context = context;
        this.dismissOnClick = true;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Screen size is read only here, so every later show call keeps using these cached values
        // even if the display changes afterwards.
        WindowManager windManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = windManager.getDefaultDisplay().getWidth();
        this.screenHeight = windManager.getDefaultDisplay().getHeight();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's own layout params are not applied; show sets
        // WRAP_CONTENT params on it before measuring.
        this.setContentView(inflater.inflate(layoutID, null));
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
    /**
	 * 当用户点击后是否隐藏列表显示窗体
	 * 
	 * @return true隐藏列表显示窗体,否则false
	 */
    public boolean getDismissOnClick() {
        return dismissOnClick;
    }
    /**
	 * 用户点击后是否隐藏显示列表窗体
	 * 
	 * @param dismissOnClick
	 *            true隐藏列表显示窗体，否则false
	 */
    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }
    /**
	 * 显示外联视图
	 */
    public void show(View anchor, int xOffset) {
    	// The constructor always sets a content view, so this only fails if it was later replaced
    	// with null.
    	View contentView = getContentView();
        if (contentView == null) {
            throw new IllegalStateException("You need to set the content view using the setContentView method");
        }

        // Obtain the anchor rect
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        Logger.debug("mRect:" + anchorRect.left + "-" + anchorRect.top + "-" + anchorRect.right + "-" + anchorRect.bottom );

        // Make the root view as identified as measurable to get its dimensions
        Rect anchorRect = this.anchorRect;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);

        // Width is forced to the full cached screen width and height is left unbounded, so
        // getMeasuredHeight gives the content's natural height at that width, needed below to
        // place the popup above the anchor.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Lets obtain the dimensions
        int rootHeight = contentView.getMeasuredHeight();
        
        // Opens above when the space above the anchor is larger than the space below, and a tie
        // opens below. Example: with screen height 1920, anchor top 1500 and bottom 1600, 1500 >
        // 320, so a content height of 400 gives y = 1500 - 400 = 1100.
        boolean showOnTop = anchorRect.top > (screenHeight - anchorRect.bottom) ? true : false;
        yOffset = showOnTop ? (anchorRect.top - rootHeight) : anchorRect.bottom;
        int y = yOffset;
        int screenWidth = this.screenWidth; // Use real screen size
       
        boolean onTop = showOnTop;

        above = onTop;
        
        // The animation follows the anchor's horizontal center. With width 1080, centers up to 270
        // use the left styles, centers from 810 use the right ones and anything between uses the
        // center ones. Within each pair, above picks the up or down style.
        if (anchorRect.centerX() <= screenWidth / 4) {
        	setAnimationStyle(above ? ResourceLookup.getStyle(context, "Animation_PopUp_Left") : ResourceLookup.getStyle(context, "Animation_PopDown_Left"));
        }
        else if (anchorRect.centerX() >= (screenWidth * 3 / 4)) {
        	setAnimationStyle(above ? ResourceLookup.getStyle(context, "Animation_PopUp_Right") : ResourceLookup.getStyle(context, "Animation_PopDown_Right"));
        }
        else {
        	setAnimationStyle(above ? ResourceLookup.getStyle(context, "Animation_PopUp_Center") : ResourceLookup.getStyle(context, "Animation_PopDown_Center"));
        }
        
        // Anchors whose left edge is past mid-screen use RIGHT gravity, so xOffset then counts in
        // from the right edge instead of the left.
        int gravity = this.screenWidth / 2 < anchorRect.left ? Gravity.RIGHT | Gravity.TOP
                : Gravity.LEFT | Gravity.TOP;

        showAtLocation(anchor, gravity , xOffset, y);
    }
}
