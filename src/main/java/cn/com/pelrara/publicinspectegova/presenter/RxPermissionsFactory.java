package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Supplies RxPermissions from the H5 web view module. It has no providers of its own.
 */
public final class RxPermissionsFactory implements b_2 {
  private final H5WebViewPresenter2 module;

  public RxPermissionsFactory(H5WebViewPresenter2 module) {
    this.module = module;
  }

  /**
   * Untyped entry point; it returns get().
   */
  @Override
  public Object b() {
    return get();
  }

  /**
   * Calls module.createRxPermissions on every call, with no caching here.
   */
  public RxPermissions get() {
    return c_2.a(module.createRxPermissions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<RxPermissions> create(H5WebViewPresenter2 module) {
    return new RxPermissionsFactory(module);
  }
}
