/*
 * Builds an AlertDialog around a GcWheelTimeView date/time picker and reports a date through a
 * DateSelectListener. Each constructor stores its arguments, then initView inflates the gc picker
 * layout, creates the GcWheelTimeView over it with the picker type, initial date and listener, and
 * paints the view white. showDialog sets the title, attaches the view and wires the buttons:
 * confirm reports the wheel's current date, cancel the stored selectedDate. Each setter stores its
 * value and forwards it to the GcWheelTimeView.
 */
package com.iss.ua.common.component.selectdatetimeview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.component.selectdatetimeview.gcwheeltime.GcWheelTimeView;

import java.util.Date;

/**
 * 日期时间选择器弹出框
 */
public class GcDateTimeDialog extends AlertDialog.Builder {

    private LayoutInflater inflater;

    /**
     * 布局父容器
     */
    private ViewGroup container;
    /**
     * 控件View
     */
    private View view;
    /**
     * 日期时间控制器
     */
    private GcWheelTimeView wheelTime;
    /**
     * 添加按钮事件监听
     */
    private DateSelectListener listener;

    /**
     * This value is only stored. It is not passed to the wheel at construction, so the getter can
     * differ from the wheel until setTextSize runs.
     */
    private int textSize = 14;
    /**
     * 上下文
     */
    private Context context;

    /**
     * Only stored and returned by getVisibleItems; the wheel is built without it, so 7 does not
     * describe the wheel until setVisibleItems runs.
     */
    private int visibleItems = 7;
    /**
     * 选择器类型,默认1
     */
    private int pickerType = 1;
    /**
     * 标题文字
     */
    private String title;
    /**
     * 默认选中的日期时间
     */
    private Date selectedDate;
    /**
     * 最小年限制
     */
    private final int minYearLimit = 1990;
    /**
     * 最大年限制
     */
    private final int maxYearLimit = 2100;

    /**
     * 最小年设置,默认1990
     */
    private int minYear = 1990;
    /**
     * 最大年设置,默认2100
     */
    private int maxYear = 2100;

    /**
     * 常用取值
     */
    public static class Counts {

        public static final int VALUE_3 = 3;

        public static final int VALUE_5 = 5;

        public static final int VALUE_7 = 7;
    }


    /**
     * Fields are assigned before initView, which passes pickerType, selectedDate and listener into
     * the GcWheelTimeView.
     */
    public GcDateTimeDialog(Context context, String title, int pickerType, Date date, DateSelectListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.pickerType = pickerType;
        this.selectedDate = date;
        this.listener = listener;
        initView();
    }


    /**
     * Leaves pickerType at 1 and selectedDate null; the wheel gets a null initial date and cancel
     * reports null unless setSelectedDate is called.
     */
    public GcDateTimeDialog(Context context, String title, DateSelectListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.listener = listener;
        initView();
    }

    /**
     * 初始化控件布局
     */
    private void initView() {

        inflater = LayoutInflater.from(context);
        // container is never assigned, so inflate returns the layout root without attaching it,
        // ready for setView.
        view = inflater.inflate(ResourceUtils.getLayoutId(context, "ua_selectdatetimeview_gc_wheel_picker"), container);
        wheelTime = new GcWheelTimeView(context, view, pickerType, selectedDate, listener);
        // The white background is set on the inflated root after the wheel is built.
        view.setBackgroundColor(Color.WHITE);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        //设置标题
        this.setTitle(title);
        // A view can have only one parent; calling showDialog again would find it inside the
        // earlier dialog, so it is detached before setView, otherwise adding it would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.setView(view);
        setPositiveButton(ResourceUtils.getStringId(context, "ua_selectdatetimeview_conform"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the wheel when the button is clicked, delivering the date the user
                // scrolled to.
                if (listener != null) {
                    listener.onDateSelected(wheelTime.getCurrentDate());
                }
            }
        });
        setNegativeButton(ResourceUtils.getStringId(context, "ua_selectdatetimeview_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel hands back the stored initial date, so scrolling then cancelling returns
                // the original value.
                if (listener != null) {
                    listener.onDateSelected(selectedDate);
                }
            }
        });
        show();

    }


    /*****************************各种参数的get,set*********************/

    /**
     * @param pickerType 选择器类型
     */
    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
        if (wheelTime != null) {
            wheelTime.setType(pickerType);
        }
    }

    /**
     * @param date 默认选中的日期时间
     */
    public void setSelectedDate(Date date) {
        // Changes both the wheel's position and the date the cancel button reports.
        selectedDate = date;
        if (wheelTime != null)
            wheelTime.setDate(date);
    }

    /**
     * Returns the stored initial date, not the wheel's current selection, which only the confirm
     * callback delivers.
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (wheelTime != null)
            wheelTime.setTextSize(textSize);

    }

    /**
     * @return 选择器类型
     */
    public int getPickerType() {
        return pickerType;
    }


    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        if (wheelTime != null)
            wheelTime.setVisibleItems(visibleItems);

    }


    public int getTextSize() {
        return textSize;
    }

    /**
     * @param minYear 设置最小年份
     */
    public void setMinYear(int minYear) {
        // Stored and forwarded unchanged; this class does not compare it with maxYear, and
        // getMinYear reads this field, not the wheel.
        this.minYear = minYear;
        if (wheelTime != null)
            wheelTime.setMinYear(minYear);
    }


    public int getVisibleItems() {
        return visibleItems;
    }


    /**
     * @param maxYear 设置最大年份
     */
    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        if (wheelTime != null)
            wheelTime.setMaxYear(maxYear);
    }


    public int getMinYear() {
        return minYear;
    }


    public int getMaxYear() {
        return maxYear;
    }
}
