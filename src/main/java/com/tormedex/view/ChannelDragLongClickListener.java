/*
 * Starts a drag in the channel grid on a long press. It records the pressed item's size, the
 * grid's row count and the touch offsets, takes a bitmap of the item and hands it to startDrag.
 * The touch position comes from the MotionEvent stored at construction, not from the long-click
 * callback.
 */
package com.tormedex.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class ChannelDragLongClickListener implements OnItemLongClickListener {
    final MotionEvent event;
    final BookStoreChannelDragGrid grid;

    ChannelDragLongClickListener(BookStoreChannelDragGrid _b, MotionEvent _a) {
        this.grid = _b;
        this.event = _a;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        int xOffset = (int) event.getX();
        int yOffset = (int) event.getY();

        grid.startPosition = position;
        grid.dragPosition = position;

        // 默认设置过了,endPosition之前的都是默认的固定栏目，不能被长按拖动
        if (grid.startPosition > grid.endPosition) {

            view.setSelected(true);
            view.setEnabled(false);

            grid.itemHeight = view.getHeight();
            grid.itemWidth = view.getWidth();
            grid.itemTotalCount = grid.getCount();

            // Rows are rounded up: 10 items in 4 columns give 2 full rows with remainder 2, so
            // rowCount is 3.
            int leaveRows = grid.itemTotalCount / grid.columnCount;
            grid.remainder = grid.itemTotalCount % grid.columnCount;

            // 有余数时需要多算一行
            if (grid.remainder != 0) {
                grid.rowCount = leaveRows + 1;
            } else {
                grid.rowCount = leaveRows;
            }


            if (grid.dragPosition != AdapterView.INVALID_POSITION) {
                // dragPoint is the touch point inside the item; dragOffset is the gap between the
                // screen and view coordinates of the same touch.
                grid.dragPointX = grid.downX - view.getLeft();
                grid.dragPointY = grid.downY - view.getTop();
                grid.dragOffsetX = (int) (event.getRawX() - xOffset);
                grid.dragOffsetY = (int) (event.getRawY() - yOffset);
                grid.dragItemView = view;
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());


                if (grid.vibrator != null) {
                    grid.vibrator.vibrate(50L);
                }

                grid.startDrag(bm, (int) event.getRawX(), (int) event.getRawY());
                grid.hideDropItem();

                // Hide the original item while it is dragged.
                view.setVisibility(View.INVISIBLE);

                grid.isMoving = false;

                // Keeps parent views from taking the following move events while the drag runs.
                grid.requestDisallowInterceptTouchEvent(true);

                // Returning true consumes the long press; fixed items and invalid positions return
                // false instead.
                return true;
            }
        }

        return false;
    }

}
