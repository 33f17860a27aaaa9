package cn.com.pelrara.publicinspectegova.mvp.model.entity

/**
 * Weibo's answer to 2/users/show.json.
 */
data class WeiboUserInfo(
    var id: String? = "",
    var screen_name: String? = "",
    var gender: String? = "",
    var avatar_large: String? = ""
)
