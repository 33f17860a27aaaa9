// Stands in for MVPArms' DeviceUtils (the members the app calls).
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

public final class DeviceUtils {
  private DeviceUtils() {
  }

  public static void fullScreen(Activity activity) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static void cancelFullScreen(Activity activity) {
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /** Network type: 0 none, 1 wifi, 2 mobile or other. */
  public static int getNetworkType(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) return 0;
    return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
  }

  public static float px2dp(Context context, int px) {
    return px / context.getResources().getDisplayMetrics().density;
  }

  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}
