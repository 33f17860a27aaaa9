/*
 * Supplies SelfTestingModel objects in two steps. The constructor receives only the repository
 * manager, and then the Gson and Application are written onto the new instance through
 * SelfTestingModelInjector. Each get call yields a new model.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import dagger.internal.Factory;
import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import javax.inject.Provider;

public final class SelfTestingModelFactory implements Factory<SelfTestingModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Application> applicationProvider;

  public SelfTestingModelFactory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  public Object b() {
    return get();
  }

  public SelfTestingModel get() {
    // The other two dependencies are set only after this constructor returns, so code inside the
    // model's constructor cannot use mGson or mApplication.
    SelfTestingModel instance = new SelfTestingModel(repositoryManagerProvider.get());
    // Both field writes must happen before the instance is returned. The two writes do not depend
    // on each other, so their order only changes which provider is queried first.
    SelfTestingModelInjector.setGson(instance, gsonProvider.get());
    SelfTestingModelInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }

  public static Factory<SelfTestingModel> create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new SelfTestingModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
