package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;
import cn.com.pelrara.publicinspectegova.mvp.model.SelfTestingModel;
import javax.a.a_2;

/**
 * Builds the contract model for self testing from the module and a model provider. Nothing is
 * resolved until get() runs.
 */
public final class SelfTestingViewFactory implements b_2 {
  private final SelfTestingPresenter2 module;
  private final a_2<SelfTestingModel> modelProvider;

  public SelfTestingViewFactory(
      SelfTestingPresenter2 module, a_2<SelfTestingModel> modelProvider) {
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
  public EmptyContract.Model get() {
    return c_2.a(module.asModel(modelProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<EmptyContract.Model> create(
      SelfTestingPresenter2 module, a_2<SelfTestingModel> modelProvider) {
    return new SelfTestingViewFactory(module, modelProvider);
  }
}
