/*
 * Supplies the EmptyContract.Model binding by taking a SelfTestingModel from its provider and
 * passing it to SelfTestingModule.asModel. The module reference is fixed at construction, and each
 * get call fetches a model again.
 */
package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.di.module.SelfTestingModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;
import cn.com.pelrara.publicinspectegova.mvp.model.SelfTestingModel;
import javax.inject.Provider;

public final class SelfTestingViewFactory implements Factory<EmptyContract.Model> {
  private final SelfTestingModule module;
  private final Provider<SelfTestingModel> modelProvider;

  public SelfTestingViewFactory(
      SelfTestingModule module, Provider<SelfTestingModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  public Object b() {
    return get();
  }

  public EmptyContract.Model get() {
    // Throws a NullPointerException with this message if asModel returns null, so callers never
    // receive null.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EmptyContract.Model> create(
      SelfTestingModule module, Provider<SelfTestingModel> modelProvider) {
    return new SelfTestingViewFactory(module, modelProvider);
  }
}
