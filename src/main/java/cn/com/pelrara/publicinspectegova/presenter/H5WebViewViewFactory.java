/*
 * Exposes H5WebViewModel as WeiboLoginContract.Model by passing a freshly provided model through
 * H5WebViewModule.asModel on each get. The same module instance serves every call.
 */
package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract;
import cn.com.pelrara.publicinspectegova.mvp.model.H5WebViewModel;
import cn.com.pelrara.publicinspectegova.di.module.H5WebViewModule;
import javax.inject.Provider;

public final class H5WebViewViewFactory implements Factory<WeiboLoginContract.Model> {
  private final H5WebViewModule module;
  private final Provider<H5WebViewModel> modelProvider;

  public H5WebViewViewFactory(
      H5WebViewModule module, Provider<H5WebViewModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  public Object b() {
    return get();
  }

  public WeiboLoginContract.Model get() {
    // A null from asModel makes checkNotNull throw a NullPointerException carrying this message
    // instead of returning null.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WeiboLoginContract.Model> create(
      H5WebViewModule module, Provider<H5WebViewModel> modelProvider) {
    return new H5WebViewViewFactory(module, modelProvider);
  }
}
