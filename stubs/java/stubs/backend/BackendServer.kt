package stubs.backend

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the app's backend, the server behind R.string.base_url ([BASE_URL]): one small
 * in-memory HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). It keeps what the app
 * sends and answers the endpoints that the app's Retrofit interfaces call from that state.
 *
 * Each part of the app adds its endpoints as a [BackendPart] in [parts]: a route table (method +
 * path pattern -> handler) over the part's own in-memory store. Every run and test starts it
 * with [start], and a test ends with [stop].
 */
object BackendServer {
    const val PORT = 8765
    const val BASE_URL = "http://127.0.0.1:$PORT/"

    val parts: List<BackendPart> = listOf(LogsBackend, LocationsBackend, BannersBackend, ConfigsBackend, HealthLogsBackend, FloresBackend, ChatBackend, PatientsBackend, OnlineConsultationBackend, ConsultationBackend, AssessmentBackend, PrescriptionBackend, ConsultationChatBackend, DoctorBackend, OfflineConsultationBackend, PharmacyBackend, SchedulesBackend, CallRoomsBackend, ChatAttachmentsBackend)

    private val routes: List<Route> = parts.flatMap { it.routes }
    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
            createContext("/") { exchange ->
                try {
                    answer(exchange)
                } finally {
                    exchange.close()
                }
            }
            start()
        }
    }

    /** Stops the server and forgets everything the parts stored. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        parts.forEach { it.reset() }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val method = exchange.requestMethod
        // As the backend's gateway does, a bearer token whose session the sign-in server revoked is
        // refused on every route.
        val revoked = FloresBackend.isRevoked(exchange.requestHeaders.getFirst("Authorization"))
        val reply = if (revoked) Reply(401, """{"code":"1008","status_code":401,"message":"Token revoked"}""") else routes.firstNotNullOfOrNull { route ->
            route.match(method, path)?.let { params ->
                route.handler(
                    Request(method, path, params, query(exchange.requestURI.rawQuery), exchange.requestHeaders,
                        exchange.requestBody.readBytes())
                )
            }
        } ?: Reply(404, """{"message":"no route for $method $path"}""")
        val bytes = reply.bytes
        if (bytes.isNotEmpty()) exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
}

/** The endpoints of one part of the app, over that part's in-memory store. */
interface BackendPart {
    val routes: List<Route>

    /** Forgets everything stored. */
    fun reset()
}

class Request(
    val method: String,
    val path: String,
    /** Values of the pattern's {name} segments. */
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Headers,
    val body: ByteArray
) {
    fun header(name: String): String? = headers.getFirst(name)
    fun text(): String = String(body, Charsets.UTF_8)
}

/** A reply of [body] as text, or of raw [bytes] (a file) with its [contentType]. */
class Reply(val status: Int, val body: String = "", val contentType: String = "application/json", val bytes: ByteArray = body.toByteArray(Charsets.UTF_8))

/**
 * [pattern] is a path such as "/v2/consultations/{id}": a {name} segment matches any one segment.
 */
class Route(val method: String, private val pattern: String, val handler: (Request) -> Reply) {
    fun match(method: String, path: String): Map<String, String>? {
        val want = pattern.trim('/').split('/')
        val got = path.trim('/').split('/')
        if (method != this.method || want.size != got.size) return null
        val params = mutableMapOf<String, String>()
        for ((w, g) in want.zip(got)) {
            when {
                w.startsWith("{") && w.endsWith("}") -> params[w.substring(1, w.length - 1)] = g
                w != g -> return null
            }
        }
        return params
    }
}
