/*
 * Lets the injection graph obtain an RxPermissions through AudioRecModule, which is stored at
 * construction and asked again on every get.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RxPermissions from the audio recording module.
 */
public final class AudioRecRxPermissionsFactory implements Factory<RxPermissions> {
  private final AudioRecModule module;

  public AudioRecRxPermissionsFactory(AudioRecModule module) {
    this.module = module;
  }

  public RxPermissions get() {
    // Each call makes the module build a new RxPermissions for the view's activity, and a null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(module.createRxPermissions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxPermissions> create(AudioRecModule module) {
    return new AudioRecRxPermissionsFactory(module);
  }
}
