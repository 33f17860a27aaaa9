// Stand-in for the app's own server (CityConfig.baseUrl, "MobileInspectServer", and each city's
// service at its serverUrl), which cannot be had. Serves what ApiService and the screens ask from
// the data file beside it (cities.json), on OkHttp's MockWebServer (which, unlike the JDK's server,
// takes the raw '{' the app sends in params). The app is pointed at it through the system property
// BASE_URL_PROPERTY, read where CityConfig.baseUrl is defined.
package cn.com.pelrara.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class StubServer @JvmOverloads constructor(private val dataFile: File = File(DEFAULT_DATA_FILE)) {

    val server = MockWebServer()
    private val gson = Gson()
    private val data: JsonObject = dataFile.reader(Charsets.UTF_8).use { gson.fromJson(it, JsonObject::class.java) }
    private val basePath = data.get("basePath").asString
    /** token -> userName of each sign-in */
    val sessions = ConcurrentHashMap<String, String>()
    /** "METHOD url" of each request served, in order (for tests) */
    val requests = CopyOnWriteArrayList<String>()
    private lateinit var root: String
    private lateinit var cities: List<JsonObject>

    /** What BASE_URL_PROPERTY is set to: the address the app's CityConfig.baseUrl names. */
    val baseUrl: String get() = root + basePath.trimStart('/')

    /** Starts on the given port (0 picks a free one); each city's serverUrl points back here. */
    @JvmOverloads
    fun start(port: Int = 0): StubServer {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = serve(request)
        })
        server.start(InetAddress.getLoopbackAddress(), port)
        root = "http://127.0.0.1:${server.port}/"
        cities = data.getAsJsonArray("cities").map { record ->
            record.asJsonObject.deepCopy().apply {
                addProperty("cs", root.trimEnd('/') + get("cs").asString)
            }
        }
        return this
    }

    fun shutdown() = server.shutdown()

    /** The city records as served, serverUrl ("cs") made absolute. */
    fun cities(): List<JsonObject> = cities

    /** An answer: status, headers and body. */
    class Reply(val code: Int, val type: String, val body: ByteArray, val headers: Map<String, String> = emptyMap())

    private fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        requests.add(request.method + " " + url)
        // a form body's fields are parameters too, as a servlet's getParameter reads them
        val form = request.body.readUtf8()
        val reply = answer(if (form.isEmpty()) url else url.newBuilder()
            .encodedQuery(listOfNotNull(url.encodedQuery(), form).joinToString("&")).build(), request.getHeader("Range"))
        val response = MockResponse().setResponseCode(reply.code).setHeader("Content-Type", reply.type)
        reply.headers.forEach { (name, value) -> response.setHeader(name, value) }
        // a HEAD answer has the length but no body
        if (request.method == "HEAD") return response.setHeader("Content-Length", reply.body.size)
        return response.setBody(Buffer().write(reply.body))
    }

    private fun answer(url: HttpUrl, range: String?): Reply {
        val path = url.encodedPath()
        return when {
            path.endsWith("/home/MIServlet/httpProcess.htm") -> httpProcess(url)
            path.endsWith("/mi/login") -> login(url.queryParameter("userName"), url.queryParameter("password"))
            else -> cityPage(path, url) ?: file(path, range) ?: Reply(404, "text/plain", "Not Found".toByteArray())
        }
    }

    /** functionName loginPelrara: all cities; getCityInfo {"city":code}: that city; none: reachability. */
    private fun httpProcess(url: HttpUrl): Reply {
        val function = url.queryParameter("functionName") ?: return commonResult(0, "", JsonArray())
        return when (function) {
            "loginPelrara" -> commonResult(0, "", JsonArray().apply { cities.forEach { add(it) } })
            "getCityInfo" -> {
                val code = try {
                    gson.fromJson(url.queryParameter("params"), JsonObject::class.java)?.get("city")?.asInt
                } catch (e: RuntimeException) {
                    null
                } ?: return commonResult(2, "参数错误", JsonArray())
                val city = cities.firstOrNull { it.get("cc").asInt == code }
                        ?: return commonResult(1, "城市不存在：$code", JsonArray())
                commonResult(0, "", JsonArray().apply { add(city) })
            }
            else -> commonResult(3, "未知的方法：$function", JsonArray())
        }
    }

    /** CommonResult: dataList carries the records as a JSON array in a string, as the models parse it. */
    private fun commonResult(errorCode: Int, errorMsg: String, records: JsonArray): Reply {
        val body = JsonObject().apply {
            addProperty("errorCode", errorCode)
            addProperty("errorMsg", errorMsg)
            addProperty("dataList", gson.toJson(records))
        }
        return json(body)
    }

    /** ResultInfo<TokenBean>; a failure must not say "code":401, which makes TokenInterceptor sign in again. */
    private fun login(userName: String?, password: String?): Reply {
        val known = data.getAsJsonArray("users").any {
            val user = it.asJsonObject
            user.get("userName").asString == userName && user.get("password").asString == password
        }
        val body = JsonObject()
        if (known) {
            val token = UUID.randomUUID().toString().replace("-", "")
            sessions[token] = userName!!
            body.addProperty("success", true)
            body.addProperty("code", 200)
            body.addProperty("message", "登录成功")
            body.add("data", JsonObject().apply { addProperty("token", token) })
        } else {
            body.addProperty("success", false)
            body.addProperty("code", 403)
            body.addProperty("message", "用户名或密码错误")
        }
        return json(body)
    }

    /** A city's page, CityConfig.indexPath under its serverUrl; it reports loaded through the bridge. */
    private fun cityPage(path: String, url: HttpUrl): Reply? {
        val city = cities.firstOrNull {
            path == HttpUrl.get(it.get("cs").asString).encodedPath().trimEnd('/') + INDEX_PATH
        } ?: return null
        val name = city.get("cn").asString
        val html = """<!DOCTYPE html>
            |<html><head><meta charset="utf-8"><title>$name</title></head>
            |<body><h1>$name</h1><p>城市编号 ${city.get("cc").asInt}（${url.queryParameter("cityName") ?: ""}）</p>
            |<script>window.onload = function () { if (window.jsInterface) window.jsInterface.loadFinish(); };</script>
            |</body></html>""".trimMargin()
        return Reply(200, "text/html; charset=utf-8", html.toByteArray())
    }

    /** The welcome image (lp) and the update package (ap) of a city, both under the base path. */
    private fun file(path: String, range: String?): Reply? {
        for (city in cities) {
            if (path == basePath + city.get("lp").asString) {
                return bytes(range, "image/png", png(city.get("cc").asInt))
            }
            val apkPath = city.get("ap").asString
            if (path == basePath + apkPath) {
                return bytes(range, "application/zip", updatePackage(city, apkPath))
            }
        }
        return null
    }

    /** A solid welcome image, its colour taken from the city code so each city's differs. */
    private fun png(cityCode: Int): ByteArray {
        val width = 90
        val height = 160
        val rgb = (cityCode * 2654435761L).toInt()
        val rows = ByteArrayOutputStream()
        DeflaterOutputStream(rows).use { out ->
            repeat(height) {
                out.write(0)
                repeat(width) { out.write(rgb shr 16 and 0xFF); out.write(rgb shr 8 and 0xFF); out.write(rgb and 0xFF) }
            }
        }
        val png = ByteArrayOutputStream()
        val out = DataOutputStream(png)
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, content: ByteArray) {
            out.writeInt(content.size)
            val crc = CRC32()
            crc.update(type.toByteArray())
            crc.update(content)
            out.write(type.toByteArray())
            out.write(content)
            out.writeInt(crc.value.toInt())
        }
        val header = ByteArrayOutputStream()
        DataOutputStream(header).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) }
        chunk("IHDR", header.toByteArray())
        chunk("IDAT", rows.toByteArray())
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    /**
     * The zip the splash downloads and unpacks: it holds <name>.apk beside <name>.zip. The apk is a
     * stand-in archive whose manifest names the package and the city's version (av).
     */
    private fun updatePackage(city: JsonObject, apkPath: String): ByteArray {
        val apkName = apkPath.substringAfterLast('/').replace(Regex("\\.zip$", RegexOption.IGNORE_CASE), ".apk")
        val packageName = city.get("pn").asString.ifEmpty { APP_PACKAGE }
        val apk = zip("META-INF/MANIFEST.MF",
                "Manifest-Version: 1.0\nPackage: $packageName\nVersion-Name: ${city.get("av").asString}\n".toByteArray())
        return zip(apkName, apk)
    }

    private fun zip(name: String, content: ByteArray): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry(name)); it.write(content); it.closeEntry() }
        return bytes.toByteArray()
    }

    /** Whole file, or the part a "Range: bytes=a-b" header asks (the downloader fetches in parts). */
    private fun bytes(rangeHeader: String?, type: String, content: ByteArray): Reply {
        val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(rangeHeader ?: "")
                ?: return Reply(200, type, content, mapOf("Accept-Ranges" to "bytes"))
        val from = range.groupValues[1].toInt()
        val to = range.groupValues[2].toIntOrNull()?.coerceAtMost(content.size - 1) ?: content.size - 1
        if (from > to) return Reply(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${content.size}"))
        return Reply(206, type, content.copyOfRange(from, to + 1),
                mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $from-$to/${content.size}"))
    }

    private fun json(body: JsonObject): Reply =
            Reply(200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    companion object {
        /** The system property CityConfig.baseUrl is read from. */
        const val BASE_URL_PROPERTY = "publicinspect.baseUrl"
        const val DEFAULT_DATA_FILE = "stubs/cn/com/pelrara/stubserver/cities.json"
        private const val INDEX_PATH = "/view/mobileapp/publicinspect/index.html"
        private const val APP_PACKAGE = "cn.com.pelrara.publicinspectegova"

        /** Runs standalone: [port] [data file]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = StubServer(File(args.getOrElse(1) { DEFAULT_DATA_FILE })).start(args.getOrNull(0)?.toInt() ?: 0)
            println("StubServer at ${stub.baseUrl} (start the app with -D$BASE_URL_PROPERTY=${stub.baseUrl})")
            stub.cities().forEach { println("  ${it.get("cc")} ${it.get("cn").asString} -> ${it.get("cs").asString}") }
            Runtime.getRuntime().addShutdownHook(Thread { stub.shutdown() })
            Thread.currentThread().join()
        }
    }
}
