package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import b.a.b_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract;
import javax.a.a_2;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates VideoRecordPresenter. Only the first two dependencies go to the constructor; the other
 * four are set as fields afterwards.
 */
public final class VideoRecordPresenterFactory implements b_2 {
  private final a_2<BlankContract.Model> viewProvider;
  private final a_2<BlankContract.View2> modelProvider;
  private final a_2<RxErrorHandler> errorHandlerProvider;
  private final a_2<Application> applicationProvider;
  private final a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider;
  private final a_2<com.jess.arms.c.c_2> appManagerProvider;

  /**
   * The parameter order must match the order used in create. The first two parameters are typed
   * Model and then View2, whatever their names say.
   */
  public VideoRecordPresenterFactory(a_2<BlankContract.Model> viewProvider,
      a_2<BlankContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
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
  public VideoRecordPresenter get() {
    VideoRecordPresenter instance = new VideoRecordPresenter(viewProvider.b(), modelProvider.b());
    VideoRecordPresenterInjector.setErrorHandler(instance, errorHandlerProvider.b());
    VideoRecordPresenterInjector.setApplication(instance, applicationProvider.b());
    VideoRecordPresenterInjector.setImageLoader(instance, imageLoaderProvider.b());
    VideoRecordPresenterInjector.setAppManager(instance, appManagerProvider.b());
    // The presenter is returned only after all four setters have run.
    return instance;
  }

  public static b_2<VideoRecordPresenter> create(a_2<BlankContract.Model> viewProvider,
      a_2<BlankContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
      a_2<Application> applicationProvider, a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider,
      a_2<com.jess.arms.c.c_2> appManagerProvider) {
    return new VideoRecordPresenterFactory(viewProvider, modelProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
