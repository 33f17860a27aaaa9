package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import b.a.b_2;
import com.google.gson.e;
import com.jess.arms.c.g;
import javax.a.a_2;

/**
 * Creates FileMusicPickerModel by passing all three dependencies to its constructor. The providers
 * are stored, so their values are read only inside get().
 */
public final class FileMusicPickerModelFactory implements b_2 {
  private final a_2<g> repositoryManagerProvider;
  private final a_2<e> gsonProvider;
  private final a_2<Application> applicationProvider;

  public FileMusicPickerModelFactory(a_2<g> repositoryManagerProvider,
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
  public FileMusicPickerModel get() {
    return new FileMusicPickerModel(repositoryManagerProvider.b(), gsonProvider.b(), applicationProvider.b());
  }

  public static b_2<FileMusicPickerModel> create(a_2<g> repositoryManagerProvider,
      a_2<e> gsonProvider, a_2<Application> applicationProvider) {
    return new FileMusicPickerModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }
}
