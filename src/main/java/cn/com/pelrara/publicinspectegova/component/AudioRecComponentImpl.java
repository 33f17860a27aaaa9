/*
 * Wires the dependencies of the audio recording screen and injects its presenter and RxPermissions
 * into AudioRecActivity. A component is made only through its builder, which needs both the
 * AudioRecModule and the app-wide AppComponent, and the constructor runs initialize once to set
 * every provider. Services from AppComponent are fetched again on each get. The model, contract
 * model and view, presenter and RxPermissions are wrapped in DoubleCheck, so each component
 * instance creates them on first use and then reuses them.
 */
package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.di.module.AudioRecInteractorFactory;
import cn.com.pelrara.publicinspectegova.di.module.AudioRecModule;
import cn.com.pelrara.publicinspectegova.di.module.AudioRecRxPermissionsFactory;
import cn.com.pelrara.publicinspectegova.di.module.AudioRecViewFactory;
import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract;
import cn.com.pelrara.publicinspectegova.mvp.model.AudioRecModel;
import cn.com.pelrara.publicinspectegova.mvp.model.AudioRecModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.AudioRecPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.AudioRecPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.AudioRecActivity;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.AudioRecInjector;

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

public final class AudioRecComponentImpl implements AudioRecComponent {
  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<Application> applicationProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<AudioRecModel> audioRecModelProvider;

  private Provider<AudioRecContract.Model> audioRecContractModelProvider;

  private Provider<AudioRecContract.View> audioRecContractViewProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<AudioRecPresenter> audioRecPresenterProvider;

  private Provider<RxPermissions> rxPermissionsProvider;

  /**
   * Private, so builder().build() is the only way in, which guarantees both inputs were checked
   * first.
   */
  private AudioRecComponentImpl(AudioRecComponentBuilder builder) {
    initialize(builder);
  }

  public static AudioRecComponentBuilder builder() {
    return new AudioRecComponentBuilder();
  }

  /**
   * Assignment order matters: each factory receives the provider objects held in the fields at the
   * moment of its call. A provider must therefore be assigned before any factory that takes it, or
   * that factory gets null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AudioRecComponentBuilder builder) {
    // Each adapter reads the AppComponent from the builder once and calls it on every get. A null
    // result throws NullPointerException with the given message instead of reaching the model or
    // presenter.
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

    // DoubleCheck makes the model one object per component: the factory runs on the first get
    // only, and later gets, including those made through the contract model provider, return that
    // same instance.
    this.audioRecModelProvider =
        DoubleCheck.provider(
            AudioRecModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    // The contract Model, built from the module and the cached model.
    this.audioRecContractModelProvider =
        DoubleCheck.provider(
            AudioRecViewFactory.create(builder.audioRecModule, this.audioRecModelProvider));

    // Holds the contract View taken from the module.
    this.audioRecContractViewProvider =
        DoubleCheck.provider(
            AudioRecInteractorFactory.create(builder.audioRecModule));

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

    // Argument order must match the presenter factory: contract model, contract view, then error
    // handler, application, image loader and app manager.
    this.audioRecPresenterProvider =
        DoubleCheck.provider(
            AudioRecPresenterFactory.create(
                audioRecContractModelProvider,
                audioRecContractViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Built from the module alone and cached, like the presenter.
    this.rxPermissionsProvider =
        DoubleCheck.provider(
            AudioRecRxPermissionsFactory.create(builder.audioRecModule));
  }

  @Override
  public void inject(AudioRecActivity activity) {
    // Repeated calls on the same component hand out the same cached presenter and RxPermissions
    // instances.
    injectAudioRecActivity(activity);
  }

  private AudioRecActivity injectAudioRecActivity(AudioRecActivity instance) {
    // The first presenter get builds the whole chain behind it, including the model, contract
    // model and view, before the activity receives it.
    PresenterInjector.injectPresenter(instance, audioRecPresenterProvider.get());
    AudioRecInjector.injectRxPermissions(instance, rxPermissionsProvider.get());
    return instance;
  }

  /**
   * Gathers the two required inputs. Each setter rejects null at once with NullPointerException.
   */
  public static final class AudioRecComponentBuilder {
    private AudioRecModule audioRecModule;

    private AppComponent appComponent;

    private AudioRecComponentBuilder() {}

    public AudioRecComponent build() {
      // A missing module or AppComponent fails here with IllegalStateException, not later inside a
      // provider.
      if (audioRecModule == null) {
        throw new IllegalStateException(AudioRecModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new AudioRecComponentImpl(this);
    }

    public AudioRecComponentBuilder audioRecModule(AudioRecModule audioRecModule) {
      this.audioRecModule = Preconditions.checkNotNull(audioRecModule);
      return this;
    }

    public AudioRecComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
