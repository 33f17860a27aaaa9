/*
 * Static setters that let the presenter factory assign four SelfTestingPresenter fields after
 * construction. Each one writes a single field directly with no null check, so a null from a
 * provider is stored as it is. The fields must stay accessible from this package for these
 * assignments to compile.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter;

import android.app.Application;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SelfTestingPresenterInjector {
  public static void setErrorHandler(SelfTestingPresenter instance,
      RxErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void setApplication(SelfTestingPresenter instance,
      Application application) {
    instance.application = application;
  }

  public static void setImageLoader(SelfTestingPresenter instance, com.jess.arms.http.imageloader.ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void setAppManager(SelfTestingPresenter instance, com.jess.arms.integration.AppManager appManager) {
    instance.appManager = appManager;
  }
}
