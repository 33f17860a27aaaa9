/*
 * Puts the city chooser's injected dependencies onto a ChooseCityActivity, with one method per
 * dependency, each writing straight to the instance.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.v7.widget.RecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Sets the city chooser's injected permission helper and layout manager.
 */
public final class ChooseCityInjector {
  public static void injectRxPermissions(ChooseCityActivity instance, RxPermissions rxPermissions) {
    instance.setRxPermissions(rxPermissions);
  }

  public static void injectLayoutManager(ChooseCityActivity instance,
      RecyclerView.LayoutManager layoutManager) {
    // The field is written directly here, while the permission helper above goes through its
    // setter.
    instance.mLayoutManager = layoutManager;
  }
}
