/*
 * Keeps the last saved app version name in a private preferences file, so callers can tell whether
 * the running version has changed. isVersionSame compares against the stored value, and
 * saveVersion overwrites it.
 */
package com.zd.driver.modules.version.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * <P>软件版本相关配置处理。</P>
 */
public class VersionPrefs {

    private static final String PREF_FILE_NAME = "versionName";
    private static final String KEY_VERSION_NAME = "versionNameKey";

    /**
     * 判断当前版本是否与已保存的版本相同.
     *
     * @param context 上下文
     * @param version 当前软件版本
     * @return True 与已保存的版本相同, False 不同或未保存过版本.
     */
    public static boolean isVersionSame(Context context, String version) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(
                PREF_FILE_NAME,
                0
        );
        String versionName = settings.getString(
                KEY_VERSION_NAME,
                null
        );
        // A null argument or nothing stored yet both give false, so a first run counts as a
        // changed version.
        return (version != null && versionName != null && version.equals(versionName));
    }

    /**
     * 保存当前版本.
     *
     * @param context 上下文
     * @param version 当前软件版本
     */
    public static void saveVersion(Context context, String version) {

        // Null or empty versions are not stored, which leaves any earlier value in place; commit
        // writes synchronously.
        if (!TextUtils.isEmpty(version)) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREF_FILE_NAME,
                    0
            );
            settings.edit().putString(KEY_VERSION_NAME, version).commit();
        }
    }

}
