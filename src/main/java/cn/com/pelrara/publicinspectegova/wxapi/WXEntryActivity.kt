/*
 * Receives WeChat SDK results: onCreate and onNewIntent pass the intent to the shared api, which
 * calls onResp. A successful auth response exchanges its code for an access token, then uses the
 * token and openid to fetch user info on the io scheduler, with the result delivered on the main
 * thread. Each outcome ends in one broadcast via sendUserInfo. The activity finishes right away in
 * every case, while the request continues.
 */
package cn.com.pelrara.publicinspectegova.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.com.pelrara.publicinspect.lib.PublicApp
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WXUserInfo
import com.jess.arms.utils.ArmsUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import util.log.Logger

/**
 * WeChat's callback: on an auth code fetches the token and the user info and broadcasts them to
 * the page screen (errorCode 0), else broadcasts errorCode 1.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PublicApp.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent answers it rather than the one that created the
        // activity.
        setIntent(intent)
        PublicApp.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                val api = ArmsUtils.obtainAppComponentFromContext(this).repositoryManager()
                        .obtainRetrofitService(ApiService::class.java)
                // Null config values and token fields are sent as empty strings; a user-info reply
                // whose errcode is not 0 is still broadcast, with errorCode 1.
                api.getWxAccessToken(CityConfig.wxAppId ?: "", CityConfig.wxSecret ?: "", resp.code)
                        .flatMap { api.getWxUserInfo(it.access_token ?: "", it.openid ?: "") }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ sendUserInfo(it, if (it.errcode == 0) 0 else 1) },
                                { Logger.error(it.toString()); sendUserInfo(WXUserInfo(), 1) })
            } else {
                sendUserInfo(WXUserInfo(), 1)
            }
        }
        finish()
    }

    private fun sendUserInfo(info: WXUserInfo, errorCode: Int) {
        val intent = Intent("cn.com.pelrara.publicinspect.WXUserInfo")
        intent.putExtra("wxuserinfo", info)
        intent.putExtra("errorCode", errorCode)
        applicationContext.sendBroadcast(intent)
    }
}
