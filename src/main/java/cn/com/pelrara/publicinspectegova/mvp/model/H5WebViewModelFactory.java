/*
 * Supplies H5WebViewModel objects by handing a repository manager, a Gson and an Application from
 * their providers to the model constructor. It caches nothing, so each call to get or b yields a
 * separate model and resolves all three providers again.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import dagger.internal.Factory;
import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import javax.inject.Provider;

public final class H5WebViewModelFactory implements Factory<H5WebViewModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Application> applicationProvider;

  public H5WebViewModelFactory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  public Object b() {
    return get();
  }

  public H5WebViewModel get() {
    return new H5WebViewModel(repositoryManagerProvider.get(), gsonProvider.get(), applicationProvider.get());
  }

  /**
   * Only wraps the three providers. None of them is asked for a value until get runs.
   */
  public static Factory<H5WebViewModel> create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new H5WebViewModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
