/*
 * Produces SelfTestingPresenter objects in two steps. An EmptyContract model and View2 go through
 * the constructor, and then the error handler, Application, ImageLoader and AppManager are written
 * in through SelfTestingPresenterInjector. Because of this split, the presenter's constructor sees
 * only the model and view, and the other four references are assigned before get returns. Each
 * call builds a new presenter and queries each of the six providers once.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import dagger.internal.Factory;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SelfTestingPresenterFactory implements Factory<SelfTestingPresenter> {
  private final Provider<EmptyContract.Model> modelProvider;
  private final Provider<EmptyContract.View2> viewProvider;
  /**
   * This and the next three providers are not constructor arguments. They feed the injector
   * setters in get.
   */
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider;
  private final Provider<com.jess.arms.integration.AppManager> appManagerProvider;

  /**
   * The parameter order must match the order used in create. The first two parameters are typed
   * Model and then View2.
   */
  public SelfTestingPresenterFactory(Provider<EmptyContract.Model> modelProvider,
      Provider<EmptyContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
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

  public SelfTestingPresenter get() {
    // The four injected fields have not yet been set by this factory at this point, so the
    // presenter constructor cannot depend on them.
    SelfTestingPresenter instance = new SelfTestingPresenter(modelProvider.get(), viewProvider.get());
    // None of the setters reads another field, so reordering these four calls changes only the
    // order in which providers are queried.
    SelfTestingPresenterInjector.setErrorHandler(instance, errorHandlerProvider.get());
    SelfTestingPresenterInjector.setApplication(instance, applicationProvider.get());
    SelfTestingPresenterInjector.setImageLoader(instance, imageLoaderProvider.get());
    SelfTestingPresenterInjector.setAppManager(instance, appManagerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers. All resolution happens in get.
   */
  public static Factory<SelfTestingPresenter> create(Provider<EmptyContract.Model> modelProvider,
      Provider<EmptyContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<com.jess.arms.http.imageloader.ImageLoader> imageLoaderProvider,
      Provider<com.jess.arms.integration.AppManager> appManagerProvider) {
    return new SelfTestingPresenterFactory(modelProvider, viewProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
