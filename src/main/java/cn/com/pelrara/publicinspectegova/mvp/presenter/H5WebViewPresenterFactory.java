package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import b.a.b_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract;
import javax.a.a_2;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates H5WebViewPresenter from six providers. Each provider is kept unresolved until get()
 * runs, so a new presenter can take fresh values each time.
 */
public final class H5WebViewPresenterFactory implements b_2 {
  private final a_2<WeiboLoginContract.Model> viewProvider;
  private final a_2<WeiboLoginContract.View2> modelProvider;
  private final a_2<RxErrorHandler> errorHandlerProvider;
  private final a_2<Application> applicationProvider;
  private final a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider;
  private final a_2<com.jess.arms.c.c_2> appManagerProvider;

  /**
   * The parameter order must match the order used in create and in the presenter constructor. The
   * first two parameters are typed Model and then View2, whatever their names say.
   */
  public H5WebViewPresenterFactory(a_2<WeiboLoginContract.Model> viewProvider,
      a_2<WeiboLoginContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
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
  public H5WebViewPresenter get() {
    return new H5WebViewPresenter(viewProvider.b(), modelProvider.b(), errorHandlerProvider.b(), applicationProvider.b(), imageLoaderProvider.b(), appManagerProvider.b());
  }

  public static b_2<H5WebViewPresenter> create(a_2<WeiboLoginContract.Model> viewProvider,
      a_2<WeiboLoginContract.View2> modelProvider, a_2<RxErrorHandler> errorHandlerProvider,
      a_2<Application> applicationProvider, a_2<com.jess.arms.http.imageloader.c_2> imageLoaderProvider,
      a_2<com.jess.arms.c.c_2> appManagerProvider) {
    return new H5WebViewPresenterFactory(viewProvider, modelProvider, errorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
