/*
 * Wraps the parsed city list and hands out copies of it.
 */
package cn.com.pelrara.publicinspectegova.mvp.model.bean

/**
 * The bundled assets/cityConfig.json: {"configs":[...]}.
 */
class CityConfigList(private val configs: ArrayList<CityConfigBean>? = null) {

    /**
     * A null list yields an empty copy.
     */
    fun configs(): ArrayList<CityConfigBean> = ArrayList(configs ?: emptyList())
}
