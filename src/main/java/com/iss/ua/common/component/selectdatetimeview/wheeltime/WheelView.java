/*
 * Turns touches into changes of currentItem and draws the adapter's strings around it. Drags from
 * the GestureDetector go straight to doScroll, while flings and the final snap run on a Scroller
 * whose positions computeScroll replays as doScroll deltas. doScroll moves currentItem one step
 * per full item height of offset and leaves the remainder in scrollingOffset, and setCurrentItem
 * tells the changing listeners. After a drag or fling, justify animates the remainder to the
 * nearest item, then finishScrolling goes idle and tells the scroll listeners.
 */
package com.iss.ua.common.component.selectdatetimeview.wheeltime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：上下拖动或抛动选择一项，停止时对齐到最近的一项。选中项居中显示，其右侧显示标签
 */
public class WheelView extends View {

    /**
     * DRAGGING follows the finger, while FLINGING and JUSTIFYING run the Scroller; computeScroll
     * acts only in those last two, and onDown turns either of them back into DRAGGING.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_DRAGGING = 1;
    private static final int MODE_FLINGING = 2;
    private static final int MODE_JUSTIFYING = 3;
    private static final int TEXT_COLOR = Color.GRAY;
    private static final int SELECTED_TEXT_COLOR = Color.BLACK;
    private static final int LINE_COLOR = Color.LTGRAY;

    private NumericWheelAdapter adapter;
    /**
     * Index into the adapter, not the number shown: with min 1, index 0 shows "01".
     */
    private int currentItem;
    private int visibleItems = 5;
    /** 文字大小(px) */
    private float textSize;
    private String label;
    /**
     * When true, indexes past either end wrap round in setCurrentItem, doScroll and onDraw.
     */
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int mode = MODE_IDLE;
    /**
     * Scroller y at the previous frame, so computeScroll hands doScroll only the change; each
     * fling or snap starts at 0 and resets it to 0.
     */
    private int lastScrollY;
    /** 内容相对当前项的偏移(px)，向下为正 */
    private int scrollingOffset;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch on a running fling or snap stops it and turns it into a drag, so its
                // ACTION_UP justifies from where the content was caught; an idle touch stays idle.
                if (mode != MODE_IDLE) {
                    scroller.forceFinished(true);
                    mode = MODE_DRAGGING;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current one, so negating it gives a
                // positive delta for a downward finger, which moves towards lower indexes.
                startScrolling(MODE_DRAGGING);
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling(MODE_FLINGING);
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3fffffff, 0x3fffffff);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter range (e.g. 28 days after 31) keeps the selection on its last item.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /**
     * @param size 文字大小(sp)
     */
    public void setTextSize(int size) {
        // applyDimension scales sp by the display's scaledDensity, e.g. 18 sp at 2 gives 36 px
        // text and 72 px rows.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise. A change is
     * reported to the changing listeners.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into 0..count-1, negatives included: with 12 items, -1 gives (-1 + 12) % 12 =
            // 11 and 13 gives 1.
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Twice the text size, and at least 1 px so doScroll never divides by zero.
     */
    private int getItemHeight() {
        return Math.max(1, (int) (textSize * 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        // Room for four digits, the label and one text size of spacing; resolveSize lets the
        // parent's measure spec override it.
        float width = paint.measureText("0000") + (label == null ? 0 : paint.measureText(label)) + textSize;
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSize);
        // 选中区域的上下两条线
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // The negated half of ascent plus descent; added to a row's y, it centres the glyphs
        // vertically on that y.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // One row more than half the visible count on each side, e.g. 5 visible draws i from -3 to
        // 3, so rows sliding in at the edges are already drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(adapter.getItem(index), centerX, centerY + i * itemHeight + scrollingOffset + baseline, paint);
        }
        if (label != null) {
            paint.setColor(SELECTED_TEXT_COLOR);
            paint.setTextAlign(Paint.Align.LEFT);
            String text = adapter.getItem(currentItem);
            // The label starts 4 px past the selected text's right edge and ignores
            // scrollingOffset, so it stays put while rows move; alignment is set back to CENTER
            // afterwards.
            canvas.drawText(label, centerX + paint.measureText(text) / 2 + 4, centerY + baseline, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // onFling consumes its release, so justify here only follows a plain drag; a fling snaps
        // from computeScroll once its Scroller ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && mode == MODE_DRAGGING) {
            justify();
        }
        return true;
    }

    /**
     * Called while the view draws; each pass applies the Scroller's movement and invalidates again
     * until it stops, then snaps a finished fling or ends a finished snap.
     */
    @Override
    public void computeScroll() {
        if (mode != MODE_FLINGING && mode != MODE_JUSTIFYING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
        }
        if (!scroller.isFinished()) {
            invalidate();
        } else if (mode == MODE_FLINGING) {
            justify();
        } else {
            finishScrolling();
        }
    }

    /**
     * Listeners hear a start only when the wheel leaves idle, so a drag that becomes a fling
     * reports a single start.
     */
    private void startScrolling(int newMode) {
        if (mode == MODE_IDLE) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
        mode = newMode;
    }

    /**
     * Moves the content by delta px; each whole item height passed moves the current item by one.
     */
    private void doScroll(int delta) {
        // With itemHeight 40, item 5 and offset 0, delta 90 gives steps 2, item 3 and offset 10;
        // delta -50 gives steps -1 (division truncates toward zero), item 6 and offset -10, so the
        // offset always ends between -40 and 40.
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        int count = adapter.getItemsCount();
        if (cyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0 || pos >= count) {
            // 到达两端时不再滚动
            pos = pos < 0 ? 0 : count - 1;
            // At an end the offset is set to exactly the clamped steps, so the subtraction below
            // leaves 0 and the content can't be pulled past the first or last item.
            steps = currentItem - pos;
            scrollingOffset = steps * itemHeight;
        }
        scrollingOffset -= steps * itemHeight;
        setCurrentItem(pos);
        invalidate();
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        int delta;
        // Snaps to the nearer neighbour: with itemHeight 40, offset 25 animates by 15 to 40, which
        // doScroll turns into one step to the lower index with offset 0; offset -15 animates by 15
        // back to 0.
        if (offset > itemHeight / 2) {
            delta = itemHeight - offset;
        } else if (offset < -itemHeight / 2) {
            delta = -itemHeight - offset;
        } else {
            delta = -offset;
        }
        // Nothing to animate, so the wheel finishes at once and listeners still get
        // onScrollingFinished.
        if (delta == 0) {
            finishScrolling();
            return;
        }
        mode = MODE_JUSTIFYING;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, 200);
        invalidate();
    }

    private void finishScrolling() {
        mode = MODE_IDLE;
        scrollingOffset = 0;
        invalidate();
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
