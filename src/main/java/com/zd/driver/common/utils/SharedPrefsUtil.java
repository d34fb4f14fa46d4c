package com.zd.driver.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences常用操作工具类
 */
public class SharedPrefsUtil {
    /**
     * 私有构造方法 不允许new
     */
    private SharedPrefsUtil() {

    }

    /**
     * 清除Prefs内容
     *
     * @param context 上下文
     * @param prefs   prefs存储文件名
     * @return 是否清除prefs成功
     */
    public static boolean clearPrefs(Context context, String prefs) {
        boolean isOk = false;
        // commit() writes synchronously on the calling thread and returns whether the write to
        // disk succeeded.
        SharedPreferences.Editor edit = getPrefs(context, prefs).edit().clear();
        isOk = edit.commit();
        return isOk;
    }

    /**
     * 清除指定key的Pref
     *
     * @param context     上下文
     * @param prefs       prefs存储文件名
     * @param key         存储对应的key
     * @return 是否清除prefs成功
     */
    public static boolean removePref(Context context, String prefs, String key) {
        boolean isOk = false;
        SharedPreferences.Editor edit = getPrefs(context, prefs).edit().remove(key);
        isOk = edit.commit();
        return isOk;
    }

    /**
     * @param context 上下文
     * @param prefs   prefs存储文件名
     * @param key     存储对应的key
     * @param value   需要存储的值
     * @return 是否存储prefs成功
     */
    public static boolean putString2(Context context, String prefs, String key, String value) {
        boolean isOk = false;
        // Each call opens its own editor and commits a single value, so writing several keys means
        // several disk writes.
        SharedPreferences.Editor edit = getPrefs(context, prefs).edit();
        edit.putString(key, value);
        isOk = edit.commit();
        return isOk;
    }

    /**
     * @param context 上下文
     * @param prefs   prefs存储文件名
     * @param key     存取对应的key
     * @param value   需要存储的值
     * @return 是否存储prefs成功
     */
    public static boolean putBoolean2(Context context, String prefs, String key, boolean value) {
        boolean isOk = false;
        SharedPreferences.Editor edit = getPrefs(context, prefs).edit();
        edit.putBoolean(key, value);
        isOk = edit.commit();
        return isOk;
    }

    /**
     * @param context 上下文
     * @param prefs   prefs存储文件名
     * @param key     获取key
     */
    public static String getString2(Context context, String prefs, String key, String defaultValue) {
        return getPrefs(context, prefs).getString(key, defaultValue);
    }

    public static void saveCurTime(Context context, long curTime) {
        SharedPreferences.Editor edit = getPrefs(context, "curTime").edit();
        // clear() in the same edit wipes every other key in the "curTime" file, so that file only
        // ever holds this one value. The commit result is not returned.
        edit.clear().putLong("curTime", curTime).commit();
    }

    /**
     * @param context 上下文
     * @param prefs   prefs存储文件名
     * @param key     取值key
     */
    public static boolean getBoolean2(Context context, String prefs, String key, boolean defalutValue) {
        return getPrefs(context, prefs).getBoolean(key, defalutValue);
    }

    /**
     * 获取保存的当前时间
     */
    public static long getCurTime(Context context, long defaultTime) {
        // The file name and key must both match saveCurTime, which uses "curTime" for each.
        return getPrefs(context, "curTime").getLong("curTime", defaultTime);
    }

    /**
     * @param context 上下文
     * @param prefs   prefs存储文件名
     * @return SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context, String prefs) {
        // MODE_PRIVATE keeps the file readable only by this app. The same name returns the same
        // preferences within the process.
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }

}
