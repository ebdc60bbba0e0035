/*
 * Serves the doctor-account routes from in-memory maps and lists, which reset empties together. A
 * caller is identified only by the Authorization header with any leading "Bearer " removed, so
 * requests without that header share the profile stored under the empty string. Registration and
 * update both pass the form through profileFrom, which overwrites the stored profile's fields in
 * place. emailTaken compares the form's email only with the first address in every other caller's
 * profile. Uploaded documents are not tied to a caller, so the credentials route accepts any
 * stored document id, whoever uploaded it.
 */
package stubs.backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the doctor-account endpoints of the app's backend (GiliService, DeviceService,
 * RegistrationApiService, CredentialsApiService at <base_url>): one doctor profile per bearer token.
 *
 * - POST /v3/doctors creates the caller's profile from the registration form (409 if it exists;
 *   status pending_credentials: its STR and SIP are asked for next),
 *   PUT /v3/doctors updates it (404 if none); an email another doctor's profile holds answers 409
 *   with code EMAIL_TAKEN; GET /v3/profile/ reads it (before registration: 403, code 5005);
 *   DELETE /v1/profile/delete removes it.
 * - GET /v3/specialities?name= searches [specialities] by name (case-insensitive substring);
 *   GET /v2/specialities pages them (page_no from 1, per_page, next_page).
 * - POST /v1/files/documents/credential_document keeps an uploaded document (X-File-Type and
 *   X-File-Name headers, body = file); PUT /v3/doctors/credentials takes the STR and SIP numbers
 *   with the ids of two kept documents (400 for an unknown id, 404 without a profile) and marks
 *   the profile "pending_verification".
 * - POST /v1/devices keeps the device registration and echoes it; GET /v1/homepage/banners lists
 *   [banners]; GET /v1/doctor/points/balance answers the caller's [points].
 */
object DoctorBackend : BackendPart {

    class Document(val externalId: String, val name: String, val fileType: String, val size: Int)

    val specialities: List<Pair<String, String>> = listOf(
        "general-practitioner" to "General Practitioner",
        "pediatrics" to "Pediatrics",
        "internal-medicine" to "Internal Medicine",
        "dermatology" to "Dermatology",
        "obstetrics-gynecology" to "Obstetrics & Gynecology",
    )

    /** Profiles by bearer token ("" when the request carries none). */
    val profiles = ConcurrentHashMap<String, JSONObject>()
    val documents = ConcurrentHashMap<String, Document>()
    val devices = CopyOnWriteArrayList<JSONObject>()
    val banners = CopyOnWriteArrayList<JSONObject>()

    /** Points balance by bearer token; a caller without an entry has 0 points. */
    val points = ConcurrentHashMap<String, Double>()

