package com.tormedex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of an endless banner: position p shows view p modulo the real count.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public LoopPagerAdapter(List<View> views) {
        this.views = views;
    }

    public int getRealCount() {
        return views.size();
    }

    @Override
    public int getCount() {
        return views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is kept: instantiateItem moves it to the position that shows it next.
    }
}
