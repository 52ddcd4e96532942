package com.tormedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The bookstore channel grid: a long press on a channel after endPosition lifts it, the cells it
 * passes over slide one place, and the drop moves it there (ChannelAdapter.exchange).
 */
public class BookStoreChannelDragGrid extends GridView {

    String lastAnimationId;
    int startPosition;
    int dropPosition;
    int dragPosition;
    /** Channels up to this position are fixed. */
    int endPosition;
    boolean isMoving;
    int itemHeight;
    int itemWidth;
    int itemTotalCount;
    int columnCount = 4;
    int remainder;
    int rowCount;
    int downX;
    int downY;
    int dragPointX;
    int dragPointY;
    int dragOffsetX;
    int dragOffsetY;
    View dragItemView;
    Vibrator vibrator;

    private ImageView dragImageView;
    private WindowManager.LayoutParams windowParams;
    private final WindowManager windowManager;

    public BookStoreChannelDragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setNumColumns(columnCount);
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    public void setNumColumns(int numColumns) {
        columnCount = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            setOnItemLongClickListener(new ChannelDragLongClickListener(this, ev));
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImageView != null && dragPosition != INVALID_POSITION) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    windowParams.x = x - dragPointX + dragOffsetX;
                    windowParams.y = y - dragPointY + dragOffsetY;
                    windowManager.updateViewLayout(dragImageView, windowParams);
                    if (!isMoving) {
                        onMove(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the lifted cell's picture under the finger. */
    void startDrag(Bitmap bm, int x, int y) {
        removeDragImage();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x - dragPointX;
        windowParams.y = y - dragPointY;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.token = getWindowToken();
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bm);
        windowManager.addView(dragImageView, windowParams);
    }

    /** Hides the cell at the drag position; the floating picture stands for it. */
    void hideDropItem() {
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void onMove(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position <= endPosition || position == dragPosition) {
            return;
        }
        dropPosition = position;
        int step = dropPosition > dragPosition ? 1 : -1;
        for (int i = dragPosition + step; i != dropPosition + step; i += step) {
            View view = getChildAt(i - getFirstVisiblePosition());
            View target = getChildAt(i - step - getFirstVisiblePosition());
            if (view == null || target == null) {
                continue;
            }
            Animation animation = new TranslateAnimation(0, target.getLeft() - view.getLeft(), 0, target.getTop() - view.getTop());
            animation.setDuration(300L);
            animation.setFillAfter(true);
            animation.setAnimationListener(new ChannelDragAnimationListener(this));
            if (i == dropPosition) {
                lastAnimationId = animation.toString();
            }
            view.startAnimation(animation);
        }
    }

    private void removeDragImage() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    private void stopDrag() {
        removeDragImage();
        if (dragItemView != null) {
            dragItemView.setSelected(false);
            dragItemView.setEnabled(true);
            dragItemView.setVisibility(View.VISIBLE);
            dragItemView = null;
        }
    }
}
