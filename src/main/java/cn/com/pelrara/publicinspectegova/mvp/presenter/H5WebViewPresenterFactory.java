/*
 * Produces H5WebViewPresenter objects by passing a WeiboLoginContract model and View2, an
 * RxErrorHandler, the Application, an ImageLoader and an AppManager, each taken from its provider,
 * directly to the presenter constructor. The presenter therefore gets all its dependencies at
 * construction time and needs no later setters. The factory keeps no state beyond the six
 * providers, and every get call yields a new presenter.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import dagger.internal.Factory;
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class H5WebViewPresenterFactory implements Factory<H5WebViewPresenter> {
  /**
   * The model arrives already typed as the contract interface, so the presenter sees only
   * WeiboLoginContract.Model.
   */
  private final Provider<WeiboLoginContract.Model> modelProvider;
  private final Provider<WeiboLoginContract.View2> viewProvider;
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider;
  private final Provider<com.jess.arms.integration.AppManager> appManagerProvider;

  /**
   * The parameter order must match the order used in create and in the presenter constructor. The
   * first two parameters are typed Model and then View2.
   */
  public H5WebViewPresenterFactory(Provider<WeiboLoginContract.Model> modelProvider,
      Provider<WeiboLoginContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider,
      Provider<com.jess.arms.integration.AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  public Object b() {
    return get();
  }

  public H5WebViewPresenter get() {
    // Provider lookups happen left to right in constructor-argument order, one lookup per provider
    // on each call.
    return new H5WebViewPresenter(modelProvider.get(), viewProvider.get(), errorHandlerProvider.get(), applicationProvider.get(), imageLoaderProvider.get(), appManagerProvider.get());
  }

  public static Factory<H5WebViewPresenter> create(Provider<WeiboLoginContract.Model> modelProvider,
      Provider<WeiboLoginContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider,
      Provider<com.jess.arms.integration.AppManager> appManagerProvider) {
    // Keeps the providers untouched. Nothing is looked up until get is called.
    return new H5WebViewPresenterFactory(modelProvider, viewProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
