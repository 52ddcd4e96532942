/*
 * Draws a cover-style page turn. Going forward, the current page slides left off the next page;
 * going back, the previous page slides in from the left over the current one, with a gradient
 * shadow at the moving edge. onTouchEvent tracks the drag and, on release, picks a direction. It
 * then either starts a Scroller animation through startFlip or asks the reader view to load a
 * page. scrollTick turns scroller positions into scrollOffset and commits the page change when the
 * scroller stops. draw reads the three pages from readerView.pages on each frame, and the reader
 * view's curlState decides whether shadows are drawn.
 */
package com.tormedex.pageturn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.reader.util.DisplayUtils;
import com.tormedex.reader.core.AkReaderView;

/**
 * 带阴影的覆盖式翻页效果。
 */
public class PageCurl extends PageAnimBase {

    /** 阴影宽度 */
    private static int shadowWidth = 20;

    /** 滑动偏移量 */
    private float scrollOffset = 0.0f;
    /** 触摸按下时的x值 */
    private float downX = 0.0f;
    /** 阅读界面view宽度 */
    private int viewWidth = 0;

    private AkReaderView readerView = null;

    /**
     * 当前翻页的方向:0表示下一页,2表示上一页,-1表示没有上一页,-2表示没有下一页
     */
    private int flipDirection = 0;

    private GradientDrawable leftShadow;
    private GradientDrawable rightShadow;

    /* 上一页,当前页,下一页 */
    private Bitmap prevBitmap;
    private Bitmap currBitmap;
    private Bitmap nextBitmap;

    /**
     * True only before the first touch and after each ACTION_UP, so the first event of a gesture
     * sets the anchor x.
     */
    private boolean readyForTouch = true;
    /**
     * Set by startFlip so scrollTick changes the page exactly once, when the scroller stops.
     */
    private boolean animating = false;

    public PageCurl(AkReaderView readView) {
        super();
        this.readerView = readView;
        viewWidth = readView.pageWidth;

        // shadowWidth is static, so each construction overwrites it for every instance with 20dp
        // converted to pixels.
        shadowWidth = (int) DisplayUtils.dpToPx((Activity) readView.context, 20.0F);
        // The colors fade from translucent black to transparent; with opposite orientations,
        // leftShadow is dark on its left edge and rightShadow on its right.
        int[] leftIntegers = { 0x66000000, 0x33000000, 0x11000000, 0x00000000 };
        leftShadow = new GradientDrawable(Orientation.LEFT_RIGHT, leftIntegers);
        rightShadow = new GradientDrawable(Orientation.RIGHT_LEFT, leftIntegers);
    }

    /**
     * Only directions 0 and 2 start the scroller. Because scrollTick computes getCurrX() - downX,
     * the offset begins at its current value and ends at -(viewWidth + 2 * shadowWidth) or
     * +(viewWidth + 2 * shadowWidth). For example, with width 1080, shadow 60 and offset -200, dx
     * is -1000 and the final offset is -1200, so the page and its shadow leave the screen.
     */
    private void startFlip(Scroller mScroller, int startX, int startY) {
        animating = true;

        int dx = 0;

        switch (flipDirection) {
            case 0:
                dx = (int) -(viewWidth + shadowWidth * 2 + scrollOffset);
                mScroller.startScroll(startX, startY, dx, 0, 500);
                break;
            case 2:
                dx = (int) (viewWidth + shadowWidth * 2 - scrollOffset);
                mScroller.startScroll(startX, startY, dx, 0, 500);
                break;
            default:
                break;
        }
        //动画状态先设置为0
        readerView.curlState = 0;
        readerView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        //初始化bitmap
        prevBitmap = null;
        currBitmap = null;
        nextBitmap = null;
        //上一页的bitmap
        if (readerView.pages[0] != null) {
            prevBitmap = readerView.pages[0].getBitmap();
        }
        //当前页的bitmap
        if (readerView.pages[1] != null) {
            currBitmap = readerView.pages[1].getBitmap();
        }
        //下一页的bitmap
        if (readerView.pages[2] != null) {
            nextBitmap = readerView.pages[2].getBitmap();
        }
        //先将屏幕剪切为阅读View的大小
        canvas.clipRect(0, 0, viewWidth, readerView.pageHeight);

        //滑动的偏移量
        float offset = scrollOffset;

        //向左翻页
        if (offset < 0) {

            //画下一页
            if (nextBitmap != null) {
                canvas.drawBitmap(nextBitmap, 0, 0, null);
            }
            //画当前页
            if (currBitmap != null) {
                // A negative offset shifts the current page left, so its right edge is at offset +
                // viewWidth and the shadow covers the next 2 * shadowWidth pixels of the next
                // page.
                canvas.drawBitmap(currBitmap, offset, 0, null);
                //动画已开始
                if (readerView.curlState != 0) {
                    //设置阴影属性
                    leftShadow.setBounds((int) (offset + viewWidth), 0, (int) (offset + viewWidth + 2 * shadowWidth),
                            readerView.pageHeight);
                    //画阴影
                    leftShadow.draw(canvas);
                }
            }
            //向右翻页
        } else {
            //先画当前页，有上一页时当前页不动，上一页从左侧覆盖在其上
            if (currBitmap != null) {
                // A resting offset of 0 also lands in this branch, so the current page is drawn
                // unshifted.
                canvas.drawBitmap(currBitmap, prevBitmap != null ? 0 : offset, 0, null);
            }
            //画上一页
            if (prevBitmap != null) {
                // The previous page's right edge sits 2 * shadowWidth left of offset, leaving room
                // for the shadow; at offset 1200 with width 1080 and shadow 60, it lands at x 0.
                canvas.drawBitmap(prevBitmap, -viewWidth - 2 * shadowWidth + offset, 0, null);
                //动画已开始
                if (readerView.curlState != 0) {
                    //设置阴影属性
                    leftShadow.setBounds((int) (offset - 2 * shadowWidth), 0, (int) offset, readerView.pageHeight);
                    //画阴影
                    leftShadow.draw(canvas);
                }
            } else {
                //上一页为空，只画阴影
                if (readerView.curlState != 0) {
                    //设置阴影属性
                    rightShadow.setBounds((int) (offset - 2 * shadowWidth), 0, (int) (offset), readerView.pageHeight);
                    //画阴影
                    rightShadow.draw(canvas);
                }
            }
        }
    }

