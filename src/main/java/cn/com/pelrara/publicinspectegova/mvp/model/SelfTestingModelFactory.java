package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import b.a.b_2;
import com.google.gson.e;
import com.jess.arms.c.g;
import javax.a.a_2;

/**
 * Creates SelfTestingModel in two stages. Only the first dependency goes to the constructor; the
 * other two are set as fields afterwards.
 */
public final class SelfTestingModelFactory implements b_2 {
  private final a_2<g> repositoryManagerProvider;
  private final a_2<e> gsonProvider;
  private final a_2<Application> applicationProvider;

  public SelfTestingModelFactory(a_2<g> repositoryManagerProvider,
      a_2<e> gsonProvider, a_2<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Untyped entry point; it returns get().
   */
  @Override
  public Object b() {
    return get();
  }

  /**
   * The two fields are still unset while the constructor runs, so the constructor must not rely on
   * them.
   */
  public SelfTestingModel get() {
    SelfTestingModel instance = new SelfTestingModel(repositoryManagerProvider.b());
    SelfTestingModelInjector.setGson(instance, gsonProvider.b());
    SelfTestingModelInjector.setApplication(instance, applicationProvider.b());
    // The instance is returned only after both fields are set, so callers of get() never see it
    // half filled.
    return instance;
  }

  public static b_2<SelfTestingModel> create(a_2<g> repositoryManagerProvider,
      a_2<e> gsonProvider, a_2<Application> applicationProvider) {
    return new SelfTestingModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
