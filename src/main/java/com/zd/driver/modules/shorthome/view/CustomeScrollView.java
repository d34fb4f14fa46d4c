/*
 * A ScrollView that takes over a touch gesture once the finger has moved more than 90 pixels
 * downward from where it went down. Otherwise it leaves interception to the standard ScrollView
 * logic. downY persists between calls, so each move is compared with the latest down event.
 */
package com.zd.driver.modules.shorthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomeScrollView extends ScrollView {

    private float downY;//按下时的Y坐标
    private float moveY;//移动时的Y坐标
    private static final float SWIPE_THRESHOLD = 90.0f;

    public CustomeScrollView(Context context) {
        super(context);
    }

    public CustomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                // Only a downward drag counts. A down at y=100 and a move to y=195 give 95 > 90,
                // so the gesture is intercepted; an upward drag gives a negative difference and
                // never triggers it.
                if (moveY - downY > SWIPE_THRESHOLD) {
                    // 下滑超过阈值时拦截事件
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
