/*
 * A GridView measured tall enough to show all of its rows, so it does not scroll inside a
 * scrolling parent.
 */
package com.zd.driver.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在可滚动页面中的网格：高度包含全部内容，自身不滚动
 */
public class CustomScrollGridView extends GridView {

    public CustomScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使全部行都显示出来
        int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
    }
}
