package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract;
import cn.com.pelrara.publicinspectegova.mvp.model.H5WebViewModel;
import javax.a.a_2;

/**
 * Builds the contract model for the H5 web view from the module and a model provider. Nothing is
 * resolved until get() runs.
 */
public final class H5WebViewViewFactory implements b_2 {
  private final H5WebViewPresenter2 module;
  private final a_2<H5WebViewModel> modelProvider;

  public H5WebViewViewFactory(
      H5WebViewPresenter2 module, a_2<H5WebViewModel> modelProvider) {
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
  public WeiboLoginContract.Model get() {
    return c_2.a(module.asModel(modelProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<WeiboLoginContract.Model> create(
      H5WebViewPresenter2 module, a_2<H5WebViewModel> modelProvider) {
    return new H5WebViewViewFactory(module, modelProvider);
  }
}
