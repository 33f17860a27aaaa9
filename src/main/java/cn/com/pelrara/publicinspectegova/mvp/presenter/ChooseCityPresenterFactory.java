/*
 * Produces a new ChooseCityPresenter on each get call by reading six providers and passing their
 * values to the presenter's constructor in that order. The six are the location contract model and
 * View2, the RxErrorHandler, the Application, the ImageLoader and the AppManager. The static
 * create and the constructor only store the providers, so no dependency is resolved while the
 * factory is built, only when get runs.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates ChooseCityPresenter from six providers, passed to its constructor in order.
 */
public final class ChooseCityPresenterFactory implements Factory<ChooseCityPresenter> {
  private final Provider<LocationContract.Model> modelProvider;
  /**
   * This is the same LocationContract.View2 type that ChooseCityInteractorFactory supplies from
   * ChooseCityModule.
   */
  private final Provider<LocationContract.View2> viewProvider;
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public ChooseCityPresenterFactory(Provider<LocationContract.Model> modelProvider,
      Provider<LocationContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public ChooseCityPresenter get() {
    // Every provider is read on every call, so each provider's own scoping, not this factory,
    // decides whether dependencies are shared between presenters.
    return new ChooseCityPresenter(modelProvider.get(), viewProvider.get(), errorHandlerProvider.get(),
        applicationProvider.get(), imageLoaderProvider.get(), appManagerProvider.get());
  }

  public static Factory<ChooseCityPresenter> create(Provider<LocationContract.Model> modelProvider,
      Provider<LocationContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new ChooseCityPresenterFactory(modelProvider, viewProvider, errorHandlerProvider,
        applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
