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
 * [put] changes one (what a config console does), and the next fetch serves it. An app older than
 * [minimumAppVersion] (the version its User-Agent carries, "HD doctor app/<version>/android <n>") is
 * answered 400 with code 1102 instead: the update it must install first.
 */
object ConfigsBackend : BackendPart {

    /** country code -> config key -> the document, as JSON text. */
    private val documents = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

    /** How many times the configs were fetched. */
    val fetches = AtomicInteger()

    /** The lowest app version served, e.g. "23.0"; null serves every version. */
    @Volatile var minimumAppVersion: String? = null

    init {
        reset()
    }

    override val routes = listOf(
        Route("GET", "/v1/configs") {
            fetches.incrementAndGet()
            val version = it.header("User-Agent")?.split('/')?.getOrNull(1)
            if (version != null && minimumAppVersion?.let { minimum -> isOlder(version, minimum) } == true) {
                return@Route Reply(400, JSONObject().put("statusCode", 400).put("code", "1102")
                    .put("message", "Please update the app to continue").toString())
            }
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

    /** Whether [version] comes before [minimum], compared number by number ("22.700" before "23.0"). */
    private fun isOlder(version: String, minimum: String): Boolean {
        val have = version.split('.').map { it.toIntOrNull() ?: 0 }
        val need = minimum.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(have.size, need.size)) {
            val a = have.getOrElse(i) { 0 }
            val b = need.getOrElse(i) { 0 }
            if (a != b) return a < b
        }
        return false
    }

    /** Back to the documents the app's parts read when nothing was changed. */
    override fun reset() {
        documents.clear()
        fetches.set(0)
        minimumAppVersion = null
        for (country in listOf("ID", "PH")) {
            put(
                country, "feature_flags",
                """{"clevertap_analytics_enabled": true, "live_connect_enabled": true, "transporter_log_enabled": true}"""
            )
            // flores' LoginConfiguration
            put(country, "login_configuration", """{"auth_option": ["sms", "whatsapp"], "max_otp_resend_count": 3}""")
            // registration's and patientmanagement's ProfileConfiguration: open registration, profile
            // deletion with its reasons and terms, and the medical-information form groups that
            // AssessmentBackend holds.
            put(
                country, "profile_configuration",
                """{"open_platform_registration_enabled": true, "should_upload_selfie": false, "user_service_enabled": false,
                "delete_profile_configuration": {"enable_delete_profile": true,
                  "delete_profile_reasons": [
                    {"id": 1, "display_name": {"default": "The profile is a duplicate", "id": "Profil ini duplikat"}},
                    {"id": 2, "display_name": {"default": "The profile is no longer used", "id": "Profil ini tidak digunakan lagi"}}],
                  "delete_profile_terms": [{"display_name": {"default": "The profile's health records are deleted with it", "id": "Catatan kesehatan profil ikut terhapus"}}],
                  "merge_profile_terms": [{"display_name": {"default": "The health records move to the profile you keep", "id": "Catatan kesehatan pindah ke profil yang disimpan"}}]},
                "medical_info_configuration": {"assessment_group": {
                  "patient_medical_info_male": "${AssessmentBackend.MEDICAL_INFO_MALE}",
                  "patient_medical_info_female": "${AssessmentBackend.MEDICAL_INFO_FEMALE}"}}}"""
            )
            // the doctor's PrescriptionConfiguration: the composer's dosage, quantity and frequency
            // limits, its units, and the validities a prescription can be given (the app's bundled values)
            put(
                country, "prescription_configuration",
                """{"default_dosage_value": 1.0, "min_dosage_value": 0.5, "max_dosage_value": 10.0, "dosage_step_value": 0.5,
                "default_quantity": 1, "min_quantity": 1, "max_quantity": 99, "min_quantity_package": 1, "max_quantity_package": 10,
                "default_frequency_value": 1, "min_frequency_value": 1, "max_frequency_value": 6,
                "dosage_units": [
                  {"value": "tablet", "dosage_step_value": 0.5, "min_dosage_value": 0.5, "display_name": {"default": "Tablet", "id": "Tablet"}},
                  {"value": "capsule", "dosage_step_value": 1.0, "min_dosage_value": 1.0, "display_name": {"default": "Capsule", "id": "Kapsul"}},
                  {"value": "ml", "dosage_step_value": 0.5, "min_dosage_value": 0.5, "display_name": {"default": "ml", "id": "ml"}}],
                "uom_list": [
                  {"value": "strip", "display_name": {"default": "Strip", "id": "Strip"}},
                  {"value": "bottle", "display_name": {"default": "Bottle", "id": "Botol"}},
                  {"value": "tube", "display_name": {"default": "Tube", "id": "Tube"}}],
                "validity_configuration": {
                  "expiry_values": [{"unit": "DAYS", "value": "7"}, {"unit": "DAYS", "value": "14"}, {"unit": "MONTHS", "value": "1"}],
                  "default_expiry_value": [{"unit": "DAYS", "value": "7"}], "repeat_values": [1, 2, 3], "default_repeat_value": [1]}}"""
            )
        }
    }
}
