/*
 * Builds an AudioRecPresenter on each get call from six providers: the contract model and view,
 * the RxErrorHandler, the Application, the ImageLoader and the AppManager. create and the
 * constructor only store the providers, so none of them is resolved until get. Each get reads
 * every provider once and passes the values in the presenter constructor's order, giving a new
 * presenter every time.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates AudioRecPresenter from six providers, in the constructor's order.
 */
public final class AudioRecPresenterFactory implements Factory<AudioRecPresenter> {
  /**
   * The provider fields are kept in the same order as the presenter's constructor parameters,
   * which get follows.
   */
  private final Provider<AudioRecContract.Model> modelProvider;
  private final Provider<AudioRecContract.View> viewProvider;
  private final Provider<RxErrorHandler> errorHandlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public AudioRecPresenterFactory(Provider<AudioRecContract.Model> modelProvider,
      Provider<AudioRecContract.View> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  public AudioRecPresenter get() {
    // A null model or view makes the Kotlin constructor throw NullPointerException; the other four
    // parameters accept null.
    return new AudioRecPresenter(modelProvider.get(), viewProvider.get(), errorHandlerProvider.get(), applicationProvider.get(), imageLoaderProvider.get(), appManagerProvider.get());
  }

  public static Factory<AudioRecPresenter> create(Provider<AudioRecContract.Model> modelProvider,
      Provider<AudioRecContract.View> viewProvider, Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new AudioRecPresenterFactory(modelProvider, viewProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
