/*
 * Builds the splash screen's dependency graph and injects its presenter into SplashActivity. The
 * nested Builder takes a SplashModule and the app component, and build() returns the component
 * typed as SplashInjector. initialize() stores every provider in a field. The app-level services
 * are anonymous providers that fetch from the app component on each get(). The splash model, the
 * two city-config contract objects and the presenter are DoubleCheck providers, created once and
 * then reused. Nothing is constructed until inject() asks for the presenter.
 */
package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.di.module.SplashInteractorFactory;
import cn.com.pelrara.publicinspectegova.di.module.SplashModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract;
import cn.com.pelrara.publicinspectegova.mvp.model.SplashModel;
import cn.com.pelrara.publicinspectegova.mvp.model.SplashModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.SplashPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.SplashPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SplashActivity;
import cn.com.pelrara.publicinspectegova.presenter.SplashViewFactory;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Wires the splash screen: the presenter is injected into the activity.
 */
public final class SplashComponent implements SplashInjector {
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  private Provider<SplashModel> splashModelProvider;

  private Provider<CityConfigContract.Model> cityConfigModelProvider;

  private Provider<CityConfigContract.View2> cityConfigViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<SplashPresenter> splashPresenterProvider;

  /**
   * Private, so only Builder.build() calls it, after both inputs are checked.
   */
  private SplashComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order.
   */
  private void initialize(final Builder builder) {
    // Kept as a final local so the anonymous providers below can refer to it; those providers call
    // back into the app component on every get().
    final AppComponent appComponent = builder.appComponent;
    this.repositoryManagerProvider =
        new Provider<IRepositoryManager>() {
          @Override
          public IRepositoryManager get() {
            // Throws a NullPointerException with this message if the app component yields null;
            // the same check guards every app-service provider in this method.
            return Preconditions.checkNotNull(
                appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.gsonProvider =
        new Provider<Gson>() {
          @Override
          public Gson get() {
            return Preconditions.checkNotNull(
                appComponent.gson(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.applicationProvider =
        new Provider<Application>() {
          @Override
          public Application get() {
            return Preconditions.checkNotNull(
                appComponent.application(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // SplashViewFactory below takes this field, so it has to be set first; otherwise that factory
    // would receive null instead of the model provider.
    this.splashModelProvider =
        DoubleCheck.provider(
            SplashModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    // The contract-model provider comes from SplashViewFactory over the module and the splash
    // model. The contract-view provider below comes from SplashInteractorFactory over the module
    // alone.
    this.cityConfigModelProvider =
        DoubleCheck.provider(SplashViewFactory.create(builder.splashModule, this.splashModelProvider));

    this.cityConfigViewProvider =
        DoubleCheck.provider(SplashInteractorFactory.create(builder.splashModule));

    this.rxErrorHandlerProvider =
        new Provider<RxErrorHandler>() {
          @Override
          public RxErrorHandler get() {
            return Preconditions.checkNotNull(
                appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.imageLoaderProvider =
        new Provider<ImageLoader>() {
          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.appManagerProvider =
        new Provider<AppManager>() {
          @Override
          public AppManager get() {
            return Preconditions.checkNotNull(
                appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Positional: contract model, contract view, then the app-level services.
    this.splashPresenterProvider =
        DoubleCheck.provider(
            SplashPresenterFactory.create(
                cityConfigModelProvider,
                cityConfigViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  @Override
  public void inject(SplashActivity activity) {
    // Each inject() call gets the same presenter, because the provider is DoubleCheck-wrapped; the
    // first call builds the model chain behind it.
    PresenterInjector.injectPresenter(activity, splashPresenterProvider.get());
  }

  public static final class Builder {
    private SplashModule splashModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked before the app component, so with neither set the error names
     * SplashModule. Each call creates a new component.
     */
    public SplashInjector build() {
      if (splashModule == null) {
        throw new IllegalStateException(SplashModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new SplashComponent(this);
    }

    /**
     * Setters reject null at once through Preconditions, so build() can fail only when a setter
     * was never called.
     */
    public Builder splashModule(SplashModule splashModule) {
      this.splashModule = Preconditions.checkNotNull(splashModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
