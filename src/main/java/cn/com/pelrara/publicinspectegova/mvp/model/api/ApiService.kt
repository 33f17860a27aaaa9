/*
 * Declares the Retrofit endpoints the app calls. On its own server these are login, a servlet that
 * dispatches by function name, and a bare request to that servlet used as a reachability check. It
 * also declares WeChat and Weibo token and user-info lookups. Login and the reachability check
 * return a Call, and the rest return RxJava Observables. Every method except login carries a
 * Domain-Name header naming a host key: pelrara, wxServer or weibo.
 */
package cn.com.pelrara.publicinspectegova.mvp.model.api

import cn.com.pelrara.publicinspect.lib.bean.ResultInfo
import cn.com.pelrara.publicinspect.lib.bean.TokenBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.mvp.model.entity.CommonResult
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WXAccessTokenEntity
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WXUserInfo
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WeiboUserInfo
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Description：ApiService
 */
interface ApiService {
    /**
     * Credentials go as form fields in the POST body, so they stay out of the request URL.
     */
    @FormUrlEncoded
    @POST("mi/login")
    fun login(@Field("userName") userName:String,
              @Field("password") password:String):Call<ResultInfo<TokenBean>>

    /**
     * The token and the openid both go in the query string, so unlike login's credentials they
     * appear in the request URL.
     */
    @GET("sns/userinfo")
    @Headers("Domain-Name:wxServer")
    fun getWxUserInfo(@Query("access_token") access_token: String,
                      @Query("openid") openid: String): Observable<WXUserInfo>


    /**
     * One endpoint serves many server operations, chosen by functionName. params is marked
     * encoded, so Retrofit passes it through without percent-encoding, and the caller must supply
     * an already URL-encoded value. product falls back to CityConfig.productCode, read on each
     * call that omits it. Everything goes in the query string.
     */
    @POST("home/MIServlet/httpProcess.htm")
    @Headers("Domain-Name: pelrara")
    fun httpProcess(@Query("functionName")functionName: String,
                    @Query(value = "params",encoded = true)params:String,
                    @Query("product")product:Int = CityConfig.productCode):
            Observable<CommonResult>

    /**
     * 判断http地址是否成功访问
     * @param product：产品编号
     */
    @GET("home/MIServlet/httpProcess.htm")
    @Headers("Domain-Name: pelrara")
    fun checkIsConnSuccess(@Query("product")product:Int = CityConfig.productCode):
            Call<ResponseBody>

    /**
     * 获取微信官方的token
     * @param appId  appid
     * @param secret 密钥
     * @param code 微信授权获取的code
     */
    @GET("sns/oauth2/access_token?grant_type=authorization_code")
    @Headers("Domain-Name:wxServer")
    fun getWxAccessToken(@Query("appid") appId: String,
                         @Query("secret") secret: String,
                         @Query("code") code: String): Observable<WXAccessTokenEntity>

    //获取微博用户信息
    @GET("2/users/show.json")
    @Headers("Domain-Name:weibo")
    fun getWeiboUserInfo(@Query("access_token") access_token: String,
                         @Query("uid") uid: String): Observable<WeiboUserInfo>

}
