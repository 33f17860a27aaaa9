/*
 * Supplies city-choosing data through the injected Gson and Retrofit's ApiService. fetchData
 * decodes JSON into any class. Both requests go through httpProcess, which takes an action name
 * and a JSON parameter string. onDestroy clears the Gson and Application references, so fetchData
 * and fetchCommonResultByType only work before teardown.
 */
package cn.com.pelrara.publicinspectegova.mvp.model

import android.app.Application
import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.model.entity.CommonResult
import com.google.gson.Gson
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable

class ChooseCityModel(repositoryManager: IRepositoryManager, gson: Gson?, application: Application?) : BaseModel(repositoryManager),LocationContract.Model{


    private var mGson: Gson? = null
    private var mApplication: Application? = null

    init {
        this.mGson = gson
        this.mApplication = application
    }

    override fun <T> fetchData(json: String, classOfT: Class<T>): T = mGson!!.fromJson(json, classOfT)

    override fun fetchCommonResult(): Observable<CommonResult> =  mRepositoryManager.obtainRetrofitService(ApiService::class.java).httpProcess("loginPelrara","")


    override fun fetchCommonResultByType(cityCode:Int): Observable<CommonResult> {
        // For cityCode 3 the map serialises to {"city":3}, which is sent as the parameter of the
        // getCityInfo action.
        val map = mapOf(Pair("city",cityCode))
        val json = mGson!!.toJson(map)
        return  mRepositoryManager.obtainRetrofitService(ApiService::class.java).httpProcess("getCityInfo",json)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGson = null
        mApplication = null
    }

}
