/*
 * Supplies FileUploadContract.View2 to the injection graph from a FileMusicPickerModule kept since
 * construction; get asks the module again on each call.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the file picker's contract View2 held by the module.
 */
public final class FileMusicPickerInteractorFactory implements Factory<FileUploadContract.View2> {
  private final FileMusicPickerModule module;

  public FileMusicPickerInteractorFactory(FileMusicPickerModule module) {
    this.module = module;
  }

  public FileUploadContract.View2 get() {
    // A null view from provideView throws NullPointerException here, so a null View2 is never
    // handed on.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileUploadContract.View2> create(FileMusicPickerModule module) {
    return new FileMusicPickerInteractorFactory(module);
  }
}
