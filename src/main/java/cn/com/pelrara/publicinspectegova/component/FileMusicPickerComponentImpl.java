package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.di.module.FileMusicPickerInteractorFactory;
import cn.com.pelrara.publicinspectegova.di.module.FileMusicPickerModule;
import cn.com.pelrara.publicinspectegova.presenter.FileMusicPickerViewFactory;
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModel;
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.FileMusicPickerPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.FileMusicPickerPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.FileMusicPickerActivity;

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
 * Exposes only inject through FileMusicPickerInjector; the builder methods stay on this class.
 */
public final class FileMusicPickerComponentImpl implements FileMusicPickerInjector {
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  private Provider<FileMusicPickerModel> fileMusicPickerModelProvider;

  private Provider<FileUploadContract.Model> fileUploadModelProvider;

  private Provider<FileUploadContract.View2> fileUploadViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<FileMusicPickerPresenter> fileMusicPickerPresenterProvider;

  /**
   * Private; build creates it only after both the module and AppComponent are present.
   */
  private FileMusicPickerComponentImpl(FileMusicPickerComponentBuilder builder) {
    initialize(builder);
  }

  public static FileMusicPickerComponentBuilder builder() {
    return new FileMusicPickerComponentBuilder();
  }

  /**
   * The order of assignments is required: each factory is handed the provider currently held in a
   * field, so dependencies are assigned before their users.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final FileMusicPickerComponentBuilder builder) {
    // Calls AppComponent on each get without caching. A null answer throws NullPointerException
    // with the given message.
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

    this.fileMusicPickerModelProvider =
        DoubleCheck.provider(
            FileMusicPickerModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    // The module produces the FileUploadContract model from the cached FileMusicPickerModel, so
    // both are created at most once per component.
    this.fileUploadModelProvider =
        DoubleCheck.provider(
            FileMusicPickerViewFactory.create(
                builder.fileMusicPickerPresenterModule, this.fileMusicPickerModelProvider));

    this.fileUploadViewProvider =
        DoubleCheck.provider(
            FileMusicPickerInteractorFactory.create(builder.fileMusicPickerPresenterModule));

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

    // The presenter factory takes the contract model and View2 providers first, then the error
    // handler, application, image loader and app manager.
    this.fileMusicPickerPresenterProvider =
        DoubleCheck.provider(
            FileMusicPickerPresenterFactory.create(
                fileUploadModelProvider,
                fileUploadViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  @Override
  public void inject(FileMusicPickerActivity activity) {
    injectFileMusicPickerActivity(activity);
  }

  private FileMusicPickerActivity injectFileMusicPickerActivity(FileMusicPickerActivity instance) {
    // The first get builds the presenter and everything behind it. Later injections through this
    // component reuse that presenter.
    PresenterInjector.injectPresenter(instance, fileMusicPickerPresenterProvider.get());
    return instance;
  }

  /**
   * Its module field is named fileMusicPickerPresenterModule but holds a FileMusicPickerModule.
   * Setters reject null immediately.
   */
  public static final class FileMusicPickerComponentBuilder {
    private FileMusicPickerModule fileMusicPickerPresenterModule;

    private AppComponent appComponent;

    private FileMusicPickerComponentBuilder() {}

    public FileMusicPickerInjector build() {
      // Throws IllegalStateException when the module was not set, and then does the same check for
      // AppComponent.
      if (fileMusicPickerPresenterModule == null) {
        throw new IllegalStateException(
            FileMusicPickerModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FileMusicPickerComponentImpl(this);
    }

    public FileMusicPickerComponentBuilder fileMusicPickerPresenterModule(
        FileMusicPickerModule fileMusicPickerPresenterModule) {
      this.fileMusicPickerPresenterModule = Preconditions.checkNotNull(fileMusicPickerPresenterModule);
      return this;
    }

    public FileMusicPickerComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
