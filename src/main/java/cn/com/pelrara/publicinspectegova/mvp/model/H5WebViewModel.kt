/*
 * Gives a web-view screen two data sources: Weibo user information fetched by Retrofit for an
 * access token and open ID, and the selected city read back from preferences. The city is stored
 * as JSON under CURRENT_CITY_BEAN and decoded by Gson.
 */
package cn.com.pelrara.publicinspectegova.mvp.model

import android.app.Application
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WeiboUserInfo
import com.google.gson.Gson
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable

class H5WebViewModel(repositoryManager: IRepositoryManager, gson: Gson?, application: Application?) : BaseModel(repositoryManager), WeiboLoginContract.Model {

    private var mGson: Gson? = null
    private var mApplication: Application? = null

    init {
        this.mGson = gson;
        this.mApplication = application
    }

    override fun loginWeibo(accessToken: String, openId: String): Observable<WeiboUserInfo> = mRepositoryManager.obtainRetrofitService(ApiService::class.java).getWeiboUserInfo(accessToken,openId)

    /**
     * This is a getter rather than a stored value, so the preference is re-read and re-parsed on
     * every access. Later changes show up on the next read, and onDestroy must not have run yet.
     */
    override val selectedCity: CityBean? get() = mGson!!.fromJson(PreferenceHelper.getString(mApplication!!, "CURRENT_CITY_BEAN", ""), CityBean::class.java)

    override fun onDestroy() {
        super.onDestroy()
        mGson = null
        mApplication = null
    }

}
