package cn.com.pelrara.publicinspectegova.di.module

import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract
import cn.com.pelrara.publicinspectegova.mvp.model.FileMusicPickerModel

/**
 * Returns the upload View2 it was built with, unchanged, and asModel exposes a
 * FileMusicPickerModel as the upload contract's Model type.
 */
class FileMusicPickerModule(private val view: FileUploadContract.View2) {

    fun provideView(): FileUploadContract.View2 {
        return view
    }

    fun asModel(model: FileMusicPickerModel): FileUploadContract.Model {
        return model
    }
}
