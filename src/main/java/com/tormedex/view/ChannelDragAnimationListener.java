/*
 * Finishes a channel grid move: when the last move animation ends, the adapter swaps the items and
 * the grid's positions follow.
 */
package com.tormedex.view;

import com.tormedex.adapter.ChannelAdapter;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ChannelDragAnimationListener implements AnimationListener {
    ChannelDragAnimationListener(BookStoreChannelDragGrid bookStoreChannelDragGrid) {
        this.grid = bookStoreChannelDragGrid;
    }

    final BookStoreChannelDragGrid grid;

    @Override
    public void onAnimationEnd(Animation animation) {
        // Matching lastAnimationId limits the swap to one call per move; any other animation only
        // ends.
        if (animation.toString().equalsIgnoreCase(grid.lastAnimationId)) {
            // 拖动结束，交换数据
            ((ChannelAdapter) grid.getAdapter()).exchange(grid.startPosition, grid.dropPosition);
            // Positions follow the drop slot so that a further move starts from there.
            grid.startPosition = grid.dropPosition;
            grid.dragPosition = grid.dropPosition;
            grid.isMoving = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        grid.isMoving = true;
    }

}