    @Override
    public void scrollTick(Scroller mScroller) {
        if (mScroller.computeScrollOffset()) {
            // The scroller starts at the release x, so the animation continues from where the
            // finger left the page.
            scrollOffset = mScroller.getCurrX() - downX;
            readerView.postInvalidate();
        } else {
            if (animating) {
                // flipDirection can only be 0 or 2 here, because only those values start the
                // animation.
                if (flipDirection == 0) {
                    readerView.getPf().nextPage();
                } else {
                    readerView.getPf().prevPage();
                }
                animating = false;
                scrollOffset = 0.0f;
                readerView.curlState = 0;
                readerView.postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Scroller mScroller, float downX, float downY) {
        // On release, the tap test and the left/right test use the downX argument, while dragging
        // uses the field stored on the first event.
        float x = event.getX();
        int action = event.getAction();

        //判断是否事件开始，如果开始按下事件进行初始化
        if (readyForTouch) {
            readyForTouch = false;
            this.downX = x;
            this.animating = false;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                scrollOffset = (x - this.downX);
                readerView.postInvalidate();
                // A nonzero curlState makes drawPage draw the shadow while dragging.
                readerView.curlState = 1;
                //如果抬起事件触发
                break;
            case MotionEvent.ACTION_UP:
                readyForTouch = true;
                //抬起的位置与按下的差值没有超过阴影宽度的1/4,视为点击事件
                if (Math.abs(x - downX) < shadowWidth / 4) {
                    //抬起的位置小于屏宽一半则前翻，否则后翻
                    if (x < viewWidth / 2) {
                        //判断前翻的bitmap是否有效
                        flipDirection = DisplayUtils.isBitmapValid(readerView.pages[0]) ? 2 : -1;
                    } else {
                        //判断后翻的bitmap是否有效
                        flipDirection = DisplayUtils.isBitmapValid(readerView.pages[2]) ? 0 : -2;
                    }
                    //抬起的位置在按下位置的左边
                } else if (x < downX) {
                    //判断后翻的bitmap是否有效
                    flipDirection = DisplayUtils.isBitmapValid(readerView.pages[2]) ? 0 : -2;
                    //右边
                } else {
                    //判断前翻的bitmap是否有效
                    flipDirection = DisplayUtils.isBitmapValid(readerView.pages[0]) ? 2 : -1;
                }
                //有效的翻页方向
                if (flipDirection > -1) {
                    //开始翻页动画
                    startFlip(mScroller, (int) x, 0);
                    // This must follow startFlip, which resets curlState to 0. The value 2 keeps
                    // the shadow drawn while the scroller runs.
                    readerView.curlState = 2;
                    readerView.postInvalidate();
                    //无效的翻页方向
                } else {
                    // Instead of animating, the reader view is asked to load the missing page, and
                    // the drag offset is dropped.
                    if (flipDirection == -2) {
                        readerView.loadNextPage();
                    } else {
                        readerView.loadPrevPage();
                    }

                    scrollOffset = 0.0f;
                    readerView.curlState = 0;
                    readerView.postInvalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        // The only path that returns true is the case where no valid page could be turned to.
        return false;
    }
}
