// Stands in for the MVPArms utility that installs an APK: hands the file to the system installer.
package com.jess.arms.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import java.io.File;

public final class ApkInstaller {
  private ApkInstaller() {
  }

  public static void install(Context context, File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(apkFile);
    }
    context.startActivity(intent.setDataAndType(uri, "application/vnd.android.package-archive"));
  }
}
