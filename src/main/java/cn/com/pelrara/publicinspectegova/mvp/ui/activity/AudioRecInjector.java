package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Sets AudioRecActivity's permission helper from outside the class.
 */
public final class AudioRecInjector {
  public static void injectRxPermissions(AudioRecActivity instance, RxPermissions rxPermissions) {
    // Sets through setMRxPermissions, so any logic in that setter runs on injection.
    instance.setMRxPermissions(rxPermissions);
  }
}
