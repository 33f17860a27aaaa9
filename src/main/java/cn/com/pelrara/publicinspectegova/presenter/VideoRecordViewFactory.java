/*
 * Supplies the BlankContract.Model binding by handing a VideoRecordModel from its provider to
 * VideoRecordModule.asModel on each get call. The module is held directly, so the same module
 * instance handles every conversion.
 */
package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.di.module.VideoRecordModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract;
import cn.com.pelrara.publicinspectegova.mvp.model.VideoRecordModel;
import javax.inject.Provider;

public final class VideoRecordViewFactory implements Factory<BlankContract.Model> {
  private final VideoRecordModule module;
  private final Provider<VideoRecordModel> modelProvider;

  public VideoRecordViewFactory(
      VideoRecordModule module, Provider<VideoRecordModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  public Object b() {
    return get();
  }

  public BlankContract.Model get() {
    // If asModel returns null, checkNotNull throws a NullPointerException with this message rather
    // than passing null on.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BlankContract.Model> create(
      VideoRecordModule module, Provider<VideoRecordModel> modelProvider) {
    return new VideoRecordViewFactory(module, modelProvider);
  }
}
