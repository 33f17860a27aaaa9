package cn.com.pelrara.publicinspectegova.mvp.model.bean

/**
 * A web page the city page asks to share to WeChat.
 */
data class ShareBean(
    var url: String = "",
    var title: String = "",
    var description: String = "",
    var picPath: String = ""
)
