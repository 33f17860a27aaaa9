package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModel;
import javax.a.a_2;

/**
 * Builds the contract model for the file music picker from the module and a model provider. The
 * provider is held, not its value, so nothing is resolved until get() runs.
 */
public final class FileMusicPickerViewFactory implements b_2 {
  private final FileMusicPickerPresenter2 module;
  private final a_2<FileMusicPickerModel> modelProvider;

  public FileMusicPickerViewFactory(
      FileMusicPickerPresenter2 module, a_2<FileMusicPickerModel> modelProvider) {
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
  public FileUploadContract.Model get() {
    return c_2.a(module.asModel(modelProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<FileUploadContract.Model> create(
      FileMusicPickerPresenter2 module, a_2<FileMusicPickerModel> modelProvider) {
    return new FileMusicPickerViewFactory(module, modelProvider);
  }
}
