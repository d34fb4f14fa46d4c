/*
 * Fixed build constants for the package: a release build type, debugging off, a version string and
 * a numeric log level.
 */
package com.zd.zdsdk;

public final class BuildInfo {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";

    public static final String PACKAGE_NAME = "com.zd.zdsdk";

    public static final String VERSION_NAME = "ilsdriver_v4.0.2.171015";

    public static final int LOG_LEVEL = 3;
}
