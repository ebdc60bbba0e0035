package stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Stand-in for the backend's product config (prodconfig's AppConfigApi.fetchConfig):
 * GET <base_url>/v1/configs answers the config documents of every country, keyed by country
 * code and then by config key, e.g. {"ID": {"feature_flags": {...}, ...}, "PH": {...}}: the
 * shape the app's default config and its build config have too. The documents are kept here;
 * [put] changes one (what a config console does), and the next fetch serves it.
 */
object ConfigsBackend : BackendPart {

    /** country code -> config key -> the document, as JSON text. */
    private val documents = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

    /** How many times the configs were fetched. */
    val fetches = AtomicInteger()

    init {
        reset()
    }

    override val routes = listOf(
        Route("GET", "/v1/configs") {
            fetches.incrementAndGet()
            val body = JSONObject()
            documents.forEach { (country, configs) ->
                body.put(country, JSONObject().apply { configs.forEach { (key, json) -> put(key, JSONTokener(json).nextValue()) } })
            }
            Reply(200, body.toString())
        }
    )

    /** Sets the document of [key] for [country]; [json] is any JSON value (object, text, number...). */
    fun put(country: String, key: String, json: String) {
        documents.getOrPut(country) { ConcurrentHashMap() }[key] = json
    }

    /** Back to the documents the app's parts read when nothing was changed. */
    override fun reset() {
        documents.clear()
        fetches.set(0)
        for (country in listOf("ID", "PH")) {
            put(
                country, "feature_flags",
                """{"clevertap_analytics_enabled": true, "live_connect_enabled": true, "transporter_log_enabled": true}"""
            )
            // flores' LoginConfiguration
            put(country, "login_configuration", """{"auth_option": ["sms", "whatsapp"], "max_otp_resend_count": 3}""")
        }
    }
}
