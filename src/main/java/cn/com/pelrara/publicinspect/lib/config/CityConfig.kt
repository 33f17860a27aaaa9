/*
 * Holds the selected city and app-wide session values as mutable state in a singleton. apply
 * copies a CityBean's server and mode fields in and points RetrofitUrlManager's global domain at
 * its serverUrl. toCityBean rebuilds a CityBean from those same six fields, so other fields such
 * as fileVersion come back as defaults.
 */
package cn.com.pelrara.publicinspect.lib.config

import cn.com.pelrara.publicinspect.lib.bean.CityBean
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

object CityConfig {

    /**
     * This is read once when the object initializes, and the system property overrides the
     * built-in default.
     */
    val baseUrl = System.getProperty("publicinspect.baseUrl", "http://server.example/MobileInspectServer/")


    var serverUrl: String? = null
        private set
    var isZY = true
        private set
    private var vue = true
    var cityName: String? = null
        private set
    var cityCode = 0
        private set
    private var seniorCode = 0

    private val imageWidth = 1280

    /**
     * This is the only writer of the private-set city fields.
     */
    fun apply(city: CityBean) {
        cityName = city.cityName
        cityCode = city.cityCode
        serverUrl = city.serverUrl
        seniorCode = city.seniorCode
        isZY = city.isZY
        vue = city.isVue
        RetrofitUrlManager.getInstance().setGlobalDomain(serverUrl)
    }

    fun toCityBean(): CityBean {
        return CityBean().apply {
            cityName = CityConfig.cityName
            cityCode = CityConfig.cityCode
            serverUrl = CityConfig.serverUrl
            seniorCode = CityConfig.seniorCode
            isZY = CityConfig.isZY
            isVue = CityConfig.vue
        }
    }

    var wxAppId: String? = null
    var wxSecret: String? = null
    var qqAppId: String? = null

    val indexPath = "/view/mobileapp/publicinspect/index.html"
    val productCode = 11
    val enabled = false
    val retryCount = 5

    var offline = true

    var sessionId: String? = null

    var deviceId: String? = null
    var pushToken: String? = null
}
