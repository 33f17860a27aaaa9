// Stands in for MVPArms' PermissionUtil: asks for the permissions not yet granted and reports.
package com.jess.arms.utils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import java.util.ArrayList;
import java.util.List;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PermissionUtil {
  private PermissionUtil() {
  }

  public interface RequestPermission {
    void onRequestPermissionSuccess();

    void onRequestPermissionFailure(List<String> permissions);

    void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
  }

  public static void requestPermission(final RequestPermission requestPermission, RxPermissions rxPermissions,
      final RxErrorHandler errorHandler, String... permissions) {
    List<String> needRequest = new ArrayList<>();
    for (String permission : permissions) {
      if (!rxPermissions.isGranted(permission)) needRequest.add(permission);
    }
    // An empty permission list also reaches this point and reports success, while MVPArms returns
    // early without calling back.
    if (needRequest.isEmpty()) {
      requestPermission.onRequestPermissionSuccess();
      return;
    }
    rxPermissions.requestEach(needRequest.toArray(new String[0]))
        .buffer(needRequest.size())
        .subscribe(results -> {
          List<String> failure = new ArrayList<>();
          List<String> askNeverAgain = new ArrayList<>();
          for (Permission p : results) {
            if (p.granted) continue;
            if (p.shouldShowRequestPermissionRationale) failure.add(p.name);
            else askNeverAgain.add(p.name);
          }
          if (!failure.isEmpty()) requestPermission.onRequestPermissionFailure(failure);
          if (!askNeverAgain.isEmpty()) requestPermission.onRequestPermissionFailureWithAskNeverAgain(askNeverAgain);
          if (failure.isEmpty() && askNeverAgain.isEmpty()) requestPermission.onRequestPermissionSuccess();
        }, t -> errorHandler.handleError(t));
  }
}
