package cn.com.pelrara.publicinspect.lib.bean

/**
 * The server's answer to a call: whether it succeeded and its data.
 */
data class ResultInfo<T>(
    var success: Boolean = false,
    var data: T
)
