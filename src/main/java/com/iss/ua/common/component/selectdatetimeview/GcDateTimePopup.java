/*
 * Shows a GcWheelTimeView date/time picker in a full-width PopupWindow at the bottom of the screen
 * and reports a date through a DateSelectListener. Each constructor stores its arguments, then
 * initView inflates the gc picker, paints it white, wraps it in a GcWheelTimeView, inflates the
 * popup frame, sets the title, nests the picker in the frame, configures the window and binds
 * listeners. The ok button reports the wheel's current date and the close button the stored
 * selectedDate, each before dismissing; lifting a finger above the picker area dismisses with no
 * callback. Setters store a value and forward it to the wheel.
 */
package com.iss.ua.common.component.selectdatetimeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.component.selectdatetimeview.gcwheeltime.GcWheelTimeView;

import java.util.Date;

/**
 * 继承pop-window
 * 日期选择器弹出框
 */
public class GcDateTimePopup extends PopupWindow {

    private LayoutInflater inflater;
    /**
     *  布局父容器
     */
    private ViewGroup parent;
    /**
     *  弹窗的View
     */
    private View popupView;
    /**
     *  选择器View
     */
    private View pickerView;
    /**
     *  日期时间控制器
     */
    private GcWheelTimeView wheelTime;
    /**
     *  添加按钮事件监听
     */
    private DateSelectListener listener;

    /**
     * Only stored; the wheel is constructed without it, so getTextSize returns 14 until
     * setTextSize runs.
     */
    private int textSize = 14;

    private int visibleItems = 7;
    /**
     *  标题文字
     */
    private String title;
    /**
     *  默认选中的日期时间
     */
    private Date selectedDate;
    /**
     *  最小年限制
     */
    private final int minYearLimit = 1990;
    /**
     *  最大年限制
     */
    private final int maxYearLimit = 2100;

    /**
     *  最小年设置,默认1990
     */
    private int minYear=1990 ;
    /**
     *  最大年设置,默认2100
     */
    private int maxYear=2100;
    /**
     *  选择器类型
     */
    private int pickerType;

    /**
     *  上下文
     */
    private Context context;

    /**
     * 常用取值
     */
    public static class Counts {

        public static final int VALUE_3 = 3;

        public static final int VALUE_5 = 5;

        public static final int VALUE_7 = 7;
    }


    /**
     * pickerType is assigned last but still before initView, which is what matters, since initView
     * hands it to the GcWheelTimeView.
     */
    public GcDateTimePopup(Context context, String title, int pickerType, Date selectedDate, DateSelectListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.selectedDate = selectedDate;
        this.listener = listener;
        this.pickerType=pickerType;
        initView();
    }

    /**
     * Leaves pickerType at 0, the int default, and selectedDate null; the wheel receives both, and
     * close reports null unless setSelectedDate is called.
     */
    public GcDateTimePopup(Context context, String title, DateSelectListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.listener = listener;
        initView();
    }
    /**
     * 初始化pop控件布局
     */
    private void initView() {

        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        //加载选择器picker
        pickerView = inflater.inflate(ResourceUtils.getLayoutId(context, "ua_selectdatetimeview_gc_wheel_picker"), parent);
        // parent is never assigned, so the picker root comes back unattached; it is painted white
        // here, and being unattached lets addView nest it below.
        pickerView.setBackgroundColor(Color.WHITE);

        // The wheel binds to pickerView before pickerView is placed in the popup frame.
        wheelTime=new GcWheelTimeView(context,pickerView,pickerType,selectedDate,listener);

        //获取弹窗的view
        popupView = inflater.inflate(ResourceUtils.getLayoutId(context,"ua_selectdatetimeview_popup"), parent);

        ((TextView) popupView.findViewById(ResourceUtils.getViewId(context,"ua_selectdatetimeview_title_textview"))).setText(title);
        // LinearLayout添加picker
        LinearLayout wheelView_ll=(LinearLayout) popupView.findViewById(ResourceUtils.getViewId(context, "ua_selectdatetimeview_wheelView_ll"));
        // FILL_PARENT equals MATCH_PARENT, so the picker fills its LinearLayout slot in the frame.
        wheelView_ll.addView(pickerView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // setupWindow needs popupView and bindListeners needs popupView and wheelTime, so both
        // come last.
        setupWindow();//设置弹框view的基础。
        bindListeners();//控件触摸及点击监听事件
    }

    /**
     * 设置弹窗属性
     */
    private void setupWindow() {

         //pop+picker＝popupView
        setContentView(popupView);
        // Full width and content height; showAtBottom's bottom gravity then lays the popup along
        // the bottom edge.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//获得焦点
        setAnimationStyle(ResourceUtils.getStyleId(context, "AnimBottom"));//设置动画。
        // Color 0 is fully transparent, so only the inflated layout's own backgrounds are visible.
        setBackgroundDrawable(new ColorDrawable(0000000));//控件的透明
    }

    /**
     * 手势及按键监听事件
     */
    protected void bindListeners() {

        //在选择器区域上方抬起手指时，关闭dateTimePicker
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout marks the start of the picker area, and a release above it
                // counts as a tap outside. Example: top 300, finger lifted at y 120 dismisses; at
                // y 450 the popup stays.
                int height = popupView.findViewById(ResourceUtils.getViewId(context,"ua_selectdatetimeview_pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what keeps the following ACTION_UP coming
                // here; touches on the frame are consumed.
                return true;
            }

        });

        //点击取消关闭pop
        popupView.findViewById(ResourceUtils.getViewId(context,"ua_selectdatetimeview_close_button")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // Close reports the stored initial date rather than the wheel, null if none
                    // was ever set.
                    listener.onDateSelected(selectedDate);
                }

                dismiss();
            }
        });

        //点击确定关闭pop，返回选择的数据。
        popupView.findViewById(ResourceUtils.getViewId(context,"ua_selectdatetimeview_ok_button")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the wheel at click time and calls the listener before dismissing.
                    listener.onDateSelected(wheelTime.getCurrentDate());
                }
                dismiss();
            }
        });

    }

    /**
     * 显示弹窗
     */
    public void showAtBottom(View view) {
        // The anchor view only supplies the window to attach to; bottom gravity with zero offsets
        // puts the popup at the bottom of the screen.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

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
        selectedDate = date;
        if (wheelTime != null)
            wheelTime.setDate(date);
    }

    /**
     * Returns the stored initial date; the wheel's current selection reaches the caller only
     * through the ok callback.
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
        // Stored and forwarded unchanged; nothing here checks it against maxYear, and getMinYear
        // returns this field rather than the wheel's value.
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
