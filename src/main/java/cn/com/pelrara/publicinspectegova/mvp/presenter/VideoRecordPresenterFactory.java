/*
 * Produces VideoRecordPresenter objects in two steps. A BlankContract model and View2 are passed
 * to the constructor, and then the error handler, Application, ImageLoader and AppManager are
 * assigned through VideoRecordPresenterInjector before the presenter is returned. The presenter's
 * constructor therefore sees only the model and view, and everything else arrives after
 * construction. Each get call creates a new presenter and resolves all six providers once.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import dagger.internal.Factory;
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VideoRecordPresenterFactory implements Factory<VideoRecordPresenter> {
  private final Provider<BlankContract.Model> modelProvider;
  private final Provider<BlankContract.View2> viewProvider;
  /**
   * From here on, the providers supply values for field injection in get rather than constructor
   * arguments.
   */
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider;
  private final Provider<com.jess.arms.integration.AppManager> appManagerProvider;

  /**
   * The parameter order must match the order used in create. The first two parameters are typed
   * Model and then View2.
   */
  public VideoRecordPresenterFactory(Provider<BlankContract.Model> modelProvider,
      Provider<BlankContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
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

  public VideoRecordPresenter get() {
    // The four injected fields are still unassigned by this factory when this constructor runs, so
    // the constructor must not use them.
    VideoRecordPresenter instance = new VideoRecordPresenter(modelProvider.get(), viewProvider.get());
    // The setters only assign fields and do not depend on each other, so their order only fixes
    // the sequence of provider lookups.
    VideoRecordPresenterInjector.setErrorHandler(instance, errorHandlerProvider.get());
    VideoRecordPresenterInjector.setApplication(instance, applicationProvider.get());
    VideoRecordPresenterInjector.setImageLoader(instance, imageLoaderProvider.get());
    VideoRecordPresenterInjector.setAppManager(instance, appManagerProvider.get());
    return instance;
  }

  public static Factory<VideoRecordPresenter> create(Provider<BlankContract.Model> modelProvider,
      Provider<BlankContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider,
      Provider<com.jess.arms.integration.AppManager> appManagerProvider) {
    // Only stores the providers. Lookups are deferred to get.
    return new VideoRecordPresenterFactory(modelProvider, viewProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
