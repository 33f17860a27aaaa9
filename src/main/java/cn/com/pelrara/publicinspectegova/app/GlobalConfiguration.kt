package cn.com.pelrara.publicinspectegova.app

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentManager

import com.jess.arms.b.b.f
import com.jess.arms.b.b.o
import com.jess.arms.http.RequestInterceptor

import cn.com.pelrara.publicinspectegova.mvp.model.config.ServerUrl

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

class GlobalConfiguration : com.jess.arms.c.e {

    override fun a(context: Context, builder: o.a_2) {

        // Advanced mode lets requests switch base URL per domain name; the names below must match
        // those used by the API declarations.
        RetrofitUrlManager.getInstance().startAdvancedModel(ServerUrl.baseUrl)
        RetrofitUrlManager.getInstance().putDomain("pelrara", ServerUrl.baseUrl);
        RetrofitUrlManager.getInstance().putDomain("wxServer", "https://api.weixin.qq.com");
        RetrofitUrlManager.getInstance().putDomain("weibo", "https://api.weibo.com");

        // Logging is off, and the token interceptor sees every response before callers do.
        builder.a(RequestInterceptor.Level.NONE)
                .a(ServerUrl.baseUrl)//用来为本框架配置 BaseUrl ,可以随意更改域名,
                .a(TokenInterceptor(context))//这里可以提供一个全局处理http响应结果的处理类,这里可以比客户端提前一步拿到服务器返回的结果,可以做一些操作,比如token超时,重新获取
                .a(ResponseErrorHandler())//用来提供处理所有错误的监听,rxjava必要要使用ErrorHandleSubscriber(默认实现Subscriber的onError方法),此监听才生效
                .a(com.jess.arms.b.b.a_2.a_3 { _, _ -> })
                .a(f.b_2 { _, _ -> })
                .a(f.a_2 { _, okHttpBuilder -> RetrofitUrlManager.getInstance().with(okHttpBuilder) })
                .a(f.c_2 { _, _ -> null })
    }

    /**
     * Registers the app lifecycle hooks run by the framework.
     */
    override fun a(context: Context, lifecycles: MutableList<com.jess.arms.a.a.e>) {
        lifecycles.add(AppLifecycle())
    }

    override fun b(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {
        lifecycles.add(ActivityCallbacks())
    }

    override fun c(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {
        // Registers a fragment callback that overrides nothing, so it has no effect.
        lifecycles.add(object : FragmentManager.FragmentLifecycleCallbacks() {})
    }
}
