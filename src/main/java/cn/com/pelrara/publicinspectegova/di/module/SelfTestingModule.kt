package cn.com.pelrara.publicinspectegova.di.module

import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract
import cn.com.pelrara.publicinspectegova.mvp.model.SelfTestingModel

/**
 * Returns the EmptyContract View2 it was built with, unchanged, and asModel exposes a
 * SelfTestingModel as that contract's Model.
 */
class SelfTestingModule(private val view: EmptyContract.View2) {

    fun provideView(): EmptyContract.View2 {
        return view
    }

    fun asModel(model: SelfTestingModel): EmptyContract.Model {
        return model
    }
}
