/*
 * Wires the dependencies of the city selection screen and injects a presenter, RxPermissions and a
 * RecyclerView layout manager into ChooseCityActivity. The builder must receive a ChooseCityModule
 * and the app-wide AppComponent before build, which constructs the component and runs initialize
 * once. Lookups from AppComponent are not cached and hit AppComponent on every get. The model, the
 * LocationContract model and View2, the presenter, RxPermissions and the layout manager sit behind
 * DoubleCheck, so each exists once per component instance.
 */
package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.di.module.ChooseCityInteractorFactory;
import cn.com.pelrara.publicinspectegova.di.module.ChooseCityLayoutManagerFactory;
import cn.com.pelrara.publicinspectegova.presenter.ChooseCityModule;
import cn.com.pelrara.publicinspectegova.di.module.ChooseCityRxPermissionsFactory;
import cn.com.pelrara.publicinspectegova.di.module.ChooseCityViewFactory;
import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract;
import cn.com.pelrara.publicinspectegova.mvp.model.ChooseCityModel;
import cn.com.pelrara.publicinspectegova.mvp.model.ChooseCityModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.ChooseCityPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.ChooseCityPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityInjector;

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
 * One instance holds one cached set of screen objects, so a new component is needed for fresh
 * ones.
 */
public final class ChooseCityComponentImpl implements ChooseCityComponent {
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  private Provider<ChooseCityModel> chooseCityModelProvider;

  private Provider<LocationContract.Model> locationModelProvider;

  private Provider<LocationContract.View2> locationViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<ChooseCityPresenter> chooseCityPresenterProvider;

  private Provider<RxPermissions> rxPermissionsProvider;

  private Provider<RecyclerView.LayoutManager> layoutManagerProvider;

  /**
   * Only reachable from build, after both inputs have been checked.
   */
  private ChooseCityComponentImpl(ChooseCityComponentBuilder builder) {
    initialize(builder);
  }

  public static ChooseCityComponentBuilder builder() {
    return new ChooseCityComponentBuilder();
  }

  /**
   * Fields are assigned in dependency order, because each factory call takes the provider objects
   * present at that moment. Moving an assignment below its first use would pass null into that
   * factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ChooseCityComponentBuilder builder) {
    // Adapters around AppComponent keep no value of their own. A null from AppComponent becomes a
    // NullPointerException at the get call.
    this.repositoryManagerProvider =
        new Provider<IRepositoryManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public IRepositoryManager get() {
            return Preconditions.checkNotNull(
                appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.gsonProvider =
        new Provider<Gson>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Gson get() {
            return Preconditions.checkNotNull(
                appComponent.gson(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.applicationProvider =
        new Provider<Application>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Application get() {
            return Preconditions.checkNotNull(
                appComponent.application(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.chooseCityModelProvider =
        DoubleCheck.provider(
            ChooseCityModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    // The LocationContract model is made by the module from the cached ChooseCityModel, so both
    // resolve to objects created once per component.
    this.locationModelProvider =
        DoubleCheck.provider(
            ChooseCityViewFactory.create(builder.chooseCityModule, this.chooseCityModelProvider));

    this.locationViewProvider =
        DoubleCheck.provider(
            ChooseCityInteractorFactory.create(builder.chooseCityModule));

    this.rxErrorHandlerProvider =
        new Provider<RxErrorHandler>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RxErrorHandler get() {
            return Preconditions.checkNotNull(
                appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.imageLoaderProvider =
        new Provider<ImageLoader>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.appManagerProvider =
        new Provider<AppManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public AppManager get() {
            return Preconditions.checkNotNull(
                appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // The presenter factory takes the model provider first, then the View2 provider, then the
    // app-wide services; the first get here triggers creation of the model chain.
    this.chooseCityPresenterProvider =
        DoubleCheck.provider(
            ChooseCityPresenterFactory.create(
                locationModelProvider,
                locationViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    this.rxPermissionsProvider =
        DoubleCheck.provider(
            ChooseCityRxPermissionsFactory.create(builder.chooseCityModule));

    // The layout manager is also cached, so every injection through this component shares one
    // LayoutManager instance.
    this.layoutManagerProvider =
        DoubleCheck.provider(
            ChooseCityLayoutManagerFactory.create(builder.chooseCityModule));
  }

  @Override
  public void inject(ChooseCityActivity activity) {
    injectChooseCityActivity(activity);
  }

  private ChooseCityActivity injectChooseCityActivity(ChooseCityActivity instance) {
    // The presenter is set first, then RxPermissions and the layout manager, each taken from its
    // cached provider.
    PresenterInjector.injectPresenter(instance, chooseCityPresenterProvider.get());
    ChooseCityInjector.injectRxPermissions(instance, rxPermissionsProvider.get());
    ChooseCityInjector.injectLayoutManager(instance, layoutManagerProvider.get());
    return instance;
  }

  /**
   * Requires both the module and AppComponent; passing null to either setter throws at once.
   */
  public static final class ChooseCityComponentBuilder {
    private ChooseCityModule chooseCityModule;

    private AppComponent appComponent;

    private ChooseCityComponentBuilder() {}

    public ChooseCityComponent build() {
      // build checks the module first, so when both are missing the message names
      // ChooseCityModule.
      if (chooseCityModule == null) {
        throw new IllegalStateException(ChooseCityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new ChooseCityComponentImpl(this);
    }

    public ChooseCityComponentBuilder chooseCityModule(ChooseCityModule chooseCityModule) {
      this.chooseCityModule = Preconditions.checkNotNull(chooseCityModule);
      return this;
    }

    public ChooseCityComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
