/*
 * Binds up to six WheelView children of a supplied layout (year, month, day, hour, minute, second)
 * to a Date. It shows only the columns chosen by the type and rebuilds them in setupWheels
 * whenever a setting changes. setupWheels seeds a Calendar from the stored date, finds the wheels
 * by resource-id name, fills each visible wheel's adapter and position, and hides the others.
 * Wheel changes call the optional DateSelectListener with getCurrentDate, which turns the wheel
 * indexes back into a Date. Year indexes are offsets from minYear and month and day indexes are
 * zero-based, so every reader adds those offsets back.
 */
package com.iss.ua.common.component.selectdatetimeview.wheeltime;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.component.selectdatetimeview.DateSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time view <br>
 * 
 * <p>
 * You can use to get by {@link #getView()}<br>
 * You can get time string by {@link #formatDate(String)}<br>
 * You can set date by {@link #setDate(Date)}<br>
 * You can set if the looping model
 * {@link #setCyclic(boolean)}<br>
 * You can set text size
 * {@link #setTextSize(int)}<br>
 * You can set items size that show
 * {@link #setVisibleItems(int)}<br>
 * You can set the type
 * {@link #setType(int)}<br>
 * You can set min year
 * {@link #setMinYear(int)}<br>
 * You can set max year
 * {@link #setMaxYear(int)}<br>
 * You can get data
 * {@link #getCurrentDate()}<br>
 * </p>
 */
public class WheelManager {

	private Context context; //上下文
	
	/**
	 * Assigned by findWheelViews; the init methods for the chosen type dereference them without a
	 * null check, so the layout must contain those wheels.
	 */
	private WheelView yearWheel ;  //年
	private WheelView monthWheel ; //月
	private WheelView dayWheel ;   //日
	private WheelView hourWheel ;  //小时
	private WheelView minuteWheel ;//分钟
	private WheelView secondWheel ;//秒
	
	private View view ;          //显示的View
	private Date date ;          //显示的日期
	private Calendar calendar ;  //日期计算器
	private final int defaultMinYear = 1990 ;//最小的年份
	private final int defaultMaxYear = 2100 ;//最大年份
	/**
	 * Lower bound of the year wheel and the offset for its indexes: with the default 1990, item 0
	 * shows 1990 and the chosen year is getCurrentItem() + minYear.
	 */
	private int   minYear = defaultMinYear ; //最小的年份
	private int   maxYear = defaultMaxYear ; //最大年份
	/**
	 * One of the WheelType constants; any other value makes setupWheels configure no wheel, while
	 * getCurrentDate still reads every wheel it found.
	 */
	private int   type ;         //显示类型
	/**
	 * Passed to each configured wheel's setCyclic the next time setupWheels runs.
	 */
	private boolean cyclic = true ;  
	private DateSelectListener listener ;              //日期选择回调
	private int   textSize = 30; //字体大小
	private int   visibleItems = 7;           //滚轮个数

	/**
	 * 显示类型
	 *
	 */
	public static class WheelType {
		/**=============年月日=================**/
		public static final int yearMonthDay = 1;  
		/**=============年月日时分=================**/
		public static final int yearMonthDayHourMinute = 2 ; 
		/**=============年月日时分秒=================**/
		public static final int yearMonthDayHourMinuteSecond = 3 ; 
		/**=============时分秒=================**/
		public static final int hourMinuteSecond = 4 ; 
	};
	
	/**
	 * Builds the wheels at once with no selection callback, so wheel changes report to nobody.
	 */
	public WheelManager(Context context, View view, int wheelType, Date date){
	    this(context,view, wheelType,date,null);
	}
	
	/**
	 * The fields are assigned before setupWheels because it reads view, date, type and listener;
	 * once the view is non-null, a null date is replaced there by the current time.
	 */
	public WheelManager(Context context, View view,int wheelType, Date date, DateSelectListener listener) {
		this.context             = context ;
		this.view               = view ;
		this.type               = wheelType ;
		this.date               = date ;
		this.listener           = listener ;
		setupWheels();
	}

	/**
	 * Takes a 1-based month and applies the Gregorian leap rule: 2100 is divisible by 100 but not
	 * by 400, so its February has 28 days. Any month outside 1..12 falls to default and gets 30.
	 */
	private int daysInMonth(int year, int month) {
		boolean isLeapYear = ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)); 
		switch (month) {
		case 2:
            return isLeapYear ? 29 : 28;
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
        	return 31 ;
		default:
			return 30 ;

		}
	}
	
	/**
	 * The visibility helpers skip wheels the layout lacks, so hiding a column that is not there
	 * does nothing.
	 */
	private void setSecondVisibility(int visibility){
		if(secondWheel != null){
			secondWheel.setVisibility(visibility);
		}
	}
	
	private void setHourMinuteVisibility(int visibility){
		if(hourWheel != null){
			hourWheel.setVisibility(visibility);
		}
		if(minuteWheel != null){
			minuteWheel.setVisibility(visibility);
		}
	}
	
	private void setYearMonthDayVisibility(int visibility){
		if(yearWheel != null){
			yearWheel.setVisibility(visibility);
		}
		
		if(monthWheel != null){
			monthWheel.setVisibility(visibility);
		}
		
		if(dayWheel != null){
			dayWheel.setVisibility(visibility);
		}
	}
	
	/**
	 * Every setter calls this, so each change re-applies adapters, positions and settings from the
	 * stored date rather than from where the user has scrolled.
	 */
	private void setupWheels() {
		// Without a view no wheel can be found, so setup stops and the wheel fields keep their
		// previous values (null before the first successful run).
		if(view == null){
			Log.e("WheelManage", "view is null");
			return;
		}
		if(date == null){
			date = new Date();
		}
		// A fresh Calendar on each run makes the init methods read the latest date after setDate.
		calendar= Calendar.getInstance();
		calendar.setTime(date);
		// Must run before the init calls, which use the wheel fields directly.
		findWheelViews();
		switch (type) {
		// Each init method makes its own wheels visible, so only the columns the type does not use
		// are hidden here.
		case WheelType.yearMonthDayHourMinuteSecond: //年月日时分秒
			initYearMonthDayWheels();
			initHourMinuteWheels();
			initSecondWheel() ;
			break;
		case WheelType.yearMonthDayHourMinute: //年月日时分
			initYearMonthDayWheels();
			initHourMinuteWheels();
			setSecondVisibility(View.GONE);
			break;
		case WheelType.yearMonthDay: //年月日
			initYearMonthDayWheels();
			setSecondVisibility(View.GONE);
			setHourMinuteVisibility(View.GONE);
			break;
		case WheelType.hourMinuteSecond: //时分秒
			initHourMinuteWheels();
			initSecondWheel() ;
			setYearMonthDayVisibility(View.GONE);
			break;
		// Unknown types leave every wheel unconfigured and at its current visibility.
		default:
			break;
		}
		
	}
	
	/**
	 * Prefix of the wheel ids in the picker layout (year, month, day, hour, min, second follow it).
	 */
	protected String wheelIdPrefix(){
		return "ua_selectdatetimeview_";
	}

	/**
	 * Resolves each wheel by resource-id name, joining wheelIdPrefix with a fixed suffix, so a
	 * subclass can bind a layout with other ids.
	 */
	private void findWheelViews(){
		yearWheel         = (WheelView)view.findViewById(ResourceUtils.getViewId(context, wheelIdPrefix() + "year"));
		monthWheel        = (WheelView)view.findViewById(ResourceUtils.getViewId(context, wheelIdPrefix() + "month"));
		dayWheel          = (WheelView)view.findViewById(ResourceUtils.getViewId(context, wheelIdPrefix() + "day"));
		hourWheel         = (WheelView)view.findViewById(ResourceUtils.getViewId(context, wheelIdPrefix() + "hour"));    
		minuteWheel       = (WheelView)view.findViewById(ResourceUtils.getViewId(context, wheelIdPrefix() + "min"));
	    secondWheel       = (WheelView)view.findViewById(ResourceUtils.getViewId(context, wheelIdPrefix() + "second"));		
	}
	
	//初始化秒
	private void initSecondWheel(){
		
		// setupWheels sets calendar before any init runs; this guard only lets the method work
		// when called on its own.
		if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int cur_second = calendar.get(Calendar.SECOND);
        
		// second
        secondWheel.setAdapter(new NumericWheelAdapter(0, 59));
        secondWheel.setCyclic(cyclic);
        secondWheel.setLabel(context.getResources().getString(ResourceUtils.getStringId(context, "ua_selectdatetimeview_second")));

        // Seconds 0..59 map one-to-one onto adapter indexes, so the value is used as the index
        // directly.
        secondWheel.setCurrentItem(cur_second);
        secondWheel.setTextSize(textSize);
        secondWheel.setVisibleItems(visibleItems);

        // Each change reports the full date read from all wheels, not just the new second.
        OnWheelChangedListener wheelListener_second = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	if(listener != null){
                	listener.onDateSelected(getCurrentDate());
                }
            }
        };
        secondWheel.addChangingListener(wheelListener_second);
        setSecondVisibility(View.VISIBLE);
	}
	
	
	
	// 初始化时分
	private void initHourMinuteWheels(){
		int curHour, curMinute ;
		
		if (calendar == null) {
            calendar = Calendar.getInstance();
        }
	    // HOUR_OF_DAY gives 0..23 and MINUTE 0..59, matching the adapters' indexes, so neither
	    // needs an offset.
	    curHour = calendar.get(Calendar.HOUR_OF_DAY);
		curMinute = calendar.get(Calendar.MINUTE);
		
		
		// hour
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setCyclic(cyclic);
		hourWheel.setLabel(context.getResources().getString(ResourceUtils.getStringId(context, "ua_selectdatetimeview_hour")));

		hourWheel.setCurrentItem(curHour);
		hourWheel.setTextSize(textSize);
		hourWheel.setVisibleItems(visibleItems);
		// minute
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setCyclic(cyclic);
		minuteWheel.setLabel(context.getResources().getString(ResourceUtils.getStringId(context, "ua_selectdatetimeview_minute")));

		minuteWheel.setCurrentItem(curMinute);
		minuteWheel.setTextSize(textSize);
		minuteWheel.setVisibleItems(visibleItems);
		
    	OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	
                if(listener != null){
                	listener.onDateSelected(getCurrentDate());
                }
            }
        };
        OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                
                if(listener != null){
                	listener.onDateSelected(getCurrentDate());
                }
            }
        };
        hourWheel.addChangingListener(wheelListener_hour);
        minuteWheel.addChangingListener(wheelListener_minute);
        setHourMinuteVisibility(View.VISIBLE);
	}
	/**
	 * 初始化年月日轮盘
	 */
	private void initYearMonthDayWheels(){
		
		int curYear, curMonth, curDate ;
		
		if (calendar == null) {
            calendar = Calendar.getInstance();
        }
		curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (0 for January), which is exactly that month's index in the
		// 1..12 adapter.
		curMonth = calendar.get(Calendar.MONTH);
		curDate = calendar.get(Calendar.DATE);
		

		// year
		yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		yearWheel.setCyclic(cyclic);
		yearWheel.setLabel(context.getResources().getString(ResourceUtils.getStringId(context, "ua_selectdatetimeview_year")));
		// The index is an offset from minYear: with minYear 1990, year 2000 is item 10.
		yearWheel.setCurrentItem(curYear - minYear);
		yearWheel.setTextSize(textSize);
		yearWheel.setVisibleItems(visibleItems);
		// month
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(cyclic);
		monthWheel.setLabel(context.getResources().getString(ResourceUtils.getStringId(context, "ua_selectdatetimeview_month")));
		monthWheel.setCurrentItem(curMonth);
		monthWheel.setTextSize(textSize);
		monthWheel.setVisibleItems(visibleItems);
		
		// day
		dayWheel.setCyclic(cyclic);
		// curMonth + 1 converts back to the 1-based month daysInMonth expects, and the day adapter
		// is sized to the shown month.
		int n = daysInMonth(curYear, curMonth+1) ;
		dayWheel.setAdapter(new NumericWheelAdapter(1, n));
		
		dayWheel.setLabel(context.getResources().getString(ResourceUtils.getStringId(context, "ua_selectdatetimeview_day")));
		// Day values start at 1, so day 15 is item 14.
		dayWheel.setCurrentItem(curDate - 1);
		dayWheel.setTextSize(textSize);
		dayWheel.setVisibleItems(visibleItems);

		
		// Shared by the year and month wheels: once scrolling stops, the day adapter is rebuilt
		// for the new year and month, so moving to February of a leap year offers 29 days.
		OnWheelScrollListener scrollListener_year_month = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
				int year = yearWheel.getCurrentItem() + minYear;
                int month = monthWheel.getCurrentItem();
                int n = daysInMonth(year, month + 1);
                dayWheel.setAdapter(new NumericWheelAdapter(1, n));
                if(listener != null){
                	listener.onDateSelected(getCurrentDate());
                }
            }
        };
        
        // Day changes report on every change, while year and month report only when their
        // scrolling finishes.
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                
            	if(listener != null){
                	listener.onDateSelected(getCurrentDate());
                }
            }
        };
        yearWheel.addScrollingListener(scrollListener_year_month);
        monthWheel.addScrollingListener(scrollListener_year_month);
        dayWheel.addChangingListener(wheelListener_day);
        setYearMonthDayVisibility(View.VISIBLE);
	}

	
	/**
	 * 格式化时间
	 * @param pattern  格式化标准
	 * @return 返回时间字符串
	 */
	public String formatDate(String pattern) {
		// SimpleDateFormat uses the default locale, and an invalid pattern makes its constructor
		// throw IllegalArgumentException.
		Date d = getCurrentDate();
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(d);
	}
	
	
	
	/**
	 * 获取当前的日期对象
	 */
	public Date getCurrentDate() {
		// Each part falls back when its wheel is absent: year, month and day to today's, the time
		// fields to zero. The switch below then uses only the fields the type shows.
		Calendar calendar = Calendar.getInstance();
		
		int year = Calendar.getInstance().get(Calendar.YEAR);
		if(yearWheel != null){
			year = yearWheel.getCurrentItem() + minYear ;
		}
		
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		if(monthWheel != null){
			// The offsets cancel: index 0 becomes month 1 here and month - 1 = 0 below, which is
			// Calendar's January.
			month = monthWheel.getCurrentItem() + 1 ;
		}
		
		int day = Calendar.getInstance().get(Calendar.DATE);
		if(dayWheel != null){
			day = dayWheel.getCurrentItem() + 1 ;
		}
		
		int hour = 0 ;
		if(hourWheel != null){
			hour = hourWheel.getCurrentItem();
		}
		int minute = 0 ;
		if(minuteWheel != null){
			minute = minuteWheel.getCurrentItem();
		}
		int second = 0 ;
		if(secondWheel != null){
			second = secondWheel.getCurrentItem();
		}
		
		switch(type){
		case WheelType.yearMonthDay:
			// Calendar is lenient by default, so a day value past the month's length, such as 31
			// in a 30-day month, rolls into the next month.
			calendar.set(year, month - 1, day, 0, 0, 0);
			break ;
		case WheelType.yearMonthDayHourMinute:
			calendar.set(year, month - 1, day, hour, minute, 0);
			break ;
		case WheelType.yearMonthDayHourMinuteSecond:
			calendar.set(year, month - 1, day, hour, minute, second);
			break ;
		case WheelType.hourMinuteSecond:
			// Time-only pickers attach the chosen time to today's date.
			calendar.set(Calendar.getInstance().get(Calendar.YEAR), Calendar
					.getInstance().get(Calendar.MONTH), Calendar.getInstance()
					.get(Calendar.DATE), hour, minute, second);
			break;
		default:
			// Unknown types combine the readings of every wheel.
			calendar.set(year, month - 1, day, hour, minute, second);
			break;
		}
		// calendar.set with six fields leaves MILLISECOND as getInstance set it, so the result
		// carries the current millisecond.
		return calendar.getTime();
	}
	
	
	/**
	 * 设置可显示个数
	 * @param visibles
	 */
	public void setVisibleItems(int visibles) {
		// Like every setter below, it stores the value and reruns setupWheels so the change shows
		// at once, moving the wheels back to the stored date.
		visibleItems = visibles;
		setupWheels();
	}


	/**
	 * 设置日期
	 * @param date
	 */
	public void setDate(Date date){
		// A null date makes setupWheels use the current time and store that.
		this.date = date ;
		setupWheels();
	}
	
	/**
	 * 设置是否为循环
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setupWheels();
	}
	
	
	/**
	 * Returns the date last set or defaulted, not the wheels' current selection, which
	 * getCurrentDate reads.
	 */
	public Date getDate(){
		return date ;
	}

	/**
	 * 设置内容字体大小
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		setupWheels();
	}

	public int getVisibleItems() {
		return visibleItems;
	}
	
	
	/**
	 * 设置最小年份
	 * @param year
	 */
	public void setMinYear(int year){
		// The year wheel's indexes shift with minYear, so it is rebuilt from the stored date
		// rather than left at its old index.
		this.minYear = year ;
		setupWheels();
	}
	
	/**
	 * 设置最大年份
	 * @param year
	 */
	public void setMaxYear(int year){
		this.maxYear = year ;
		setupWheels();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public int getTextSize() {
		return textSize;
	}
	
	/** 
	 * 设置显示类型
	 * @param type 1-年月日 , 2-年月日时分 3-年月日时分秒 4-时分秒
	 */
	public void setType(int type){
		// Switching type shows and hides columns through setupWheels and changes which fields
		// getCurrentDate uses.
		this.type = type ;
		setupWheels();
	}
	
	public int getMinYear(){
		return minYear ;
	}
	
	public int getMaxYear(){
		return maxYear ;
	}


	/**
	 * 获得绑定到的View
	 * @return 返回时View
	 */
	public View getView() {
		return view;
	}
	
	public int getType(){
		return this.type ;
	}
}
