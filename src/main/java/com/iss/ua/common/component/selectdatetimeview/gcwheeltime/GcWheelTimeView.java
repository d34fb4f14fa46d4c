/*
 * A WheelManager whose only behaviour of its own is the id prefix returned by wheelIdPrefix; the
 * constructor passes context, layout view, wheel type, starting date and listener unchanged to the
 * superclass.
 */
package com.iss.ua.common.component.selectdatetimeview.gcwheeltime;

import android.content.Context;
import android.view.View;

import com.iss.ua.common.component.selectdatetimeview.DateSelectListener;
import com.iss.ua.common.component.selectdatetimeview.wheeltime.WheelManager;

import java.util.Date;

/**
 * 日期时间滚轮，绑定布局ua_selectdatetimeview_gc_wheel_picker中的ua_selectdatetimeview_gc_*滚轮
 */
public class GcWheelTimeView extends WheelManager {

    public GcWheelTimeView(Context context, View view, int wheelType, Date date, DateSelectListener listener) {
        super(context, view, wheelType, date, listener);
    }

    @Override
    protected String wheelIdPrefix() {
        return "ua_selectdatetimeview_gc_";
    }
}
