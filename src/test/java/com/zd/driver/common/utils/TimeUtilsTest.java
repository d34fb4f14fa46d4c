/*
 * Checks TimeUtils and TimeFormatter as the screens use them. Picked days are padded into
 * seventeen-digit compact stamps that the list screens compare as long numbers. Server times are
 * converted between patterns, and durations, countdowns and label dates are formatted. Every
 * expected value comes from a fixed input, except the current timestamp and second, which are
 * checked only by their shape.
 */
package com.zd.driver.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /** The list screens pad the picked days and refuse a query whose start is after its end */
    @Test
    public void queryDatesCompareAsNumbers() {
        // Appending 000000000 or 235959999 to a day gives its first or last millisecond in
        // yyyy-MM-ddHHmmssSSS. As compact digits, a later day's start is a larger number than an
        // earlier day's end, so a plain Long comparison orders them.
        String start = TimeUtils.convertTime("2017-02-01" + "000000000", "yyyy-MM-ddHHmmssSSS",
                TimeUtils.PATTERN_COMPACT);
        String end = TimeUtils.convertTime("2017-01-31" + "235959999", "yyyy-MM-ddHHmmssSSS",
                TimeUtils.PATTERN_COMPACT);
        assertEquals("20170201000000000", start);
        assertEquals("20170131235959999", end);
        assertTrue(Long.valueOf(start) > Long.valueOf(end));
        String sameDayEnd = TimeUtils.convertTime("2017-02-01" + "235959999", "yyyy-MM-ddHHmmssSSS",
                TimeUtils.PATTERN_COMPACT);
        assertTrue(Long.valueOf(start) < Long.valueOf(sameDayEnd));
        assertTrue(TimeUtils.getDefaultStartDate().before(new Date()));
    }

    /** Timestamps and sign/abnormal times sent to the server, and server times shown in lists */
    @Test
    public void serverTimes() {
        assertTrue(TimeUtils.getTimestamp().matches("\\d{17}"));
        assertTrue(TimeUtils.getCurrentSecond().matches("\\d{2}"));
        assertEquals("20170131140509000", TimeUtils.convertTime("2017-01-31 14:05" + ":" + "09",
                "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmssSSS"));
        assertEquals("2017-01-31 12:05:09", TimeUtils.format("20170131120509000", TimeUtils.DEFAULT_PATTERN));
    }

    /** Route time, countdown of a new task and the label date */
    @Test
    public void formatterTexts() {
        // 4500 seconds are 75 minutes, shown as one hour and fifteen minutes. 626 seconds are ten
        // minutes and 26 seconds but show as eleven minutes, so a partial minute counts as a whole
        // one.
        assertEquals("1小时15分钟", TimeFormatter.formatDuration(4500));
        assertEquals("11分钟", TimeFormatter.formatDuration(626));
        // 245 seconds split into four minutes and five seconds, both zero-padded to two digits.
        // Negative seconds clamp to zero.
        assertEquals("04:05", TimeFormatter.formatSeconds(245));
        assertEquals("00:00", TimeFormatter.formatSeconds(-3));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2017, Calendar.JANUARY, 31);
        assertEquals("2017年01月31日", TimeFormatter.format(calendar.getTime(), "yyyy年MM月dd日"));
    }
}
