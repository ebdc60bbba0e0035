package stubs.backend

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the patient service behind patientmanagement (PMMProfileService, PMMPatientService
 * and the card upload of UCAsyncFileUploader, at <base_url>): the signed-in user's own profile and
 * family members, their ID cards (KTP, KK, passport) and KTP verification.
 *
 * - Patients: GET /v3/patients lists [patients] ({"next_page", "result"}); POST /v2/patients adds
 *   one (a relation of SELF, or none, makes it the user's own profile) and answers it with its new
 *   id; GET /v3/patients/{id} and PUT /v2/patients/{id} read and change one (404 when unknown);
 *   PATCH /v2/patients/{id}/delete with {"reason", "merge_patient_id"} removes it and keeps the
 *   reason in [deletions]. PUT /v3/patients/consent with [{"patient_id", "consent"}] keeps each
 *   patient's consent (404 when one is unknown).
 * - GET /v2/patients/self/validate: 204 when the own profile has a name, a date of birth and a
 *   gender, else 422 with code 1505 (incomplete).
 * - GET /v1/profile/linked_accounts answers [linkedAccounts]; GET /v1/history?patient_id answers the
 *   [transactions] of that patient ({"result"}).
 * - Cards: POST /v2/patients/card/upload keeps the posted bytes as a document (x-card-type header)
 *   and answers {"document_id"}; GET /v2/patients/{id}/card/url?cardType and GET /v2/patients/{id}/ktp
 *   answer {"signed_url"} of the document the patient's kk_url, passport_url or ktp holds (this
 *   stand-in keeps the documents in [documents] but serves no files at those URLs).
 * - KTP: POST /v1/ktp/details reads the card image sent as parameters.ktp_image: this stand-in
 *   knows the cards that were issued through [issueKtpCard] (by image content) and answers their
 *   nik, full_name and dob; any other image is unreadable (422). POST /v1|v2/ktp/verifydetails
 *   checks {"user_id", "parameters": {nik, full_name, dob, ...}} against the issued cards: a known
 *   NIK with the same name and date of birth (as printed, dd/MM/yyyy, or as yyyy-MM-dd) verifies the patient (ktp_status "verified", its nik,
 *   name and date of birth, kept as yyyy-MM-dd like every patient's) and answers {"message": "verified"} (the patient's new KTP status); a mismatch answers 400 with code 10001; NIK already verified
 *   on another patient answers 400 with code 10002; the [MAX_VERIFY_ATTEMPTS]th failed attempt of a
 *   patient and later ones answer 429.
 */
object PatientsBackend : BackendPart {

    class KtpCard(val nik: String, val fullName: String, val dob: String)

    class Document(val id: String, val cardType: String?, val bytes: ByteArray)

    const val MAX_VERIFY_ATTEMPTS = 3

    /** Patients by id, in the order they were added. */
    val patients: MutableMap<String, JSONObject> = java.util.Collections.synchronizedMap(LinkedHashMap())
    val linkedAccounts: MutableList<JSONObject> = CopyOnWriteArrayList()
    val transactions: MutableList<JSONObject> = CopyOnWriteArrayList()
    val deletions: MutableList<JSONObject> = CopyOnWriteArrayList()
    val documents: MutableMap<String, Document> = ConcurrentHashMap()
    private val cardsByImage: MutableMap<String, KtpCard> = ConcurrentHashMap()
    private val failedAttempts: MutableMap<String, Int> = ConcurrentHashMap()
    private val nextId = AtomicInteger(1)

    /** Issues a KTP card: the image is the card as a photo shows it; POST /v1/ktp/details reads it. */
    fun issueKtpCard(image: ByteArray, nik: String, fullName: String, dob: String) {
        cardsByImage[digest(image)] = KtpCard(nik, fullName, dob)
    }

    /** Adds a patient as the service holds it; answers its id. */
    fun addPatient(patient: JSONObject): String {
        val id = patient.optString("id").ifEmpty { "patient-${nextId.getAndIncrement()}" }
        patients[id] = JSONObject(patient.toString()).put("id", id)
        return id
    }

