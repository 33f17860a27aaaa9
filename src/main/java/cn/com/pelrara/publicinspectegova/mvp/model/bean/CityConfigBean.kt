package cn.com.pelrara.publicinspectegova.mvp.model.bean

/**
 * One city of the bundled assets/cityConfig.json; cityKey is the flavour name, e.g. "kaifeng".
 */
data class CityConfigBean(
    var cityKey: String? = null,
    var cityCode: Int? = null,
    var cityName: String? = null,
    var serverUrl: String? = null
)
