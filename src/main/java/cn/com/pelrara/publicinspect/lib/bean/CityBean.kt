/*
 * Models one city record parsed by Gson, mapping short JSON keys such as "cn" and "cc" onto
 * readable properties, with three boolean flags read through BooleanAdapter. CityConfig copies six
 * of these fields in and back out.
 */
package cn.com.pelrara.publicinspect.lib.bean

import android.support.annotation.Keep
import cn.com.pelrara.publicinspect.lib.file.BooleanAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CityBean(
    @SerializedName("cn")
    var cityName: String? = null,
    @SerializedName("cc")
    var cityCode: Int = 0,
    @SerializedName("izy")
    @JsonAdapter(BooleanAdapter::class)
    var isZY: Boolean = true,
    @SerializedName("iv")
    @JsonAdapter(BooleanAdapter::class)
    var isVue: Boolean = false,
    @SerializedName("cs")
    var serverUrl: String? = null,
    var firstLetter: String? = null,
    @SerializedName("sc")
    var seniorCode: Int = 0,
    @SerializedName("fv")
    var fileVersion: Int = 0,
    @SerializedName("av")
    var apkVersion: String? = null,
    @SerializedName("ap")
    var apkPath: String? = null,
    @SerializedName("isf")
    @JsonAdapter(BooleanAdapter::class)
    var isForce: Boolean = false,
    @SerializedName("pn")
    var packageName: String? = null,
    @SerializedName("lp")
    var loadingPic: String? = null,
    @SerializedName("gd")
    var level: Int = 0,
    @SerializedName("ln")
    var seniorName: String? = null,
    @SerializedName("ir")
    var apkUpdateInfo: String? = null,
    var enterTimes: Int = 0
) : Serializable
