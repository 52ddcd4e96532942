package android.support.v4.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tormedex.adapter.LoopPagerAdapter;
import com.tormedex.util.LogUtils;

import java.lang.reflect.Field;

public class LoopViewPager extends ViewPager {

    private Handler mHandler;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //用反射改变ViewPager对象动画播放速度
        try {
            Field f = LoopViewPager.class.getDeclaredField("MAX_SETTLE_DURATION");// get field
            f.setAccessible(true);// 设置些属性是可以访问的
            f.setInt(this, 2000);// 设置此属性值
        } catch (NoSuchFieldException e) {
            LogUtils.logError("LoopViewPager: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.logError("LoopViewPager: " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.logError("LoopViewPager" + e.getMessage());
        }
    }

    //以适配器实际数量的100000倍作为起始偏移，使左右都能循环滑动
    private int getOffsetAmount() {
        // Other adapters get no offset, so item 0 stays at index 0.
        if (getAdapter() instanceof LoopPagerAdapter) {
            return 100000 * ((LoopPagerAdapter) getAdapter()).getRealCount();
        } else {
            return 0;
        }
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        // Takes a raw adapter index, with no offset or modulo applied.
        this.setCurrentItemInternal(item, smoothScroll, true, 1);
    }

    public void setAdapterWithHandler(Handler handler, PagerAdapter adapter) {
        mHandler = handler;
        setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A touch down clears every pending handler message, pausing auto-advance, and keeps the
        // parent from stealing the drag; lifting the finger restarts it with message 1.
        if (action == MotionEvent.ACTION_DOWN) {
            if (null != mHandler) {
                //removeCallbacksAndMessages
                mHandler.removeCallbacksAndMessages(null);
            }

            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP) {
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(1);
            }
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Each new adapter starts at the offset base position.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // The adapter must be set and report a nonzero count, since the index is taken modulo
        // getCount(). With a real count of 5 the base is 500000, so item 7 lands at 500000 + 7 %
        // getCount().
        super.setCurrentItemInternal(getOffsetAmount() + item % getAdapter().getCount(), true, true);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }
}
