package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import b.a.b_2;
import com.google.gson.e;
import com.jess.arms.c.g;
import javax.a.a_2;

/**
 * Creates SplashModel by passing all three dependencies to its constructor. The providers are read
 * only inside get().
 */
public final class SplashModelFactory implements b_2 {
  private final a_2<g> repositoryManagerProvider;
  private final a_2<e> gsonProvider;
  private final a_2<Application> applicationProvider;

  public SplashModelFactory(a_2<g> repositoryManagerProvider,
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
   * Returns a new model on every call. The three providers are read in constructor argument order.
   */
  public SplashModel get() {
    return new SplashModel(repositoryManagerProvider.b(), gsonProvider.b(), applicationProvider.b());
  }

  public static b_2<SplashModel> create(a_2<g> repositoryManagerProvider,
      a_2<e> gsonProvider, a_2<Application> applicationProvider) {
    return new SplashModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
