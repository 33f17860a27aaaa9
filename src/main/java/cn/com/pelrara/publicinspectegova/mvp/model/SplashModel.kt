/*
 * Provides city configuration from three places: a bundled cityConfig.json asset, a getCityInfo
 * server request, and the selected city saved in preferences. Gson parses the asset and the stored
 * city and builds the request parameter. onDestroy clears both Gson and the Application, after
 * which none of these methods can run.
 */
package cn.com.pelrara.publicinspectegova.mvp.model

import android.app.Application
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.model.bean.CityConfigBean
import cn.com.pelrara.publicinspectegova.mvp.model.bean.CityConfigList
import cn.com.pelrara.publicinspectegova.mvp.model.entity.CommonResult
import com.google.gson.Gson
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class SplashModel(repositoryManager: IRepositoryManager, gson: Gson?, application: Application?) : BaseModel(repositoryManager), CityConfigContract.Model{



    private var mGson: Gson? = null
    private var mApplication: Application? = null

    init {
        this.mGson = gson;
        this.mApplication = application;
    }

    override fun getCityConfigs(): ArrayList<CityConfigBean>? {
        try {
            val inputStream: InputStream = mApplication!!.assets.open("cityConfig.json")
            // The buffer is sized from available() and filled by a single read before being
            // decoded as UTF-8.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charset.forName("UTF-8"))
            val cityConfigs = mGson!!.fromJson<CityConfigList>(json, CityConfigList::class.java!!)
            return cityConfigs.configs()
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

    }


    override fun <T> fetchData(json: String, classOfT: Class<T>): T = mGson!!.fromJson(json, classOfT)

    override fun fetchCommonResult(cityCode: Int): Observable<CommonResult> {

        // cityCode 12 becomes the parameter {"city":12}.
        val map = mapOf(Pair("city",cityCode))
        val param = mGson!!.toJson(map)
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).httpProcess("getCityInfo",param)
    }

    /**
     * Reads the same CURRENT_CITY_BEAN key as H5WebViewModel.selectedCity.
     */
    override fun getSelectedCity(): CityBean? = mGson!!.fromJson(PreferenceHelper.getString(mApplication!!, "CURRENT_CITY_BEAN", ""), CityBean::class.java)

    override fun onDestroy() {
        super.onDestroy()
        mGson = null
        mApplication = null
    }
}
