package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.di.module.FileMusicPickerInteractorFactory;
import cn.com.pelrara.publicinspectegova.presenter.FileMusicPickerPresenter2;
import cn.com.pelrara.publicinspectegova.presenter.FileMusicPickerViewFactory;
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModel;
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.FileMusicPickerPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.FileMusicPickerPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.FileMusicPickerActivity;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Wires the music file picker screen; only the presenter is injected, with no permission helper.
 */
public final class FileMusicPickerComponentImpl implements FileMusicPickerInjector {
  private Provider<com.jess.arms.c.g> appManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  private Provider<FileMusicPickerModel> fileMusicPickerModelProvider;

  private Provider<FileUploadContract.Model> fileUploadModelProvider;

  private Provider<FileUploadContract.View2> fileUploadViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<com.jess.arms.http.imageloader.c_2> imageLoaderProvider;

  private Provider<com.jess.arms.c.c_2> cacheProvider;

  private Provider<FileMusicPickerPresenter> fileMusicPickerPresenterProvider;

  private FileMusicPickerComponentImpl(FileMusicPickerComponentBuilder builder) {
    initialize(builder);
  }

  public static FileMusicPickerComponentBuilder builder() {
    return new FileMusicPickerComponentBuilder();
  }

  /**
   * Providers are created in dependency order so each factory receives already assigned providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final FileMusicPickerComponentBuilder builder) {
    // App-level providers call the app component on every get() and reject null results.
    this.appManagerProvider =
        new Provider<com.jess.arms.c.g>() {
          private final com.jess.arms.b.a.a_2 appComponent = builder.appComponent;

          @Override
          public com.jess.arms.c.g get() {
            return Preconditions.checkNotNull(
                appComponent.c(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.gsonProvider =
        new Provider<Gson>() {
          private final com.jess.arms.b.a.a_2 appComponent = builder.appComponent;

          @Override
          public Gson get() {
            return Preconditions.checkNotNull(
                appComponent.g(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.applicationProvider =
        new Provider<Application>() {
          private final com.jess.arms.b.a.a_2 appComponent = builder.appComponent;

          @Override
          public Application get() {
            return Preconditions.checkNotNull(
                appComponent.a(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // The model and presenter are cached once per component by DoubleCheck.
    this.fileMusicPickerModelProvider =
        DoubleCheck.provider(
            FileMusicPickerModelFactory.create(appManagerProvider, gsonProvider, applicationProvider));

    // This view factory yields the upload contract Model, built from the module and the cached
    // picker model.
    this.fileUploadModelProvider =
        DoubleCheck.provider(
            FileMusicPickerViewFactory.create(
                builder.fileMusicPickerPresenterModule, this.fileMusicPickerModelProvider));

    // Yields the upload contract View2 taken from the module.
    this.fileUploadViewProvider =
        DoubleCheck.provider(
            FileMusicPickerInteractorFactory.create(builder.fileMusicPickerPresenterModule));

    this.rxErrorHandlerProvider =
        new Provider<RxErrorHandler>() {
          private final com.jess.arms.b.a.a_2 appComponent = builder.appComponent;

          @Override
          public RxErrorHandler get() {
            return Preconditions.checkNotNull(
                appComponent.d(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.imageLoaderProvider =
        new Provider<com.jess.arms.http.imageloader.c_2>() {
          private final com.jess.arms.b.a.a_2 appComponent = builder.appComponent;

          @Override
          public com.jess.arms.http.imageloader.c_2 get() {
            return Preconditions.checkNotNull(
                appComponent.e(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.cacheProvider =
        new Provider<com.jess.arms.c.c_2>() {
          private final com.jess.arms.b.a.a_2 appComponent = builder.appComponent;

          @Override
          public com.jess.arms.c.c_2 get() {
            return Preconditions.checkNotNull(
                appComponent.b(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Positional arguments must match the presenter factory: contract model, contract view, then
    // app-level services.
    this.fileMusicPickerPresenterProvider =
        DoubleCheck.provider(
            FileMusicPickerPresenterFactory.create(
                fileUploadModelProvider,
                fileUploadViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                cacheProvider));
  }

  @Override
  public void inject(FileMusicPickerActivity activity) {
    injectFileMusicPickerActivity(activity);
  }

  private FileMusicPickerActivity injectFileMusicPickerActivity(FileMusicPickerActivity instance) {
    PresenterInjector.injectPresenter(instance, fileMusicPickerPresenterProvider.get());
    return instance;
  }

  public static final class FileMusicPickerComponentBuilder {
    private FileMusicPickerPresenter2 fileMusicPickerPresenterModule;

    private com.jess.arms.b.a.a_2 appComponent;

    private FileMusicPickerComponentBuilder() {}

    /**
     * Both the presenter module and the app component must be set, or IllegalStateException names
     * the missing class.
     */
    public FileMusicPickerInjector build() {
      if (fileMusicPickerPresenterModule == null) {
        throw new IllegalStateException(
            FileMusicPickerPresenter2.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            com.jess.arms.b.a.a_2.class.getCanonicalName() + " must be set");
      }
      return new FileMusicPickerComponentImpl(this);
    }

    public FileMusicPickerComponentBuilder fileMusicPickerPresenterModule(
        FileMusicPickerPresenter2 fileMusicPickerPresenterModule) {
      // A null module is rejected immediately.
      this.fileMusicPickerPresenterModule = Preconditions.checkNotNull(fileMusicPickerPresenterModule);
      return this;
    }

    public FileMusicPickerComponentBuilder appComponent(com.jess.arms.b.a.a_2 appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
