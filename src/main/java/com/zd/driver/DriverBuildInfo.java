/*
 * Release build constants for the driver package; its version name is empty and its flavor is set
 * to a named value.
 */
package com.zd.driver;

public final class DriverBuildInfo {
  public static final String APPLICATION_ID = "com.zd.driver";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "oldValidateEvn";
}
