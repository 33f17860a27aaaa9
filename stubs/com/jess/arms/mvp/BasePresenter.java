// Stands in for MVPArms' BasePresenter: holds model and view; registers with EventBus while it lives.
package com.jess.arms.mvp;

import org.simple.eventbus.EventBus;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
  protected M mModel;
  protected V mRootView;

  public BasePresenter(M model, V rootView) {
    this.mModel = model;
    this.mRootView = rootView;
    onStart();
  }

  @Override
  public void onStart() {
    if (useEventBus()) EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    if (useEventBus()) EventBus.getDefault().unregister(this);
    if (mModel != null) mModel.onDestroy();
    this.mModel = null;
    this.mRootView = null;
  }

  public boolean useEventBus() {
    return true;
  }
}
