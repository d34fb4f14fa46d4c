/*
 * Turns item indices into views for WheelView. Subclasses supply the count and the text;
 * getItemView inflates or reuses a row, fills its TextView and colours it by whether it is the
 * highlighted index. highlightItem notifies the registered observers, which makes an attached
 * WheelView rebuild its slots and so repaint every visible row in the new colours.
 */
package com.zd.driver.common.component.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字适配器：每项由 itemResource 布局生成，文字放在 itemTextResource 指定的 TextView 中，
 * 高亮项用深色显示
 */
public abstract class AbstractWheelAdapter {

    /** 高亮项的文字颜色 */
    private static final int COLOR_HIGHLIGHT = 0xFF333333;
    /** 其他项的文字颜色 */
    private static final int COLOR_NORMAL = 0xFF999999;

    private final Context context;
    private final int itemResource;
    private int itemTextResource;
    private int textSize;
    /**
     * -1 matches no index, so nothing is highlighted until highlightItem is called.
     */
    private int highlightIndex = -1;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * @param itemTextResource 布局中显示文字的 TextView 的 id
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * @param textSize 文字大小（sp）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public View getItemView(int index, View cachedView, ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the view to the caller.
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // When itemTextResource is 0, the inflated root itself must be the TextView.
        TextView textView = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        textView.setText(getItemText(index));
        // A textSize of 0, the default, keeps the size set in the layout.
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
        textView.setTextColor(index == highlightIndex ? COLOR_HIGHLIGHT : COLOR_NORMAL);
        return view;
    }

    /**
     * 高亮一项，滚轮随即重画
     */
    public void highlightItem(int index) {
        highlightIndex = index;
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
