package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.di.module.SplashModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract;
import cn.com.pelrara.publicinspectegova.mvp.model.SplashModel;
import javax.inject.Provider;

/**
 * Maps SplashModel to CityConfigContract.Model by passing each newly provided model through
 * SplashModule.asModel. The module instance is kept directly and reused for every call.
 */
public final class SplashViewFactory implements Factory<CityConfigContract.Model> {
  private final SplashModule module;
  private final Provider<SplashModel> modelProvider;

  public SplashViewFactory(SplashModule module, Provider<SplashModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  public Object b() {
    return get();
  }

  public CityConfigContract.Model get() {
    // A null from asModel is rejected here: checkNotNull throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CityConfigContract.Model> create(
      SplashModule module, Provider<SplashModel> modelProvider) {
    return new SplashViewFactory(module, modelProvider);
  }
}
