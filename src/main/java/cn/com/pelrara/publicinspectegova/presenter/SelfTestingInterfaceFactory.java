/*
 * Exposes the EmptyContract.View2 held by SelfTestingModule as a Dagger factory, with no
 * dependency other than the module.
 */
package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.di.module.SelfTestingModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;

public final class SelfTestingInterfaceFactory implements Factory<EmptyContract.View2> {
  private final SelfTestingModule module;

  public SelfTestingInterfaceFactory(SelfTestingModule module) {
    this.module = module;
  }

  public Object b() {
    return get();
  }

  /**
   * Asks module.provideView on every call; this class keeps no copy.
   */
  public EmptyContract.View2 get() {
    // A null from provideView makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only the module is needed, because the view comes from the module rather than from a provider.
   */
  public static Factory<EmptyContract.View2> create(SelfTestingModule module) {
    return new SelfTestingInterfaceFactory(module);
  }
}
