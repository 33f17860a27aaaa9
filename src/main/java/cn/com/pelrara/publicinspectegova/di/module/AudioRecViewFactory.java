/*
 * Produces the audio screen's contract Model in two steps: get pulls an AudioRecModel from the
 * provider, then passes it through AudioRecModule.asModel, which returns it typed as the contract.
 * The module and provider are both fixed at construction.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract;
import cn.com.pelrara.publicinspectegova.mvp.model.AudioRecModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the audio recording contract Model from the module and a model provider.
 */
public final class AudioRecViewFactory implements Factory<AudioRecContract.Model> {
  private final AudioRecModule module;
  private final Provider<AudioRecModel> modelProvider;

  public AudioRecViewFactory(AudioRecModule module, Provider<AudioRecModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  public AudioRecContract.Model get() {
    // The provider is read on every call, so its own scoping decides whether the model is new or
    // shared; a null result throws NullPointerException.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioRecContract.Model> create(
      AudioRecModule module, Provider<AudioRecModel> modelProvider) {
    return new AudioRecViewFactory(module, modelProvider);
  }
}
