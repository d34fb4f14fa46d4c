/*
 * Formats and writes log lines: every public method funnels into one print that picks the tag and
 * text, appends any stack trace and writes at the given priority.
 */
package com.iss.ua.common.util.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类：对 android.util.Log 的封装。
 * <p>
 * 两种调用形式：{@code debug(tag, msg...)}，或 {@code debug(new String[]{tag, msg...})}。
 * 只给一个字符串时，它就是日志内容，使用默认 TAG。
 */
public final class Logger {

    private static final String DEFAULT_TAG = "ua";

    private Logger() {
    }

    public static void debug(String tag, String... msgs) {
        print(Log.DEBUG, tag, msgs, null);
    }

    public static void debug(String[] msgs) {
        print(Log.DEBUG, msgs, null);
    }

    public static void info(String tag, String... msgs) {
        print(Log.INFO, tag, msgs, null);
    }

    public static void info(String[] msgs) {
        print(Log.INFO, msgs, null);
    }

    public static void warn(String tag, String... msgs) {
        print(Log.WARN, tag, msgs, null);
    }

    public static void error(String tag, String... msgs) {
        print(Log.ERROR, tag, msgs, null);
    }

    public static void error(String[] msgs) {
        print(Log.ERROR, msgs, null);
    }

    /**
     * 记录异常及说明
     */
    public static void error(String tag, Throwable t, String... msgs) {
        print(Log.ERROR, tag, msgs, t);
    }

    public static void error(Throwable t, String... msgs) {
        print(Log.ERROR, DEFAULT_TAG, msgs, t);
    }

    private static void print(int priority, String[] msgs, Throwable t) {
        if (msgs == null || msgs.length == 0) {
            return;
        }
        // The array form is split here: the first element becomes the tag and the rest the
        // message, so {"net","a","b"} logs "a b" under tag net.
        String[] rest = new String[msgs.length - 1];
        System.arraycopy(msgs, 1, rest, 0, rest.length);
        print(priority, msgs[0], rest, t);
    }

    private static void print(int priority, String tag, String[] msgs, Throwable t) {
        String message;
        // With no messages the tag argument is the text, so error(t) with none logs the default
        // tag's text followed by the trace.
        if (msgs == null || msgs.length == 0) {
            // 单个参数：tag 就是日志内容
            message = tag;
            tag = DEFAULT_TAG;
        } else {
            message = TextUtils.join(" ", msgs);
        }
        // An empty or null tag alongside messages also falls back to the default.
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        if (t != null) {
            message = message + '\n' + Log.getStackTraceString(t);
        }
        // valueOf turns a null message into the text "null", so println always gets a non-null
        // string.
        Log.println(priority, tag, String.valueOf(message));
    }
}
