/*
 * Feeds the city list's RecyclerView.LayoutManager into the injection graph by asking the stored
 * ChooseCityModule each time get is called.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import android.support.v7.widget.RecyclerView;
import cn.com.pelrara.publicinspectegova.presenter.ChooseCityModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the city list's layout manager from the city chooser module.
 */
public final class ChooseCityLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
  private final ChooseCityModule module;

  public ChooseCityLayoutManagerFactory(ChooseCityModule module) {
    this.module = module;
  }

  @Override
  public RecyclerView.LayoutManager get() {
    // A null manager throws NullPointerException. A RecyclerView.LayoutManager can be attached to
    // only one RecyclerView at a time.
    return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecyclerView.LayoutManager> create(ChooseCityModule module) {
    return new ChooseCityLayoutManagerFactory(module);
  }
}
