package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract;
import cn.com.pelrara.publicinspectegova.mvp.model.VideoRecordModel;
import javax.a.a_2;

/**
 * Builds the blank contract model for video recording from the module and a model provider.
 * Nothing is resolved until get() runs.
 */
public final class VideoRecordViewFactory implements b_2 {
  private final VideoRecordPresenter2 module;
  private final a_2<VideoRecordModel> modelProvider;

  public VideoRecordViewFactory(
      VideoRecordPresenter2 module, a_2<VideoRecordModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Untyped entry point; it returns exactly what get() returns.
   */
  @Override
  public Object b() {
    return get();
  }

  /**
   * Each call asks the provider again and passes that result through module.asModel.
   */
  public BlankContract.Model get() {
    return c_2.a(module.asModel(modelProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<BlankContract.Model> create(
      VideoRecordPresenter2 module, a_2<VideoRecordModel> modelProvider) {
    return new VideoRecordViewFactory(module, modelProvider);
  }
}
