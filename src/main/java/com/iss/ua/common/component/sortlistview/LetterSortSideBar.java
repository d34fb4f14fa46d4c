/*
 * A vertical index strip that draws a list of letters, maps a vertical touch position to one of
 * them, highlights it, tells the listener and shows it in the shared popup TextView. onDraw
 * computes itemHeight and standardY from the view's height, and dispatchTouchEvent reuses those
 * values, so touches are mapped by the layout of the last draw.
 */
package com.iss.ua.common.component.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class LetterSortSideBar extends View {

    interface OnTouchingLetterChangedListener {
        void onTouchingLetter(String str);
    }

    /**
     * Text size in pixels, passed to Paint.setTextSize.
     */
    private int textSize = 32;
    private Paint paint = new Paint();
    private List<String> letters = new ArrayList<>();
    private int normalBgColor;
    private int normalTextColor;
    private int selectedBgColor;
    private int selectedTextColor;
    /**
     * -1 means no letter is highlighted; otherwise an index into letters.
     */
    private int touchedIndex = -1;
    private TextView letterDialog;
    private float standardY;
    private float itemHeight;
    private OnTouchingLetterChangedListener listener;

    public LetterSortSideBar(Context context) {
        super(context);
        init();
    }

    public LetterSortSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSortSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        letters.addAll(SortLetters.getDefaultLetters());
        normalTextColor = Color.parseColor("#999999");
        selectedTextColor = Color.parseColor("#ffffff");
        textSize = 32;
        normalBgColor = Color.parseColor("#00000000");
        selectedBgColor = Color.parseColor("#90000000");
    }

    void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    void setLetterDialog(TextView letterDialog) {
        this.letterDialog = letterDialog;
    }

    void setOnTouchingLetterChangedListener(
            LetterSortSideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        listener = onTouchingLetterChangedListener;
    }

    /**
     * A null or empty list is ignored and the current letters stay.
     */
    void setLetters(List<String> letterList) {
        if (letterList != null && letterList.size() > 0) {
            letters.clear();
            letters.addAll(letterList);
            invalidate();
        }
    }

    /**
     * The colour setters do not invalidate, so their colours appear on the next redraw.
     */
    void setNormalTextColor(int color) {
        normalTextColor = color;
    }

    void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    void setSelectedBgColor(int color) {
        selectedBgColor = color;
    }

    /**
     * Consumes every event. Only ACTION_UP and ACTION_CANCEL clear the selection, and every other
     * action is treated as a touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = touchedIndex;
        final OnTouchingLetterChangedListener listener = LetterSortSideBar.this.listener;
        // Index of the letter under y. Each letter sits above its baseline, so with standardY 40 and
        // itemHeight 20, y 85 gives index 3.
        final int c = (int) Math.floor((y - standardY) / itemHeight) + 1;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release restores the idle background, clears the highlight and hides the popup.
                setBackgroundColor(normalBgColor);
                touchedIndex = -1;
                invalidate();
                if (letterDialog != null) {
                    letterDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(selectedBgColor);
                // The listener and popup fire only when the index changes, so dragging within one
                // letter reports it once; positions above or below the letters keep the previous
                // selection.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetter(letters.get(c));
                        }
                        if (letterDialog != null) {
                            letterDialog.setText(letters.get(c));
                            letterDialog.setVisibility(View.VISIBLE);
                        }
                        touchedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including moves outside
        // the bar, coming here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Slots are first sized so the whole built-in alphabet fills the height, with int division
        // truncating. If the current letters need the full height they are squeezed to height /
        // letters.size() each with the first baseline one slot down; otherwise the block is
        // centred. Example: height 600 and 30 built-in letters give slots of 20; 10 letters need
        // 200, so standardY is (600 - 200) / 2 = 200.
        itemHeight = height / SortLetters.LETTERS.length;

        float needHeight = itemHeight * letters.size();

        if (needHeight >= height) {
            itemHeight = height / letters.size();
            standardY = itemHeight;
        } else {
            standardY = (height - needHeight) / 2;
        }

        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            // 获取到每个字母的具体坐标
            paint.setColor(normalTextColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // paint.reset below clears every setting, so colour, anti-aliasing and size are set
            // again for each letter, and the size must be set before measureText.
            if (i == touchedIndex) {
                paint.setColor(selectedTextColor);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letter) / 2;
            float yPos = standardY + itemHeight * i;
            canvas.drawText(letter, xPos, yPos, paint);
            paint.reset();// 重置画笔
        }
    }
}
