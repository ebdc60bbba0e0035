package stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the offline (in-clinic) consultation endpoints the doctor app calls through GiliService
 * (doctor/offline, network/service/OfflineConsultationClient) at <base_url>: patient accounts found by
 * phone number with their family members, and offline consultations.
 *
 * - GET /v1/patients?phone_number answers the account of that number (id, user_id, first_name,
 *   last_name, gender, dob, phone, weight, height, "patients": its members, the "self" one included);
 *   an unknown number answers 404 with code 5064 (not found).
 * - POST /v1/user-patients/{userId}/patients adds a family member to the account and answers it with
 *   its new patient_id; PATCH /v1/user-patients/{userId}/patients/{patientId} changes one;
 *   PATCH /v1/patients/{id} (the user id or the "self" patient id) changes the account holder. 404 when unknown.
 * - POST /v2/consultations ({"patient", "packages", "patient_id"}) starts an offline consultation:
 *   the patient's account is found by phone number or opened (its holder becomes the "self"
 *   member), the consultation is stored in [ConsultationBackend] (so GET /v2/consultations/{id},
 *   PUT .../complete|close|cancel work on it) and answered as consultation, consultation_card and
 *   patient.
 * - GET /v2/consultations lists the consultations stored in [ConsultationBackend] (the offline
 *   list and history, the online New tab, the waiting-request poller and patient history all call
 *   it): filtered by the given consultation_types, statuses, forms (none stored counts as walk_in),
 *   patient_id, updated_at_start (updated_at at or after it) and start_/end_appointment_time
 *   (appointment_at within), ordered on updated_at by sort_order (desc unless "asc"), paged by
 *   per_page/page_no ({"result": [{consultation_id, consultation_status, customer_name,
 *   phone_number, type, form, appointment_at, patient_id, external_id, follow_up, created_at,
 *   updated_at, rooms (a "peldavik" room for its conversation_id)}], "next_page"}).
 */
object OfflineConsultationBackend : BackendPart {

    /** Patient accounts by user id: the account JSON GET /v1/patients answers. */
    val accounts = ConcurrentHashMap<String, JSONObject>()

    private val ids = AtomicLong(1)

    override fun reset() {
        accounts.clear()
    }

