package cn.com.pelrara.publicinspectegova.mvp.model.entity

/**
 * WeChat's answer to sns/oauth2/access_token.
 */
data class WXAccessTokenEntity(
    var access_token: String? = "",
    var expires_in: Int = 0,
    var refresh_token: String? = "",
    var openid: String? = "",
    var scope: String? = "",
    var unionid: String? = "",
    var errcode: Int = 0,
    var errmsg: String? = ""
)
