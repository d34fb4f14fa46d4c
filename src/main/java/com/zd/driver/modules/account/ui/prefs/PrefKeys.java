/*
 * Holds preference file and key names as string constants; the private constructor blocks
 * instantiation.
 */
package com.zd.driver.modules.account.ui.prefs;

public class PrefKeys {
    private PrefKeys() {
    }

    public static final String USER_SP_NAME = "user_spf";
    public static final String USER_NAME_KEY = "userName";

    public static final String VERSION_CODE_KEY = "version_code";
    public static final String SP_VERSION_CODE_KEY = "sp_vesion_code";
}
