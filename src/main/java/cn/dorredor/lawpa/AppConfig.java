/*
 * Holds fixed build settings as constants: the package name, debug flag, build type, distribution
 * channel, and the numeric and text version.
 */
package cn.dorredor.lawpa;

public final class AppConfig {
  public static final String PACKAGE_NAME = "cn.dorredor.lawpa";

  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "tencent";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "2.0.180206";
}
