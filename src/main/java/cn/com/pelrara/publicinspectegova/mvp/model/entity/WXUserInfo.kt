package cn.com.pelrara.publicinspectegova.mvp.model.entity

import java.io.Serializable

/**
 * WeChat's answer to sns/userinfo; sent to the page screen in a broadcast.
 */
data class WXUserInfo(
    var openid: String? = "",
    var nickname: String? = "",
    var sex: Int = 0,
    var province: String? = "",
    var city: String? = "",
    var country: String? = "",
    var headimgurl: String? = "",
    var unionid: String? = "",
    var errcode: Int = 0,
    var errmsg: String? = ""
) : Serializable
