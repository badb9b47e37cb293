/*
 * Holds the popup library's fixed build settings as constants: name, debug flag, build type, empty
 * flavor and version.
 */
package razerdp.library;

public final class PopupConfig {
  public static final String LIBRARY_NAME = "razerdp.library";

  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.7.1";
}
