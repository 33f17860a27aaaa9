package cn.com.pelrara.publicinspectegova.mvp.model.entity

/**
 * The answer of httpProcess.htm: errorCode 0 is success, dataList the JSON of the data.
 */
data class CommonResult(
    var errorCode: Int = 0,
    var dataList: String = ""
)
