/*
 * Feeds a fixed list of prebuilt page views to a ViewPager. Each view is itself the page key:
 * instantiateItem attaches the view at a position and returns it, isViewFromObject compares by
 * identity, and destroyItem detaches the view again.
 */
package com.zd.driver.modules.account.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页面PagerAdapter
 */
public class GuidancePagerAdapter extends PagerAdapter {

    private ArrayList<View> pages;

    public GuidancePagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 从viewpager中移除
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
