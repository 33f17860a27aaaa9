/*
 * Handles broadcasts from the JPush SDK by switching on the intent action string. Registration ids
 * and plain notification arrivals are only logged. For a custom message or an opened notification,
 * the EXTRA payload goes one of two ways. It is posted on EventBus under NEW_MESSAGE or
 * OPEN_MESSAGE when H5WebViewActivity is alive and H5WebViewActivity.isAppOnForeground() returns
 * false. Otherwise it is saved in PreferenceHelper under that same key for later pickup.
 */
package cn.com.pelrara.publicinspectegova.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SplashActivity

import com.jess.arms.utils.ArmsUtils

import org.simple.eventbus.EventBus

class JPushMessageReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "JPushMessageReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        Log.d(TAG, "onReceive - " + intent.action)
        //判断广播接收到的消息类型
        if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
            val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
            Log.d(TAG, "[MyReceiver] 接收Registration Id : ${regId!!}")
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" +
                    bundle.getString("cn.jpush.android.EXTRA")!!)
            val jpushMsg = bundle.getString("cn.jpush.android.EXTRA")
            // Both parts must hold for a live post: the app manager must track the activity class,
            // and isAppOnForeground() must return false.
            if (ArmsUtils.obtainAppComponentFromContext(context).appManager().activityClassIsLive(H5WebViewActivity::class.java) && !H5WebViewActivity.isAppOnForeground()) {
                //发送消息到H5 web
                EventBus.getDefault().post(jpushMsg, "NEW_MESSAGE")
            }else{
                //未打开WEB页面
                val tag = "NEW_MESSAGE";
                val pushContent = PreferenceHelper.getString(context, tag, "");
                // Custom messages pile up until something reads them: stored "a" plus a new "b"
                // saves "a|b", and with nothing stored only "b" is saved.
                val jpushMsgNew = if (pushContent.isNullOrEmpty()) jpushMsg else "$pushContent|$jpushMsg"
                PreferenceHelper.saveString(context,tag,jpushMsgNew)
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            Log.d(TAG, "收到了通知")
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            Log.d(TAG, "用户点击打开了通知")
            val dataStr = bundle.getString("cn.jpush.android.EXTRA")
            if (ArmsUtils.obtainAppComponentFromContext(context).appManager().activityClassIsLive(H5WebViewActivity::class.java) && !H5WebViewActivity.isAppOnForeground()) {
                EventBus.getDefault().post(dataStr, "OPEN_MESSAGE")
            }else {
                //app未启动，启动首页
                val appManager = ArmsUtils.obtainAppComponentFromContext(context).appManager()
                // The splash screen is started only when the app manager tracks no activities, so
                // a running stack is left as it is.
                val noActivities = appManager.activityList.size === 0
                if(noActivities){
                    ArmsUtils.obtainAppComponentFromContext(context).appManager().startActivity(SplashActivity::class.java)
                }
                // Unlike custom messages this overwrites the stored value, so only the last opened
                // payload is kept.
                PreferenceHelper.saveString(context,"OPEN_MESSAGE",dataStr);
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.action)
        }
    }


}
