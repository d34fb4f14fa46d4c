/*
 * Holds one menu entry's appearance in fields that are set and read through plain accessors; only
 * setTitle does work, resolving a string resource through the stored context when it is called.
 */
package com.iss.ua.common.component.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 侧滑菜单项：背景、宽度(px)、标题文字及其颜色和大小(sp)，或图标、自定义视图
 */
public class SwipeMenuItem {

    /**
     * Used only by setTitle to look up string resources.
     */
    private Context context;
    private Drawable background;
    private Drawable icon;
    private View customView;
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;
    private String title;
    private int titleColor;
    private int titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View getCustomView() {
        return customView;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The resource is turned into text here, so getTitle returns that string and never the id.
     */
    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
