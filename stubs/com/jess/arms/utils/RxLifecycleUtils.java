// Stands in for MVPArms' RxLifecycleUtils: ends a stream when the view's activity is destroyed.
package com.jess.arms.utils;

import com.jess.arms.integration.lifecycle.ActivityLifecycleable;
import com.jess.arms.mvp.IView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

public final class RxLifecycleUtils {
  private RxLifecycleUtils() {
  }

  public static <T> LifecycleTransformer<T> bindToLifecycle(IView view) {
    if (view instanceof ActivityLifecycleable) {
      return RxLifecycleAndroid.bindActivity(((ActivityLifecycleable) view).provideLifecycleSubject());
    }
    // Unlike MVPArms, fragment views throw here.
    throw new IllegalArgumentException("view isn't ActivityLifecycleable");
  }
}
