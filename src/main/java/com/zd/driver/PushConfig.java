/*
 * Permission name for the Getui push service, scoped to the driver package.
 */
package com.zd.driver;

public final class PushConfig {

    public static final class Permission {
        public static final String GETUI_PERMISSION = "getui.permission.GetuiService.com.zd.driver";
    }
}
