package cn.com.pelrara.publicinspectegova;

/**
 * Build constants the Android build would generate; flavour "kaifeng", the one the code inlines.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.pelrara.publicinspectegova";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kaifeng";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