    private fun caller(request: Request): String =
        request.header("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()

    private fun error(status: Int, message: String) = Reply(status, JSONObject().put("message", message).toString())

    private fun profileFrom(form: JSONObject, into: JSONObject): JSONObject {
        val names = form.optString("full_name").trim().split(Regex("\\s+"), limit = 2)
        into.put("first_name", names.getOrElse(0) { "" })
        into.put("last_name", names.getOrElse(1) { "" })
        into.put("pre_salutation", form.opt("pre_salutation") ?: JSONObject.NULL)
        into.put("post_salutation", form.opt("post_salutation") ?: JSONObject.NULL)
        into.put("nik", form.optString("nik"))
        into.put("date_of_birth", form.optString("date_of_birth"))
        into.put("gender", form.optString("gender"))
        into.put("email_addresses", JSONArray().put(form.optString("email")))
        into.put("phone_numbers", JSONArray().put(form.optString("phone_number")))
        val speciality = JSONArray()
        val given = form.optJSONArray("specialty") ?: JSONArray()
        for (i in 0 until given.length()) {
            val item = given.getJSONObject(i)
            speciality.put(
                JSONObject().put("identifier", item.optString("identifier"))
                    .put("name", item.optJSONObject("name")?.optString("eng") ?: item.optString("name"))
            )
        }
        val place = JSONArray()
        form.optString("city").takeIf { it.isNotEmpty() }?.let { place.put(JSONObject().put("city", it)) }
        into.put("doctor_profile_sections", JSONObject().put("speciality", speciality).put("place_of_practice", place))
        return into
    }

    private fun emailTaken(who: String, form: JSONObject): Boolean = profiles.any { (token, profile) ->
        token != who && profile.optJSONArray("email_addresses")?.optString(0).equals(form.optString("email"), ignoreCase = true)
    }

    private val emailTakenReply
        get() = Reply(409, JSONObject().put("code", "EMAIL_TAKEN").put("message", "email already registered").toString())

    private fun specialityJson(s: Pair<String, String>) =
        JSONObject().put("external_id", s.first).put("name", s.second).put("slug", s.first)
            .put("description", JSONObject.NULL)

    override val routes = listOf(
        Route("POST", "/v3/doctors") { request ->
            val who = caller(request)
            if (profiles.containsKey(who)) return@Route error(409, "doctor already registered")
            val form = JSONObject(request.text())
            if (emailTaken(who, form)) return@Route emailTakenReply
            val id = UUID.randomUUID().toString()
            val profile = profileFrom(form, JSONObject().put("id", id).put("external_id", id))
            profile.put("status", "pending_credentials")
            profiles[who] = profile
            Reply(201, profile.toString())
        },
        Route("PUT", "/v3/doctors") { request ->
            val who = caller(request)
            val profile = profiles[who] ?: return@Route error(404, "doctor not found")
            val form = JSONObject(request.text())
            if (emailTaken(who, form)) return@Route emailTakenReply
            Reply(200, profileFrom(form, profile).toString())
        },
        Route("GET", "/v3/profile") { request ->
            val profile = profiles[caller(request)] ?: return@Route Reply(403,
                JSONObject().put("code", "5005").put("message", "doctor profile not completed").toString())
            Reply(200, profile.toString())
        },
        Route("DELETE", "/v1/profile/delete") { request ->
            if (profiles.remove(caller(request)) == null) error(404, "doctor not found") else Reply(204)
        },
        Route("GET", "/v3/specialities") { request ->
            val name = request.query["name"].orEmpty()
            val perPage = request.query["per_page"]?.toIntOrNull() ?: 20
            val found = specialities.filter { it.second.contains(name, ignoreCase = true) }
            val result = JSONArray()
            found.take(perPage).forEach { result.put(specialityJson(it)) }
            Reply(200, JSONObject().put("result", result).put("total_count", found.size)
                .put("next_page", found.size > perPage).toString())
        },
        Route("GET", "/v2/specialities") { request ->
            val pageNo = (request.query["page_no"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val perPage = (request.query["per_page"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
            val from = (pageNo - 1) * perPage
            val result = JSONArray()
            specialities.drop(from).take(perPage).forEach { result.put(specialityJson(it)) }
            Reply(200, JSONObject().put("result", result).put("next_page", from + perPage < specialities.size).toString())
        },
        Route("POST", "/v1/files/documents/credential_document") { request ->
            val fileType = request.header("X-File-Type") ?: return@Route error(400, "X-File-Type missing")
            val fileName = request.header("X-File-Name") ?: return@Route error(400, "X-File-Name missing")
            if (request.body.isEmpty()) return@Route error(400, "empty file")
            val document = Document(UUID.randomUUID().toString(), fileName, fileType, request.body.size)
            documents[document.externalId] = document
            Reply(201, JSONObject().put("external_id", document.externalId).put("name", document.name)
                .put("image_url", BackendServer.BASE_URL + "v1/documents/${document.externalId}/content")
                .put("thumbnail_url", JSONObject.NULL).toString())
        },
        Route("PUT", "/v3/doctors/credentials") { request ->
            val profile = profiles[caller(request)] ?: return@Route error(404, "doctor not found")
            val body = JSONObject(request.text())
            for (key in listOf("str_document_id", "sip_document_id")) {
                if (!documents.containsKey(body.optString(key))) return@Route error(400, "unknown $key")
            }
            profile.put("credentials", JSONObject()
                .put("str_number", body.optString("str_number")).put("str_document_id", body.optString("str_document_id"))
                .put("sip_number", body.optString("sip_number")).put("sip_document_id", body.optString("sip_document_id")))
            profile.put("status", "pending_verification")
            Reply(204)
        },
        Route("POST", "/v1/devices") { request ->
            val device = JSONObject(request.text())
            devices.add(device)
            Reply(201, device.toString())
        },
        Route("GET", "/v1/homepage/banners") { _ ->
            Reply(200, JSONArray(banners).toString())
        },
        Route("GET", "/v1/doctor/points/balance") { request ->
            val balance = points[caller(request)] ?: 0.0
            Reply(200, JSONObject().put("balance_points", balance).put("balance_display", "%,.0f".format(balance))
                .put("total_earned_all_time", balance).put("source_breakdown", JSONArray()).toString())
        },
    )

    override fun reset() {
        profiles.clear()
        documents.clear()
        devices.clear()
        banners.clear()
        points.clear()
    }
}
