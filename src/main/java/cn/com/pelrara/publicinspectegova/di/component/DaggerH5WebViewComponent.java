/*
 * Builds the web view screen's dependency graph and injects both the presenter and an
 * RxPermissions helper into H5WebViewActivity. The Builder's presenterModule field holds an
 * H5WebViewModule. That module supplies the contract view through provideView(), the contract
 * model through H5WebViewViewFactory, and the permission helper through RxPermissionsFactory.
 * initialize() keeps the app services as lambdas that read the app component on each get(). It
 * caches the model, the presenter and the permission helper with DoubleCheck, so each is made once
 * per component.
 */
package cn.com.pelrara.publicinspectegova.di.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.component.H5WebViewInjector;
import cn.com.pelrara.publicinspectegova.di.module.H5WebViewModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract;
import cn.com.pelrara.publicinspectegova.mvp.model.H5WebViewModel;
import cn.com.pelrara.publicinspectegova.mvp.model.H5WebViewModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.H5WebViewPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.H5WebViewPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity;
import cn.com.pelrara.publicinspectegova.presenter.H5WebViewViewFactory;
import cn.com.pelrara.publicinspectegova.presenter.RxPermissionsFactory;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Wires the web view screen: presenter and permission helper are injected into the activity.
 */
public final class DaggerH5WebViewComponent implements H5WebViewInjector {
  /**
   * Fields hold only the providers that inject() or later wiring reads; the rest stay as locals in
   * initialize().
   */
  private Provider<H5WebViewModel> h5WebViewModelProvider;

  private Provider<H5WebViewPresenter> h5WebViewPresenterProvider;

  /**
   * Made from the module alone, independent of the presenter chain.
   */
  private Provider<RxPermissions> rxPermissionsProvider;

  /**
   * Private, so it is reached only through Builder.build().
   */
  private DaggerH5WebViewComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Kept as a final local so the lambdas can capture it; each get() goes back to the app
    // component.
    final AppComponent appComponent = builder.appComponent;
    Provider<IRepositoryManager> repositoryManagerProvider =
        () -> Preconditions.checkNotNull(
            appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    Provider<Gson> gsonProvider =
        () -> Preconditions.checkNotNull(
            appComponent.gson(), "Cannot return null from a non-@Nullable component method");
    Provider<Application> applicationProvider =
        () -> Preconditions.checkNotNull(
            appComponent.application(), "Cannot return null from a non-@Nullable component method");
    Provider<RxErrorHandler> rxErrorHandlerProvider =
        () -> Preconditions.checkNotNull(
            appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
    Provider<ImageLoader> imageLoaderProvider =
        () -> Preconditions.checkNotNull(
            appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    Provider<AppManager> appManagerProvider =
        () -> Preconditions.checkNotNull(
            appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
    // Throws a NullPointerException with the @Provides message if the module's provideView()
    // returns null when the view is first requested.
    Provider<WeiboLoginContract.View2> viewProvider =
        () -> Preconditions.checkNotNull(
            builder.presenterModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");

    // Assigned before modelProvider, which is built from this field.
    this.h5WebViewModelProvider =
        DoubleCheck.provider(
            H5WebViewModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    Provider<WeiboLoginContract.Model> modelProvider =
        DoubleCheck.provider(
            H5WebViewViewFactory.create(builder.presenterModule, this.h5WebViewModelProvider));

    // Argument order matches the presenter factory: contract model, contract view, then app services.
    this.h5WebViewPresenterProvider =
        DoubleCheck.provider(
            H5WebViewPresenterFactory.create(
                modelProvider,
                DoubleCheck.provider(viewProvider),
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Set last; nothing else in this graph depends on it.
    this.rxPermissionsProvider =
        DoubleCheck.provider(RxPermissionsFactory.create(builder.presenterModule));
  }

  /**
   * Injects presenter and permission helper in that order.
   */
  @Override
  public void inject(H5WebViewActivity activity) {
    // Repeated inject() calls reuse the same presenter and permission helper, since both providers
    // are DoubleCheck-wrapped.
    PresenterInjector.injectPresenter(activity, h5WebViewPresenterProvider.get());
    activity.setRxPermissions(rxPermissionsProvider.get());
  }

  public static final class Builder {
    private H5WebViewModule presenterModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Returns a new component typed as H5WebViewInjector. The module check comes first, so with
     * neither input set the error names H5WebViewModule.
     */
    public H5WebViewInjector build() {
      if (presenterModule == null) {
        throw new IllegalStateException(H5WebViewModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerH5WebViewComponent(this);
    }

    /**
     * Rejects null immediately, so build() fails only when a setter was never called.
     */
    public Builder presenterModule(H5WebViewModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
