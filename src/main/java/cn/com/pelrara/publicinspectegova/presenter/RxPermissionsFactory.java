/*
 * Provides RxPermissions by calling H5WebViewModule.createRxPermissions on each get. A null result
 * becomes a NullPointerException with the message below, and whether each call yields a new object
 * depends on the module.
 */
package cn.com.pelrara.publicinspectegova.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cn.com.pelrara.publicinspectegova.di.module.H5WebViewModule;
import com.tbruyelle.rxpermissions2.RxPermissions;

public final class RxPermissionsFactory implements Factory<RxPermissions> {
  private final H5WebViewModule module;

  public RxPermissionsFactory(H5WebViewModule module) {
    this.module = module;
  }

  public Object b() {
    return get();
  }

  public RxPermissions get() {
    return Preconditions.checkNotNull(module.createRxPermissions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxPermissions> create(H5WebViewModule module) {
    return new RxPermissionsFactory(module);
  }
}
