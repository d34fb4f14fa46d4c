/*
 * A bottom popup that inflates the same gallery, camera and cancel layout as PhotoSelector and
 * sets up the same transparent, full-width, focusable window. It leaves every action to the
 * caller, who attaches click listeners through the three setters. It launches no intents and never
 * dismisses itself on a click, so a listener that should close it must call dismiss.
 */
package com.zd.driver.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zd.driver.R;

/**
 * 底部弹出式PopupWindow
 */
public class SelectWayPopupWindow extends PopupWindow {
    /**
     * 内容View
     */
    private View contentView;
    /**
     * “从系统相册获取”TextView
     */
    private TextView systemView;
    /**
     * “拍照获取”TextView
     */
    private TextView shootView;
    /**
     * “取消”TextView
     */
    private TextView cancelView;

    public SelectWayPopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The three TextView ids must exist in this layout, because the setters below call methods
        // on the fields without null checks.
        contentView = inflater.inflate(R.layout.popup_select_way_photo, null);
        systemView = (TextView) contentView.findViewById(R.id.tv_bitmap_system);
        shootView = (TextView) contentView.findViewById(R.id.tv_bitmap_shoot);
        cancelView = (TextView) contentView.findViewById(R.id.tv_bitmap_cancel);
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(background);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popup_select_way);
        // Making the popup focusable lets its buttons receive input while it is showing.
        this.setFocusable(true);
    }

    /**
     * 设置“从系统相册获取”点击监听
     */
    public void setSystemClickListener(View.OnClickListener listener) {
        // This replaces any listener set earlier; passing null removes click handling from the
        // gallery entry.
        systemView.setOnClickListener(listener);
    }

    /**
     * 设置“拍照获取”点击监听
     */
    public void setShootClickListener(View.OnClickListener listener) {
        shootView.setOnClickListener(listener);
    }

    /**
     * 设置“取消”点击监听
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

}
