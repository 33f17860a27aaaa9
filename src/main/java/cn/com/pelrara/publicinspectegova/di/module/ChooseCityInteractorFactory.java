/*
 * Exposes the location contract's View2, taken from a ChooseCityModule, to the injection graph;
 * the module is kept from construction and asked on each get.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract;
import cn.com.pelrara.publicinspectegova.presenter.ChooseCityModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the location contract view held by the module.
 */
public final class ChooseCityInteractorFactory implements Factory<LocationContract.View2> {
  private final ChooseCityModule module;

  public ChooseCityInteractorFactory(ChooseCityModule module) {
    this.module = module;
  }

  @Override
  public LocationContract.View2 get() {
    // provideView is called on every get, and a null answer throws NullPointerException with the
    // message below rather than being injected.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationContract.View2> create(ChooseCityModule module) {
    return new ChooseCityInteractorFactory(module);
  }
}
