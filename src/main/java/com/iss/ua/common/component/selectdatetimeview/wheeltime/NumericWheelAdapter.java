/*
 * Maps a zero-based wheel index to the number min plus index, formatted with at least two digits.
 */
package com.iss.ua.common.component.selectdatetimeview.wheeltime;

/**
 * 数字滚轮的数据：min到max，第0项为min
 */
public class NumericWheelAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        // The range is inclusive, so min 1 and max 12 give 12 items.
        return maxValue - minValue + 1;
    }

    /**
     * 第index项的文字，个位数补0（如"05"）
     */
    public String getItem(int index) {
        return String.format("%02d", minValue + index);
    }
}
