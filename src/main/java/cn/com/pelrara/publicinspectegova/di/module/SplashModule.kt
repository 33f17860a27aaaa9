package cn.com.pelrara.publicinspectegova.di.module

import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract
import cn.com.pelrara.publicinspectegova.mvp.model.SplashModel

/**
 * Returns the CityConfigContract View2 it was built with, unchanged, and asModel exposes a
 * SplashModel as that contract's Model.
 */
class SplashModule(private val view: CityConfigContract.View2){

    fun provideView(): CityConfigContract.View2 {
        return view
    }

    fun asModel(model: SplashModel): CityConfigContract.Model {
        return model
    }

}
