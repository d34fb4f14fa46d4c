/*
 * Build constants for the release build: application id, version code and name, debug off, and an
 * empty flavor.
 */
package com.zd.buildinfo;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.zd.zdappcommon";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "ilsdriver_v4.0.2.171015";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
}
