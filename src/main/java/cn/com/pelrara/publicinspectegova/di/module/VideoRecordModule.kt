package cn.com.pelrara.publicinspectegova.di.module

import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract
import cn.com.pelrara.publicinspectegova.mvp.model.VideoRecordModel

/**
 * Returns the BlankContract View2 it was built with, unchanged, and asModel exposes a
 * VideoRecordModel as that contract's Model.
 */
class VideoRecordModule(private val view: BlankContract.View2) {

    fun provideView(): BlankContract.View2 {
        return view
    }

    fun asModel(model: VideoRecordModel): BlankContract.Model {
        return model
    }

}
