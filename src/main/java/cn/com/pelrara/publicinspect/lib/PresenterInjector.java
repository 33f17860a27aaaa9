package cn.com.pelrara.publicinspect.lib;

import com.jess.arms.mvp.IPresenter;

/**
 * Sets the presenter of a BaseActivity for the components in component/.
 */
public final class PresenterInjector {
  /**
   * Generic over P, so a component can only hand over the presenter type its activity declares.
   */
  public static <P extends IPresenter> void injectPresenter(BaseActivity<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}
