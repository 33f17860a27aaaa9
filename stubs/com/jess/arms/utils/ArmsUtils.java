// Stands in for MVPArms' ArmsUtils (the members the app calls).
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import com.jess.arms.base.BaseApplication;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;

public final class ArmsUtils {
  private ArmsUtils() {
  }

  public static AppComponent obtainAppComponentFromContext(Context context) {
    // An application that is not a BaseApplication fails here with a ClassCastException, while
    // MVPArms first checks that it implements its App interface and throws IllegalStateException
    // if not.
    return ((BaseApplication) context.getApplicationContext()).getAppComponent();
  }

  public static void configRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  /** Shows the text in a snackbar on the activity in front. */
  public static void snackbarText(String text) {
    AppManager appManager = AppManager.getAppManager();
    Activity activity = appManager.getCurrentActivity() != null ? appManager.getCurrentActivity() : appManager.getTopActivity();
    if (activity == null) {
      Log.w("ArmsUtils", "no activity to show: " + text);
      return;
    }
    Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).show();
  }
}
