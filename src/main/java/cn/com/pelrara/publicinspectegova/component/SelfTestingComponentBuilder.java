/*
 * Collects the self-test module and the app component through chained setters, each rejecting null
 * at once. build() refuses to create the component until both are present.
 */
package cn.com.pelrara.publicinspectegova.component;

import cn.com.pelrara.publicinspectegova.di.module.SelfTestingModule;

import com.jess.arms.di.component.AppComponent;

import dagger.internal.Preconditions;

/**
 * Builds the self-test screen's component; both the module and the app component are required.
 */
public final class SelfTestingComponentBuilder {
  SelfTestingModule selfTestingModule;

  AppComponent appComponent;

  /**
   * Private, so instances come only from builder().
   */
  private SelfTestingComponentBuilder() {}

  public static SelfTestingComponentBuilder builder() {
    return new SelfTestingComponentBuilder();
  }

  public SelfTestingComponent build() {
    // The module is checked first, so with neither input set the message names SelfTestingModule.
    if (selfTestingModule == null) {
      throw new IllegalStateException(SelfTestingModule.class.getCanonicalName() + " must be set");
    }
    if (appComponent == null) {
      throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
    }
    // The component reads these fields while it is constructed, so changing them after build()
    // does not affect a component already made.
    return new SelfTestingComponent(this);
  }

  public SelfTestingComponentBuilder selfTestingModule(SelfTestingModule selfTestingModule) {
    this.selfTestingModule = Preconditions.checkNotNull(selfTestingModule);
    return this;
  }

  public SelfTestingComponentBuilder appComponent(AppComponent appComponent) {
    this.appComponent = Preconditions.checkNotNull(appComponent);
    return this;
  }
}
