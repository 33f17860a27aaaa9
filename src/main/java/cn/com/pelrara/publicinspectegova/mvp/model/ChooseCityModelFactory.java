/*
 * Creates a fresh ChooseCityModel each time get is called, and only then resolves the repository
 * manager, Gson and Application providers. create and the constructor just store the three
 * providers, so building the factory touches none of them.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates ChooseCityModel by passing all three dependencies to its constructor.
 */
public final class ChooseCityModelFactory implements Factory<ChooseCityModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Application> applicationProvider;

  public ChooseCityModelFactory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ChooseCityModel get() {
    // The providers are read left to right to match the constructor's parameter order, and any
    // exception a provider throws propagates out of get.
    return new ChooseCityModel(repositoryManagerProvider.get(), gsonProvider.get(), applicationProvider.get());
  }

  public static Factory<ChooseCityModel> create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new ChooseCityModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
