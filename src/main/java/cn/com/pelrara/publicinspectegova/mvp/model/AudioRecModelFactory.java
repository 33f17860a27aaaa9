/*
 * Builds a new AudioRecModel on each get call. It reads the repository manager, Gson and
 * Application providers in that order and passes them to the constructor. The providers are stored
 * untouched at construction, so nothing is resolved until get runs.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import dagger.internal.Factory;
import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import javax.inject.Provider;

/**
 * Creates AudioRecModel from its three providers, read only inside get().
 */
public final class AudioRecModelFactory implements Factory<AudioRecModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Application> applicationProvider;

  public AudioRecModelFactory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  public AudioRecModel get() {
    // A null repository manager makes the Kotlin constructor throw, because that parameter is
    // non-null; Gson and Application may be null.
    return new AudioRecModel(repositoryManagerProvider.get(), gsonProvider.get(), applicationProvider.get());
  }

  public static Factory<AudioRecModel> create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new AudioRecModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
