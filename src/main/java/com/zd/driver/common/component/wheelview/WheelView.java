/*
 * Shows a vertical wheel of five slots: the current item in the middle and up to two neighbours
 * above and below it. rebuildItems recreates the slots whenever the adapter, the current item, the
 * cyclic flag or the adapter's data change; data changes arrive through the registered
 * DataSetObserver. A vertical drag moves the current item one step per item height, and
 * setCurrentItem reports each real change to both listener lists.
 */
package com.zd.driver.common.component.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zd.driver.common.component.wheelview.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直显示当前项及其上下各两项，上下拖动一项的高度切换一项
 */
public class WheelView extends LinearLayout {

    /** 显示的项数，当前项在中间 */
    private static final int VISIBLE_ITEMS = 5;
    /** 还没有项可以测量时，每项的默认高度（dp） */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private AbstractWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<WheelChangedListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Per-slot views handed back to the adapter for reuse; cleared on an adapter change because
     * they came from the old adapter.
     */
    private final View[] itemViews = new View[VISIBLE_ITEMS];
    /**
     * Starts at 40 dp in pixels and is replaced in onLayout by the centre child's real height. It
     * sizes the blank slots and sets the length of one drag step.
     */
    private int itemHeight;
    private float lastY, scrollOffset;
    private boolean scrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // This reset bypasses setCurrentItem, so no listener is told.
        currentItem = 0;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            itemViews[i] = null;
        }
        rebuildItems();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；不循环时超出范围的值被忽略
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            // The lists are copied, so a callback can add a listener without breaking the loop.
            for (WheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onChanged(this);
            }
        }
    }

    /**
     * @param isCyclic 是否循环滚动（最后一项之后接第一项）
     */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuildItems();
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * 重新生成可见的各项：当前项居中，没有内容的位置留空
     */
    private void rebuildItems() {
        // Removing the children first detaches the cached views, so adding them again does not
        // fail for already having a parent.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
            // Slot 2 holds currentItem. With current 0 and 10 items, the slots ask for -2 to 2.
            // Without cycling, the first two become blank spacers; with cycling, they show 8 and
            // 9. The count > 0 test avoids a modulo by zero.
            int index = currentItem + slot - VISIBLE_ITEMS / 2;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            if (index >= 0 && index < count) {
                itemViews[slot] = adapter.getItemView(index, itemViews[slot], this);
                addView(itemViews[slot]);
            } else {
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View center = getChildAt(VISIBLE_ITEMS / 2);
        // A zero height is ignored, keeping the previous step size.
        if (center != null && center.getHeight() > 0) {
            itemHeight = center.getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrollOffset = 0;
                if (getParent() != null) {
                    // Keeps an enclosing scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // 向下拖动显示前面的项
                int steps = (int) (scrollOffset / itemHeight);
                if (steps != 0) {
                    // The cast truncates toward zero and the remainder stays in scrollOffset. With
                    // itemHeight 120, an offset of 250 gives 2 steps, leaves 10 and moves item 5
                    // to 3. Without cycling the target is clamped to the ends; with cycling,
                    // setCurrentItem wraps it.
                    scrollOffset -= steps * itemHeight;
                    int count = adapter.getItemsCount();
                    int index = currentItem - steps;
                    setCurrentItem(cyclic ? index : Math.max(0, Math.min(count - 1, index)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finished is sent only after a move has sent started, so a tap produces neither.
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
