/*
 * Holds one image path per page and reports the list size as the page count, zero for a null list.
 * Each page object is itself the page view, which isViewFromObject relies on and destroyItem
 * removes from the container.
 */
package com.iss.ua.common.component.imageviewer.origin;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 查看大图的PagerAdapter基类：每页一个图片路径，子类在instantiateItem中创建页面
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected Context context;
    protected List<String> paths;

    public BasePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
