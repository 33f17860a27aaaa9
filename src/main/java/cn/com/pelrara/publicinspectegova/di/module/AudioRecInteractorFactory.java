/*
 * Wraps one AudioRecModule so the injection graph can ask it for the audio view; create and the
 * constructor only keep the module, and get reads it on each call.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the audio recording contract View held by the module.
 */
public final class AudioRecInteractorFactory implements Factory<AudioRecContract.View> {
  private final AudioRecModule module;

  public AudioRecInteractorFactory(AudioRecModule module) {
    this.module = module;
  }

  public AudioRecContract.View get() {
    // A null view from provideView throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioRecContract.View> create(AudioRecModule module) {
    return new AudioRecInteractorFactory(module);
  }
}
