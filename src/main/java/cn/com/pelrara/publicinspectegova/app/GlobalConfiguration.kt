/*
 * Sets up the framework's network stack and the app's lifecycle hooks. It registers named hosts
 * with RetrofitUrlManager, then gives the global config builder the base URL, the token handler
 * and the error handler, and adds app, activity and fragment callbacks. The URL manager is
 * attached in the OkHttp step, so the domains registered here apply to the client the framework
 * builds.
 */
package cn.com.pelrara.publicinspectegova.app

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentManager

import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.module.AppModule
import com.jess.arms.di.module.ClientModule
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.http.RequestInterceptor
import com.jess.arms.integration.ConfigModule

import cn.com.pelrara.publicinspectegova.mvp.model.config.ServerUrl

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

class GlobalConfiguration : ConfigModule {

    override fun applyOptions(context: Context, builder: GlobalConfigModule.Builder) {

        RetrofitUrlManager.getInstance().startAdvancedModel(ServerUrl.baseUrl)
        // Each name maps to a host, and requests tagged with one of these names go to that host
        // instead of the base URL.
        RetrofitUrlManager.getInstance().putDomain("pelrara", ServerUrl.baseUrl);
        RetrofitUrlManager.getInstance().putDomain("wxServer", "https://api.weixin.qq.com");
        RetrofitUrlManager.getInstance().putDomain("weibo", "https://api.weibo.com");

        // Level NONE turns HTTP logging off, and the RxCache step returns null. The OkHttp step
        // hands the builder to RetrofitUrlManager; without it the domain mapping above would have
        // no effect.
        builder.printHttpLogLevel(RequestInterceptor.Level.NONE)
                .baseurl(ServerUrl.baseUrl)//用来为本框架配置 BaseUrl ,可以随意更改域名,
                .globalHttpHandler(TokenInterceptor(context))//这里可以提供一个全局处理http响应结果的处理类,这里可以比客户端提前一步拿到服务器返回的结果,可以做一些操作,比如token超时,重新获取
                .responseErrorListener(ResponseErrorHandler())//用来提供处理所有错误的监听,rxjava必要要使用ErrorHandleSubscriber(默认实现Subscriber的onError方法),此监听才生效
                .gsonConfiguration(AppModule.GsonConfiguration { _, _ -> })
                .retrofitConfiguration(ClientModule.RetrofitConfiguration { _, _ -> })
                .okhttpConfiguration(ClientModule.OkhttpConfiguration { _, okHttpBuilder -> RetrofitUrlManager.getInstance().with(okHttpBuilder) })
                .rxCacheConfiguration(ClientModule.RxCacheConfiguration { _, _ -> null })
    }

    override fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>) {
        lifecycles.add(AppLifecycle())
    }

    override fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {
        lifecycles.add(ActivityCallbacks())
    }

    override fun injectFragmentLifecycle(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {
        // An empty callbacks object, so fragments get no extra behaviour.
        lifecycles.add(object : FragmentManager.FragmentLifecycleCallbacks() {})
    }
}
