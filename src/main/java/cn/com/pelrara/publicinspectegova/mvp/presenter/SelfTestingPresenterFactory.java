package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import b.a.b_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;
import javax.a.a_2;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates SelfTestingPresenter. Only the first two dependencies go to the constructor; the other
 * four are set as fields afterwards.
 */
public final class SelfTestingPresenterFactory implements b_2 {
  private final a_2<EmptyContract.Model> viewProvider;
  private final a_2<EmptyContract.View2> modelProvider;
  private final a_2<RxErrorHandler> errorHandlerProvider;
  private final a_2<Application> applicationProvider;
  private final a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider;
  private final a_2<com.jess.arms.c.c_2> appManagerProvider;

  /**
   * The parameter order must match the order used in create. The first two parameters are typed
   * Model and then View2, whatever their names say.
   */
  public SelfTestingPresenterFactory(a_2<EmptyContract.Model> viewProvider,
      a_2<EmptyContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
      a_2<Application> applicationProvider, a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider,
      a_2<com.jess.arms.c.c_2> appManagerProvider) {
    this.viewProvider = viewProvider;
    this.modelProvider = modelProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * Untyped entry point; it returns get().
   */
  @Override
  public Object b() {
    return get();
  }

  /**
   * The error handler, application, image loader and app manager are still unset while the
   * constructor runs, so the constructor must not use them.
   */
  public SelfTestingPresenter get() {
    SelfTestingPresenter instance = new SelfTestingPresenter(viewProvider.b(), modelProvider.b());
    SelfTestingPresenterInjector.setErrorHandler(instance, errorHandlerProvider.b());
    SelfTestingPresenterInjector.setApplication(instance, applicationProvider.b());
    SelfTestingPresenterInjector.setImageLoader(instance, imageLoaderProvider.b());
    SelfTestingPresenterInjector.setAppManager(instance, appManagerProvider.b());
    // The presenter is returned only after all four setters have run.
    return instance;
  }

  public static b_2<SelfTestingPresenter> create(a_2<EmptyContract.Model> viewProvider,
      a_2<EmptyContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
      a_2<Application> applicationProvider, a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider,
      a_2<com.jess.arms.c.c_2> appManagerProvider) {
    return new SelfTestingPresenterFactory(viewProvider, modelProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
