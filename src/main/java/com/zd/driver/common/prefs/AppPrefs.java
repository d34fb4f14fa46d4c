/*
 * Static helpers that read and write app flags in SharedPreferences. Login state and background
 * state each live in their own file, named the same as the key. The two dialog flags share one
 * file. Setters commit synchronously. Missing booleans default to true, and a missing background
 * value reads as an empty string.
 */
package com.zd.driver.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用全局配置
 */
public class AppPrefs {
    // 是否已经登录
    private static final String LOGIN_STATE_PREF = "login_state";
    // 应用在前后台状态切换
    private static final String BACKGROUND_PREF = "is_background";
    //需要接单弹层 标记
    private static final String DIALOG_SETTING_PREF = "dialog_setting";
    private static final String DIALOG_SETTING_BILL_KEY = "dialog_setting_bill";
    private static final String DIALOG_SETTING_LABEL_KEY = "dialog_setting_label";


    /**
     * The private constructor leaves only the static helpers for use.
     */
    private AppPrefs() {
    }

    public static String getBackground(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BACKGROUND_PREF, Context.MODE_PRIVATE);
        return sp.getString(BACKGROUND_PREF, "");
    }

    public static void setBackground(Context context, String background) {
        SharedPreferences.Editor editor = context.getSharedPreferences(BACKGROUND_PREF, Context.MODE_PRIVATE)
                .edit();
        // clear() wipes the whole file before the put, so after the commit the file holds exactly
        // this one entry.
        editor.clear();
        editor.putString(BACKGROUND_PREF, background);
        editor.commit();
    }

    public static void setLoginState(Context context, boolean isLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_STATE_PREF, Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.putBoolean(LOGIN_STATE_PREF, isLogin);
        editor.commit();
    }

    public static boolean getLoginState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_STATE_PREF, Context.MODE_PRIVATE);
        // The default is true, so a value that was never written reads as logged in.
        return sp.getBoolean(LOGIN_STATE_PREF, true);
    }


    public static void setDialogSettingBill(Context context, boolean needDialog) {
        SharedPreferences sp = context.getSharedPreferences(DIALOG_SETTING_PREF, Context.MODE_PRIVATE);
        // Only this key is written; the label flag in the same file is left as it is, unlike the
        // clear-then-put setters above.
        sp.edit().putBoolean(DIALOG_SETTING_BILL_KEY, needDialog).commit();
    }

    public static void setDialogSettingLabel(Context context, boolean needDialog) {
        SharedPreferences sp = context.getSharedPreferences(DIALOG_SETTING_PREF, Context.MODE_PRIVATE);
        sp.edit().putBoolean(DIALOG_SETTING_LABEL_KEY, needDialog).commit();
    }

    public static boolean getDialogSettingBill(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DIALOG_SETTING_PREF, Context.MODE_PRIVATE);
        // The default is true, so the flag reports that a dialog is needed until it is explicitly
        // set to false.
        return sp.getBoolean(DIALOG_SETTING_BILL_KEY, true);
    }

    public static boolean getDialogSettingLabel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DIALOG_SETTING_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(DIALOG_SETTING_LABEL_KEY, true);
    }


}
