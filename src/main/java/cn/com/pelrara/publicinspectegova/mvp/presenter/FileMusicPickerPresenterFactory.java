/*
 * Creates FileMusicPickerPresenter objects by gathering six dependencies from providers and
 * passing all of them straight to the presenter's constructor: a FileUploadContract model and
 * View2, an RxErrorHandler, the Application, an ImageLoader and an AppManager. No field injection
 * follows, so the presenter holds every dependency as soon as its constructor runs. Each get call
 * returns a new presenter and queries each provider once.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import dagger.internal.Factory;
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class FileMusicPickerPresenterFactory implements Factory<FileMusicPickerPresenter> {
  /**
   * Supplies the model at the contract level, so this factory never refers to the concrete model
   * class.
   */
  private final Provider<FileUploadContract.Model> modelProvider;
  private final Provider<FileUploadContract.View2> viewProvider;
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  /**
   * The parameter order must match the order used in create and in the presenter constructor. The
   * first two parameters are typed Model and then View2.
   */
  public FileMusicPickerPresenterFactory(Provider<FileUploadContract.Model> modelProvider,
      Provider<FileUploadContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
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
   * Forwards to get without adding anything.
   */
  public Object b() {
    return get();
  }

  public FileMusicPickerPresenter get() {
    // All six providers are queried in argument order, left to right, and the factory keeps no
    // reference to the presenter it returns.
    return new FileMusicPickerPresenter(modelProvider.get(), viewProvider.get(), errorHandlerProvider.get(), applicationProvider.get(), imageLoaderProvider.get(), appManagerProvider.get());
  }

  public static Factory<FileMusicPickerPresenter> create(Provider<FileUploadContract.Model> modelProvider,
      Provider<FileUploadContract.View2> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Only stores the providers. The presenter is built later, in get.
    return new FileMusicPickerPresenterFactory(modelProvider, viewProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