    override val routes = listOf(
        Route("GET", "/v3/patients") { _ ->
            Reply(200, JSONObject().put("next_page", false).put("result", JSONArray(patients.values.toList())).toString())
        },
        Route("POST", "/v2/patients") { request ->
            val id = addPatient(JSONObject(request.text()).apply { remove("id") })
            Reply(201, patients.getValue(id).toString())
        },
        Route("GET", "/v2/patients/self/validate") { _ ->
            val self = selfPatient() ?: return@Route error(404, "404", "No own profile")
            val complete = listOf("full_name", "dob", "gender").all { self.optString(it).isNotBlank() }
            if (complete) Reply(204) else error(422, "1505", "Profile incomplete")
        },
        Route("GET", "/v3/patients/{id}") { request ->
            patients[request.params["id"]]?.let { Reply(200, it.toString()) } ?: error(404, "404", "Patient not found")
        },
        Route("PUT", "/v2/patients/{id}") { request ->
            val patient = patients[request.params["id"]] ?: return@Route error(404, "404", "Patient not found")
            val changes = JSONObject(request.text())
            changes.keys().forEach { key -> if (key != "id") patient.put(key, changes.get(key)) }
            Reply(204)
        },
        Route("PUT", "/v3/patients/consent") { request ->
            val consents = JSONArray(request.text())
            val list = (0 until consents.length()).map { consents.getJSONObject(it) }
            if (list.any { it.optString("patient_id") !in patients }) return@Route error(404, "404", "Patient not found")
            list.forEach { patients.getValue(it.getString("patient_id")).put("consent", it.opt("consent")) }
            Reply(200, JSONArray(list).toString())
        },
        Route("PATCH", "/v2/patients/{id}/delete") { request ->
            val id = request.params.getValue("id")
            patients.remove(id) ?: return@Route error(404, "404", "Patient not found")
            deletions.add(JSONObject(request.text()).put("patient_id", id))
            Reply(204)
        },
        Route("GET", "/v1/profile/linked_accounts") { _ -> Reply(200, JSONArray(linkedAccounts.toList()).toString()) },
        Route("GET", "/v1/history") { request ->
            val id = request.query["patient_id"]
            Reply(200, JSONObject().put("result", JSONArray(transactions.filter { it.optString("patient_id") == id })).toString())
        },
        Route("POST", "/v2/patients/card/upload") { request ->
            val id = "doc-${nextId.getAndIncrement()}"
            documents[id] = Document(id, request.header("x-card-type"), request.body)
            Reply(200, JSONObject().put("document_id", id).toString())
        },
        Route("GET", "/v2/patients/{id}/card/url") { request ->
            val patient = patients[request.params["id"]] ?: return@Route error(404, "404", "Patient not found")
            val field = if (request.query["cardType"].equals("PASSPORT", ignoreCase = true)) "passport_url" else "kk_url"
            signedUrl(patient.optString(field))
        },
        Route("GET", "/v2/patients/{id}/ktp") { request ->
            val patient = patients[request.params["id"]] ?: return@Route error(404, "404", "Patient not found")
            signedUrl(patient.optString("ktp"))
        },
        Route("POST", "/v1/ktp/details") { request ->
            val image = JSONObject(request.text()).optJSONObject("parameters")?.optString("ktp_image").orEmpty()
            val card = cardsByImage[digest(decodeDataUri(image))]
                ?: return@Route error(422, "1601", "The KTP could not be read")
            Reply(200, JSONObject().put("nik", card.nik).put("full_name", card.fullName).put("dob", card.dob).toString())
        },
        Route("POST", "/v2/ktp/verifydetails") { request -> verify(JSONObject(request.text())) },
        Route("POST", "/v1/ktp/verifydetails") { request -> verify(JSONObject(request.text())) },
    )

    private fun verify(body: JSONObject): Reply {
        val patientId = body.optString("user_id")
        val patient = patients[patientId] ?: return error(404, "404", "Patient not found")
        if ((failedAttempts[patientId] ?: 0) >= MAX_VERIFY_ATTEMPTS) return error(429, "429", "Too many attempts")
        val parameters = body.optJSONObject("parameters") ?: JSONObject()
        val nik = parameters.optString("nik")
        val card = cardsByImage.values.firstOrNull { it.nik == nik }
        val usedElsewhere = patients.values.any {
            it.optString("id") != patientId && it.optString("nik_number") == nik && it.optString("ktp_status") == "verified"
        }
        if (usedElsewhere) return failed(patientId, "10002", "NIK already verified on another profile")
        if (card == null || !card.fullName.equals(parameters.optString("full_name").trim(), ignoreCase = true) ||
            parameters.optString("dob") !in setOf(card.dob, isoDate(card.dob))
        ) {
            return failed(patientId, "10001", "KTP details do not match")
        }
        patient.put("ktp_status", "verified").put("nik_number", nik).put("full_name", card.fullName).put("dob", isoDate(card.dob))
        failedAttempts.remove(patientId)
        return Reply(200, JSONObject().put("message", "verified").toString())
    }

    private fun failed(patientId: String, code: String, message: String): Reply {
        failedAttempts.merge(patientId, 1, Int::plus)
        return error(400, code, message)
    }

    /** A card's "dd/MM/yyyy" date as "yyyy-MM-dd". */
    private fun isoDate(cardDate: String): String = cardDate.split("/").let { if (it.size == 3) "${it[2]}-${it[1]}-${it[0]}" else cardDate }

    private fun selfPatient(): JSONObject? =
        patients.values.firstOrNull { it.optString("relation").let { r -> r.isEmpty() || r.equals("SELF", true) } }

    private fun signedUrl(documentId: String): Reply =
        if (documentId.isEmpty() || documentId !in documents) error(404, "404", "No card")
        else Reply(200, JSONObject().put("signed_url", "${BackendServer.BASE_URL}v2/documents/$documentId").toString())

    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("statusCode", status).put("code", code).put("message", message).toString())

    private fun decodeDataUri(uri: String): ByteArray =
        runCatching { java.util.Base64.getDecoder().decode(uri.substringAfter("base64,")) }.getOrDefault(ByteArray(0))

    private fun digest(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    override fun reset() {
        patients.clear(); linkedAccounts.clear(); transactions.clear(); deletions.clear(); documents.clear()
        cardsByImage.clear(); failedAttempts.clear(); nextId.set(1)
    }
}
