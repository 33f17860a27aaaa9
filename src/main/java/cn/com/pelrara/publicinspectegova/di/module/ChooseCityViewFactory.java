/*
 * Builds the location contract Model for the city chooser: get first obtains a ChooseCityModel
 * from the provider, then lets ChooseCityModule.asModel return it as the contract type. The module
 * and provider are both fixed when create or the constructor runs.
 */
package cn.com.pelrara.publicinspectegova.di.module;

import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract;
import cn.com.pelrara.publicinspectegova.mvp.model.ChooseCityModel;
import cn.com.pelrara.publicinspectegova.presenter.ChooseCityModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the location contract model from the module and the city model provider.
 */
public final class ChooseCityViewFactory implements Factory<LocationContract.Model> {
  private final ChooseCityModule module;
  private final Provider<ChooseCityModel> modelProvider;

  public ChooseCityViewFactory(ChooseCityModule module, Provider<ChooseCityModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public LocationContract.Model get() {
    // The model provider is read on every call before asModel sees it; a null from asModel throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.asModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationContract.Model> create(
      ChooseCityModule module, Provider<ChooseCityModel> modelProvider) {
    return new ChooseCityViewFactory(module, modelProvider);
  }
}
