package cn.com.pelrara.publicinspectegova.presenter;

import b.a.b_2;
import b.a.c_2;
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract;

/**
 * Supplies the self testing view directly from the module. It takes no providers.
 */
public final class SelfTestingInterfaceFactory implements b_2 {
  private final SelfTestingPresenter2 module;

  public SelfTestingInterfaceFactory(SelfTestingPresenter2 module) {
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
   * Asks module.getView on every call; this class keeps no copy.
   */
  public EmptyContract.View2 get() {
    return c_2.a(module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<EmptyContract.View2> create(SelfTestingPresenter2 module) {
    return new SelfTestingInterfaceFactory(module);
  }
}
