/*
 * Holds Activity-level helpers: launchers that start a picker or recorder for a result under
 * request codes 202, 203 and 204, a WeChat webpage share, a HashMap-to-JSON converter and
 * analytics setup. The share path parses a ShareBean and gets a thumbnail from Glide or the
 * launcher icon. It then crops that thumbnail square, JPEG-encodes it through bitmap2JpegBytes and
 * sends the request through PublicApp.api.
 */
package cn.com.pelrara.publicinspectegova.app.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect

import cn.com.pelrara.publicinspect.lib.PublicApp
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.mvp.model.bean.ShareBean
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.FileMusicPickerActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.VideoRecordActivity

import util.log.Logger

import com.bumptech.glide.Glide
import com.github.stuxuhai.jpinyin.PinyinException
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.umeng.commonsdk.UMConfigure

import org.json.JSONObject

import java.io.ByteArrayOutputStream

/*
 * 选择音频文件
 */
fun openMusicPicker(activity: Activity) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.setClass(activity, FileMusicPickerActivity::class.java)
    activity.startActivityForResult(intent, 202)
}

/*
 * 录制视频
 */
fun openVideoRecorder(activity: Activity) {
    val intent = Intent(activity, VideoRecordActivity::class.java)
    activity.startActivityForResult(intent, 203)
}


/*
 * 选择视频
 */
fun openVideoChooser(activity: Activity) {
    // When CityConfig.enabled is true the function returns without opening anything.
    if (!CityConfig.enabled) {
        try {
            val target = Intent(Intent.ACTION_GET_CONTENT)
            target.addCategory(Intent.CATEGORY_OPENABLE)
            target.type = "video/*"
            val chooser = Intent.createChooser(target, "Add Video")
            activity.startActivityForResult(chooser, 204)
        } catch (e: Exception) {
            // Any failure to start the chooser is logged and swallowed, so the caller gets no
            // result callback.
            Logger.d(e.toString())
        }
    }
}

/**
 * 分享网页链接
 */
fun shareWebpage(bodyJson: String, flag: Int, context: Context) {
    val bean = Gson().fromJson(bodyJson, ShareBean::class.java)
    var bmp: Bitmap
    var needRecycle = false
    if (bean != null) {
        if (bean.picPath.isNotEmpty()) {
            try {
                // submit(...).get() blocks the calling thread until Glide has loaded the picture
                // at THUMB_SIZE square. If it throws, the launcher icon is used instead.
                bmp = Glide.with(context)
                        .asBitmap()
                        .load(bean.picPath)
                        .submit(THUMB_SIZE, THUMB_SIZE)
                        .get()
            } catch (e: Exception) {
                Logger.e(e)
                // needRecycle marks the launcher icon, which Glide has not sized, so it is scaled
                // to THUMB_SIZE before use and the decoded original is recycled.
                needRecycle = true
                bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
            }
        } else {
            needRecycle = true
            bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        }
    } else {
        needRecycle = true
        bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
    }

    val webpage = WXWebpageObject()
    // Without a bean the page is sent with no address, title or description.
    webpage.webpageUrl = bean?.url
    val msg = WXMediaMessage(webpage)
    msg.title = bean?.title
    msg.description = bean?.description
    var thumbBmp = bmp
    if (needRecycle) {
        thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
        bmp.recycle()
    }
    // bitmap2JpegBytes recycles thumbBmp after drawing it, so thumbBmp must not be used after this
    // line.
    msg.thumbData = bitmap2JpegBytes(thumbBmp, true)
    val req = SendMessageToWX.Req()
    req.transaction = buildTransaction("webpage")
    req.message = msg
    // flag goes straight into the request's scene, so the caller picks the WeChat target.
    req.scene = flag
    val api = PublicApp.api
    api!!.sendReq(req)
}


// 从左上角裁成正方形后压缩为JPEG
private fun bitmap2JpegBytes(bitmap: Bitmap, recycle: Boolean): ByteArray {
    // The square side is the shorter edge: a 200x150 bitmap gives a 150x150 square covering its
    // left 150 columns.
    var width: Int
    var height: Int
    if (bitmap.height > bitmap.width) {
        width = bitmap.width
        height = bitmap.width
    } else {
        width = bitmap.height
        height = bitmap.height
    }
    val bitmapTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmapTemp)
    while (true) {
        canvas.drawBitmap(bitmap, Rect(0, 0, width, height), Rect(0, 0, width, height), null)
        if (recycle) {
            bitmap.recycle()
        }
        val baos = ByteArrayOutputStream()
        bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        bitmapTemp.recycle()
        val result = baos.toByteArray()
        try {
            baos.close()
            return result
        } catch (e: Exception) {
            width = bitmap.height
            height = bitmap.height
        }
    }
}

private fun buildTransaction(type: String?): String {
    // Ids are the type followed by the current milliseconds, e.g. "webpage" and 12345 give
    // "webpage12345".
    return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
}

/**
 * Keys come out in HashMap iteration order and every value, null included, becomes a string: a to
 * 1 and b to null give {"a":"1","b":"null"}.
 */
fun java.util.HashMap<String, out Any?>.mapToJson(): String {
    val sbuilder = StringBuffer()
    sbuilder.append("{")
    for (key in keys) {
        val key1 = key as? String
        // Every value is written as a quoted, escaped string using toString(), entries separated
        // by commas.
        if (sbuilder.length > 1) sbuilder.append(",")
        sbuilder.append(JSONObject.quote(key1) + ":" + JSONObject.quote(this[key1.toString()].toString()))
    }
    sbuilder.append("}")
    return sbuilder.toString()
}

/**
 * The city name becomes toneless pinyin with no separator and serves as the analytics channel,
 * e.g. 北京 gives beijing.
 */
@Throws(PinyinException::class)
fun initAnalytics(ct:Context,city:String?){
    // 开启日志
    UMConfigure.setLogEnabled(true)
    // 非集成组件的初始化
    var cityPinyin = PinyinHelper.convertToPinyinString(city, "", PinyinFormat.WITHOUT_TONE)
    // An empty conversion, such as from an empty city name, falls back to the fixed channel
    // "kaifeng".
    if (cityPinyin.isEmpty()) {
        cityPinyin = "kaifeng"
    }
    UMConfigure.init(ct, "YOUR_UMENG_APPKEY", cityPinyin, UMConfigure.DEVICE_TYPE_PHONE, "")
}

/**
 * Pixel edge of the square share thumbnail, used both for the Glide request and for scaling the
 * fallback icon.
 */
private const val THUMB_SIZE = 150