    private fun ok(body: Any = JSONObject()) = Reply(200, body.toString())
    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("code", code).put("message", message).toString())

    private fun body(request: Request): JSONObject =
        request.text().takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()

    private fun members(account: JSONObject): JSONArray =
        account.optJSONArray("patients") ?: JSONArray().also { account.put("patients", it) }

    private fun accountByPhone(phone: String): JSONObject? =
        accounts.values.firstOrNull { it.optString("phone") == phone }

    private fun member(account: JSONObject, patientId: String): JSONObject? {
        val list = members(account)
        return (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull { it.optString("patient_id") == patientId }
    }

    private val patientFields = listOf("name", "gender", "age", "date_of_birth", "email", "weight", "height", "relation")

    /** Copies the patient fields the app sends (a Patient body) onto [target]. */
    private fun copyPatient(from: JSONObject, target: JSONObject) {
        patientFields.filter { from.has(it) && !from.isNull(it) }.forEach { target.put(it, from.get(it)) }
        // The service keeps a date of birth: an age sent without one means born that many years ago.
        if (from.has("age") && !from.isNull("age") && !from.has("date_of_birth")) {
            target.put("date_of_birth", java.time.LocalDate.now().minusYears(from.getLong("age")).toString())
        }
        if (from.has("phone_number") && !from.isNull("phone_number")) target.put("phone_number", from.getString("phone_number"))
    }

    /** The account holder's own fields follow its "self" member. */
    private fun syncHolder(account: JSONObject, self: JSONObject) {
        val name = self.optString("name")
        account.put("name", name)
        account.put("first_name", name.substringBefore(' '))
        account.put("last_name", name.substringAfter(' ', ""))
        account.put("gender", self.optString("gender"))
        account.put("dob", self.optString("date_of_birth"))
        account.put("weight", self.opt("weight") ?: JSONObject.NULL)
        account.put("height", self.opt("height") ?: JSONObject.NULL)
    }

    private fun openAccount(patient: JSONObject): JSONObject {
        val userId = "user-${ids.getAndIncrement()}"
        val phone = patient.optString("phone_number")
        val self = JSONObject().put("patient_id", "patient-${ids.getAndIncrement()}").put("relation", "self")
        copyPatient(patient, self)
        self.put("relation", "self").put("phone_number", phone)
        val account = JSONObject().put("id", userId).put("user_id", userId).put("phone", phone)
            .put("email", "").put("patients", JSONArray().put(self))
        syncHolder(account, self)
        accounts[userId] = account
        return account
    }

    private fun searchPatient(request: Request): Reply {
        val account = accountByPhone(request.query["phone_number"].orEmpty())
            ?: return error(404, "5064", "patient not found")
        return ok(account)
    }

    private fun addMember(request: Request): Reply {
        val account = accounts[request.params["userId"]] ?: return error(404, "5005", "user not found")
        val patient = JSONObject().put("patient_id", "patient-${ids.getAndIncrement()}")
        copyPatient(body(request), patient)
        if (!patient.has("phone_number")) patient.put("phone_number", account.optString("phone"))
        members(account).put(patient)
        return ok(patient)
    }

    private fun updateMember(request: Request): Reply {
        val account = accounts[request.params["userId"]] ?: return error(404, "5005", "user not found")
        val patient = member(account, request.params["patientId"].orEmpty())
            ?: return error(404, "5064", "patient not found")
        copyPatient(body(request), patient)
        if (patient.optString("relation").equals("self", ignoreCase = true)) syncHolder(account, patient)
        return Reply(204)
    }

    private fun updateHolder(request: Request): Reply {
        // The app sends the account's own ("self") patient id here, or its user id.
        val id = request.params["userId"].orEmpty()
        val account = accounts[id] ?: accounts.values.firstOrNull { member(it, id) != null }
            ?: return error(404, "5005", "user not found")
        val list = members(account)
        val self = (0 until list.length()).map { list.getJSONObject(it) }
            .firstOrNull { it.optString("relation").equals("self", ignoreCase = true) }
            ?: JSONObject().put("patient_id", "patient-${ids.getAndIncrement()}").put("relation", "self")
                .also { list.put(it) }
        copyPatient(body(request), self)
        self.put("relation", "self")
        syncHolder(account, self)
        return Reply(204)
    }

    private fun createConsultation(request: Request): Reply {
        val requestBody = body(request)
        val sent = requestBody.optJSONObject("patient") ?: return error(400, "400", "patient missing")
        val phone = sent.optString("phone_number")
        val account = accountByPhone(phone) ?: openAccount(sent)
        val patientId = requestBody.optString("patient_id").ifEmpty { sent.optString("patient_id") }
        val patient = patientId.takeIf { it.isNotEmpty() }?.let { member(account, it) }
            ?: members(account).let { list ->
                (0 until list.length()).map { list.getJSONObject(it) }
                    .firstOrNull { it.optString("relation").equals(sent.optString("relation", "self"), ignoreCase = true) }
            }
            ?: member(account, members(account).getJSONObject(0).optString("patient_id"))!!
        val now = System.currentTimeMillis()
        val id = "offline-${ids.getAndIncrement()}"
        val packages = requestBody.optJSONArray("packages") ?: JSONArray()
        val consultation = JSONObject().put("id", id).put("type", "offline").put("status", "started")
            .put("patient_id", patient.optString("patient_id")).put("start_time", now.toString())
            .put("created_at", now).put("updated_at", now)
            .put("packages", JSONArray((0 until packages.length()).map {
                JSONObject().put("package_id", packages.getJSONObject(it).optString("package_id"))
            }))
        val card = JSONObject().put("consultation_id", id).put("consultation_status", "started")
            .put("customer_name", patient.optString("name")).put("type", "offline").put("created_at", now)
        val patientJson = JSONObject(patient.toString()).put("phone_number", account.optString("phone"))
        val detail = JSONObject().put("consultation", consultation).put("consultation_card", card).put("patient", patientJson)
        ConsultationBackend.addConsultation(detail)
        return ok(detail)
    }

    private fun searchConsultations(request: Request): Reply {
        fun set(name: String) = request.query[name]?.split(',')?.filter { it.isNotBlank() }?.toSet()?.takeIf { it.isNotEmpty() }
        val types = set("consultation_types")
        val statuses = set("statuses")
        val forms = set("forms")
        val patientId = request.query["patient_id"].orEmpty()
        val updatedSince = request.query["updated_at_start"]?.toLongOrNull()
        val appointmentFrom = request.query["start_appointment_time"]?.toLongOrNull()
        val appointmentTo = request.query["end_appointment_time"]?.toLongOrNull()
        val perPage = request.query["per_page"]?.toIntOrNull() ?: 10
        val page = request.query["page_no"]?.toIntOrNull() ?: 1
        fun form(consultation: JSONObject) = consultation.optString("form").ifEmpty { "walk_in" }
        val matching = ConsultationBackend.consultations.values.filter { detail ->
            val consultation = detail.getJSONObject("consultation")
            val appointmentAt = consultation.optLong("appointment_at", -1)
            (types == null || consultation.optString("type") in types) &&
                (statuses == null || consultation.optString("status") in statuses) &&
                (forms == null || form(consultation) in forms) &&
                (patientId.isEmpty() || consultation.optString("patient_id") == patientId) &&
                (updatedSince == null || consultation.optLong("updated_at") >= updatedSince) &&
                (appointmentFrom == null || appointmentAt >= appointmentFrom) &&
                (appointmentTo == null || (appointmentAt in 0..appointmentTo))
        }.sortedBy { it.getJSONObject("consultation").optLong("updated_at") }
            .let { if (request.query["sort_order"] == "asc") it else it.reversed() }
        val pageItems = matching.drop((page - 1) * perPage).take(perPage)
        val result = JSONArray(pageItems.map { detail ->
            val consultation = detail.getJSONObject("consultation")
            val patient = detail.optJSONObject("patient") ?: JSONObject()
            val rooms = JSONArray()
            consultation.optString("conversation_id").takeIf { it.isNotEmpty() }?.let {
                rooms.put(JSONObject().put("type", "peldavik").put("room_id", it))
            }
            JSONObject().put("consultation_id", consultation.getString("id"))
                .put("consultation_status", consultation.optString("status"))
                .put("customer_name", patient.optString("name"))
                .put("phone_number", patient.optString("phone_number"))
                .put("type", consultation.optString("type"))
                .put("form", form(consultation))
                .put("appointment_at", consultation.opt("appointment_at") ?: JSONObject.NULL)
                .put("patient_id", consultation.optString("patient_id"))
                .put("external_id", consultation.opt("external_id") ?: JSONObject.NULL)
                .put("follow_up", consultation.opt("follow_up") ?: JSONObject.NULL)
                .put("created_at", consultation.optLong("created_at"))
                .put("updated_at", consultation.optLong("updated_at"))
                .put("rooms", rooms)
        })
        return ok(JSONObject().put("result", result).put("next_page", matching.size > page * perPage))
    }

    override val routes: List<Route> = listOf(
        Route("GET", "/v1/patients") { searchPatient(it) },
        Route("POST", "/v1/user-patients/{userId}/patients") { addMember(it) },
        Route("PATCH", "/v1/user-patients/{userId}/patients/{patientId}") { updateMember(it) },
        Route("PATCH", "/v1/patients/{userId}") { updateHolder(it) },
        Route("POST", "/v2/consultations") { createConsultation(it) },
        Route("GET", "/v2/consultations") { searchConsultations(it) },
    )
}
