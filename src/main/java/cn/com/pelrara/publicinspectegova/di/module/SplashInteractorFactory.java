/*
 * Gives the injection graph the CityConfigContract.View2 held in a SplashModule; create stores the
 * module and get reads it each time.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the splash view from the module.
 */
public final class SplashInteractorFactory implements Factory<CityConfigContract.View2> {
  private final SplashModule module;

  public SplashInteractorFactory(SplashModule module) {
    this.module = module;
  }

  public CityConfigContract.View2 get() {
    // A null from provideView throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CityConfigContract.View2> create(SplashModule module) {
    return new SplashInteractorFactory(module);
  }
}
