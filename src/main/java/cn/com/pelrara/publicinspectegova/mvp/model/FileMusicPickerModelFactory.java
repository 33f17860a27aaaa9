/*
 * Builds FileMusicPickerModel objects by taking a repository manager, a Gson and an Application
 * from three providers and passing them to the model's constructor. Each get call makes a new
 * model and queries every provider once, so whether those dependencies are shared depends on how
 * the providers are scoped.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import dagger.internal.Factory;
import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import javax.inject.Provider;

public final class FileMusicPickerModelFactory implements Factory<FileMusicPickerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Application> applicationProvider;

  public FileMusicPickerModelFactory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Untyped entry point that only forwards to get, so both methods return a new model each time.
   */
  public Object b() {
    return get();
  }

  public FileMusicPickerModel get() {
    // The arguments are evaluated left to right, so the providers are asked in the order
    // repository manager, Gson, Application.
    return new FileMusicPickerModel(repositoryManagerProvider.get(), gsonProvider.get(), applicationProvider.get());
  }

  public static Factory<FileMusicPickerModel> create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new FileMusicPickerModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
