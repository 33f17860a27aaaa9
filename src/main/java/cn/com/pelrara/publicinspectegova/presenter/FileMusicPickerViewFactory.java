/*
 * Supplies the FileUploadContract.Model binding by taking a FileMusicPickerModel from its provider
 * and handing it to FileMusicPickerModule.asModel. The module object is held directly rather than
 * through a provider, so every call goes to the same module instance.
 */
package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.di.module.FileMusicPickerModule;
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModel;
import javax.inject.Provider;

public final class FileMusicPickerViewFactory implements Factory<FileUploadContract.Model> {
  private final FileMusicPickerModule module;
  private final Provider<FileMusicPickerModel> modelProvider;

  public FileMusicPickerViewFactory(
      FileMusicPickerModule module, Provider<FileMusicPickerModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  public Object b() {
    return get();
  }

  public FileUploadContract.Model get() {
    // If asModel returns null, Preconditions.checkNotNull throws a NullPointerException with this
    // message, so null never reaches code that depends on the model binding.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileUploadContract.Model> create(
      FileMusicPickerModule module, Provider<FileMusicPickerModel> modelProvider) {
    return new FileMusicPickerViewFactory(module, modelProvider);
  }
}
