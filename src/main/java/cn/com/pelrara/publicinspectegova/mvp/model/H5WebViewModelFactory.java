package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import b.a.b_2;
import com.google.gson.e;
import com.jess.arms.c.g;
import javax.a.a_2;

/**
 * Creates H5WebViewModel by passing all three dependencies to its constructor. The providers are
 * read only inside get().
 */
public final class H5WebViewModelFactory implements b_2 {
  private final a_2<g> repositoryManagerProvider;
  private final a_2<e> gsonProvider;
  private final a_2<Application> applicationProvider;

  public H5WebViewModelFactory(a_2<g> repositoryManagerProvider,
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
  public H5WebViewModel get() {
    return new H5WebViewModel(repositoryManagerProvider.b(), gsonProvider.b(), applicationProvider.b());
  }

  public static b_2<H5WebViewModel> create(a_2<g> repositoryManagerProvider,
      a_2<e> gsonProvider, a_2<Application> applicationProvider) {
    return new H5WebViewModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
