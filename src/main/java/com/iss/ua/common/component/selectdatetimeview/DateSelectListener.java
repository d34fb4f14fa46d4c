/*
 * Callback through which each picker hands back a chosen date.
 */
package com.iss.ua.common.component.selectdatetimeview;

import java.util.Date;

/**
 * 日期选择接口
 */
public interface DateSelectListener {

    void onDateSelected(Date dateSelected);
}
