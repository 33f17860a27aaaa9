/*
 * Hands the injection graph the RxPermissions made by ChooseCityModule; the module is stored once
 * and asked on each get.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.presenter.ChooseCityModule;
import com.tbruyelle.rxpermissions2.RxPermissions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RxPermissions from the city chooser module.
 */
public final class ChooseCityRxPermissionsFactory implements Factory<RxPermissions> {
  private final ChooseCityModule module;

  public ChooseCityRxPermissionsFactory(ChooseCityModule module) {
    this.module = module;
  }

  @Override
  public RxPermissions get() {
    // A null result from createRxPermissions stops here with NullPointerException, so no null
    // helper is handed on.
    return Preconditions.checkNotNull(module.createRxPermissions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxPermissions> create(ChooseCityModule module) {
    return new ChooseCityRxPermissionsFactory(module);
  }
}
