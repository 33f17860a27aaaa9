/*
 * Supplies VideoRecordModel objects by calling the constructor with just the repository manager
 * and then assigning Gson and Application through VideoRecordModelInjector. Every get call returns
 * a separate instance with both fields set.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import dagger.internal.Factory;
import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import javax.inject.Provider;

public final class VideoRecordModelFactory implements Factory<VideoRecordModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Application> applicationProvider;

  public VideoRecordModelFactory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  public Object b() {
    return get();
  }

  public VideoRecordModel get() {
    // The Gson and Application are assigned only after this constructor returns, so the
    // constructor cannot rely on mGson or mApplication.
    VideoRecordModel instance = new VideoRecordModel(repositoryManagerProvider.get());
    // Each setter is a direct field assignment, so a null from either provider ends up stored on
    // the model unchanged.
    VideoRecordModelInjector.setGson(instance, gsonProvider.get());
    VideoRecordModelInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }

  public static Factory<VideoRecordModel> create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new VideoRecordModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
