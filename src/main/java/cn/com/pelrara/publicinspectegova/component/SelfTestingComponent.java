/*
 * Builds the self-test screen's dependency graph from the app component and the self-test module,
 * then hands the presenter to the activity. initialize() runs once from the constructor. It wraps
 * each app service in a lambda provider that reads it from the app component again on each get().
 * The model, the two contract objects and the presenter are DoubleCheck providers, each creating
 * its object on first get() and returning that same object afterwards. inject() pulls the
 * presenter, so the chain behind it is built on first use.
 */
package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;
import cn.com.pelrara.publicinspectegova.mvp.model.SelfTestingModel;
import cn.com.pelrara.publicinspectegova.mvp.model.SelfTestingModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.SelfTestingPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.SelfTestingPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SelfTestingActivity;
import cn.com.pelrara.publicinspectegova.presenter.SelfTestingInterfaceFactory;
import cn.com.pelrara.publicinspectegova.presenter.SelfTestingViewFactory;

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
 * Wires the self-test screen: the presenter is injected into the activity.
 */
public final class SelfTestingComponent implements SelfTestingInjector {
  /**
   * Cached so the model passed to SelfTestingViewFactory is created once per component.
   */
  private Provider<SelfTestingModel> selfTestingModelProvider;

  private Provider<SelfTestingPresenter> selfTestingPresenterProvider;

  /**
   * Package-private so that only SelfTestingComponentBuilder creates it, after checking that both
   * inputs are set.
   */
  SelfTestingComponent(SelfTestingComponentBuilder builder) {
    initialize(builder);
  }

  private void initialize(final SelfTestingComponentBuilder builder) {
    final AppComponent appComponent = builder.appComponent;
    // Each lambda throws a NullPointerException with this message if the app component returns
    // null; this happens at get() time, not during wiring.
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

    // Takes the repository manager, Gson and application providers; DoubleCheck creates nothing
    // until its first get().
    this.selfTestingModelProvider =
        DoubleCheck.provider(
            SelfTestingModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    // Argument order matches the presenter factory: contract model, contract view, then app services.
    this.selfTestingPresenterProvider =
        DoubleCheck.provider(
            SelfTestingPresenterFactory.create(
                DoubleCheck.provider(
                    SelfTestingViewFactory.create(builder.selfTestingModule, this.selfTestingModelProvider)),
                DoubleCheck.provider(SelfTestingInterfaceFactory.create(builder.selfTestingModule)),
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  @Override
  public void inject(SelfTestingActivity activity) {
    // Every inject() call receives the same presenter from this component, because its provider is
    // DoubleCheck-wrapped.
    PresenterInjector.injectPresenter(activity, selfTestingPresenterProvider.get());
  }
}
