/*
 * Builds the video record screen's dependency graph and injects its presenter into
 * VideoRecordActivity. The Builder collects a VideoRecordModule and the app component.
 * initialize() keeps the app services as local lambdas that query the app component on each get(),
 * and it stores only the model and presenter providers as fields. The contract view comes straight
 * from the module's provideView(). The presenter receives that view wrapped in DoubleCheck, so the
 * module is asked for it once.
 */
package cn.com.pelrara.publicinspectegova.component;

import android.app.Application;

import cn.com.pelrara.publicinspect.lib.PresenterInjector;
import cn.com.pelrara.publicinspectegova.di.module.VideoRecordModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract;
import cn.com.pelrara.publicinspectegova.mvp.model.VideoRecordModel;
import cn.com.pelrara.publicinspectegova.mvp.model.VideoRecordModelFactory;
import cn.com.pelrara.publicinspectegova.mvp.presenter.VideoRecordPresenter;
import cn.com.pelrara.publicinspectegova.mvp.presenter.VideoRecordPresenterFactory;
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.VideoRecordActivity;
import cn.com.pelrara.publicinspectegova.presenter.VideoRecordViewFactory;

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
 * Wires the video record screen: the presenter is injected into the activity.
 */
public final class VideoRecordComponent implements VideoRecordInjector {
  private Provider<VideoRecordModel> videoRecordModelProvider;

  private Provider<VideoRecordPresenter> videoRecordPresenterProvider;

  /**
   * Private, so it is built only through Builder.build(), which has already checked both inputs.
   */
  private VideoRecordComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Read once into a final local that every lambda below captures.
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
    // Calls the module lazily; a null view fails here with the @Provides message instead of
    // reaching the presenter.
    Provider<BlankContract.View2> viewProvider =
        () -> Preconditions.checkNotNull(
            builder.videoRecordModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");

    // DoubleCheck keeps one model per component. VideoRecordViewFactory below receives this field,
    // so it is assigned first.
    this.videoRecordModelProvider =
        DoubleCheck.provider(
            VideoRecordModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));

    // The contract-model provider is built from the module and the cached model, and it too
    // creates its object once.
    Provider<BlankContract.Model> modelProvider =
        DoubleCheck.provider(
            VideoRecordViewFactory.create(builder.videoRecordModule, this.videoRecordModelProvider));

    // Argument order matches the presenter factory: contract model, contract view, then app services.
    this.videoRecordPresenterProvider =
        DoubleCheck.provider(
            VideoRecordPresenterFactory.create(
                modelProvider,
                DoubleCheck.provider(viewProvider),
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  @Override
  public void inject(VideoRecordActivity activity) {
    // Every inject() call hands over the same presenter; the first call triggers creation of the
    // model, the contract objects and the presenter.
    PresenterInjector.injectPresenter(activity, videoRecordPresenterProvider.get());
  }

  public static final class Builder {
    private VideoRecordModule videoRecordModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Each call returns a new component whose cached instances are not shared with earlier ones.
     */
    public VideoRecordComponent build() {
      // The module is checked before the app component, so with neither set the message names
      // VideoRecordModule.
      if (videoRecordModule == null) {
        throw new IllegalStateException(VideoRecordModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new VideoRecordComponent(this);
    }

    /**
     * Setters throw at once on null, so build() can fail only for a setter that was never called.
     */
    public Builder videoRecordModule(VideoRecordModule videoRecordModule) {
      this.videoRecordModule = Preconditions.checkNotNull(videoRecordModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
