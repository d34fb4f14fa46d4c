/*
 * Activation constants; the state key and the flag key are the same string.
 */
package com.zd.driver.common.constant;

public class ActiveConfig {
    public static final int ACTIVE_YEAR = 2017;
    public static final String ACTIVE_STATE = "is_active";
    public static final String ACTIVE_FLAG = "is_active";
}
