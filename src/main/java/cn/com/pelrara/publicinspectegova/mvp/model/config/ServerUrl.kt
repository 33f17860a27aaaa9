package cn.com.pelrara.publicinspectegova.mvp.model.config

import cn.com.pelrara.publicinspect.lib.config.CityConfig

/**
 * Server address used by the app, taken from CityConfig once when first accessed.
 */
object ServerUrl {

    var baseUrl = "http://inspect.example/MobileInspectServer/"
        /**
         * Only this object can change the address.
         */
        private set

    init {
        // The default address is replaced by the one from the library's configuration
        baseUrl = CityConfig.baseUrl
    }
}
