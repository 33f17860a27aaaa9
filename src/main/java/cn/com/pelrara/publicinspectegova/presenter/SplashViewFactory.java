package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract;
import cn.com.pelrara.publicinspectegova.mvp.model.SplashModel;
import javax.a.a_2;

/**
 * Builds the city config contract model for the splash screen from the module and a model
 * provider.
 */
public final class SplashViewFactory implements b_2 {
  private final SplashPresenter2 module;
  private final a_2<SplashModel> modelProvider;

  public SplashViewFactory(SplashPresenter2 module, a_2<SplashModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Untyped entry point; it returns exactly what get() returns.
   */
  @Override
  public Object b() {
    return get();
  }

  /**
   * Each call asks the provider again and passes that result through module.asModel.
   */
  public CityConfigContract.Model get() {
    return c_2.a(module.asModel(modelProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<CityConfigContract.Model> create(
      SplashPresenter2 module, a_2<SplashModel> modelProvider) {
    return new SplashViewFactory(module, modelProvider);
  }
}
