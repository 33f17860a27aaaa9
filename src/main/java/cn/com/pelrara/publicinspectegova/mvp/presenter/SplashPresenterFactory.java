/*
 * Creates SplashPresenter objects by pulling a CityConfigContract model and View2, an
 * RxErrorHandler, the Application, an ImageLoader and an AppManager from providers and passing all
 * of them to the presenter constructor. No setter injection follows, so the presenter is complete
 * once constructed. Every get call makes a new presenter and queries each provider once.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import dagger.internal.Factory;
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SplashPresenterFactory implements Factory<SplashPresenter> {
  /**
   * Yields the model as CityConfigContract.Model rather than as a concrete class.
   */
  private final Provider<CityConfigContract.Model> modelProvider;
  private final Provider<CityConfigContract.View2> viewProvider;
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  /**
   * The parameter order must match the order used in create and in the presenter constructor. The
   * first two parameters are typed Model and then View2.
   */
  public SplashPresenterFactory(Provider<CityConfigContract.Model> modelProvider,
      Provider<CityConfigContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * Returns exactly what get returns.
   */
  public Object b() {
    return get();
  }

  public SplashPresenter get() {
    // The six providers are queried left to right in argument order, and the result is not cached.
    return new SplashPresenter(modelProvider.get(), viewProvider.get(), errorHandlerProvider.get(), applicationProvider.get(), imageLoaderProvider.get(), appManagerProvider.get());
  }

  public static Factory<SplashPresenter> create(Provider<CityConfigContract.Model> modelProvider,
      Provider<CityConfigContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Only wraps the providers. Nothing is built until get.
    return new SplashPresenterFactory(modelProvider, viewProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
