package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import b.a.b_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import javax.a.a_2;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates FileMusicPickerPresenter from six providers. Each provider is kept unresolved until
 * get() runs, so a new presenter can take fresh values each time.
 */
public final class FileMusicPickerPresenterFactory implements b_2 {
  private final a_2<FileUploadContract.Model> viewProvider;
  private final a_2<FileUploadContract.View2> modelProvider;
  private final a_2<RxErrorHandler> errorHandlerProvider;
  private final a_2<Application> applicationProvider;
  private final a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider;
  private final a_2<com.jess.arms.c.c_2> appManagerProvider;

  /**
   * The parameter order must match the order used in create and in the presenter constructor. The
   * first two parameters are typed Model and then View2, whatever their names say.
   */
  public FileMusicPickerPresenterFactory(a_2<FileUploadContract.Model> viewProvider,
      a_2<FileUploadContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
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
   * Returns a new presenter on every call. All six dependencies go to the constructor, in the
   * declared order.
   */
  public FileMusicPickerPresenter get() {
    return new FileMusicPickerPresenter(viewProvider.b(), modelProvider.b(), errorHandlerProvider.b(), applicationProvider.b(), imageLoaderProvider.b(), appManagerProvider.b());
  }

  public static b_2<FileMusicPickerPresenter> create(a_2<FileUploadContract.Model> viewProvider,
      a_2<FileUploadContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
      a_2<Application> applicationProvider, a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider,
      a_2<com.jess.arms.c.c_2> appManagerProvider) {
    return new FileMusicPickerPresenterFactory(viewProvider, modelProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
