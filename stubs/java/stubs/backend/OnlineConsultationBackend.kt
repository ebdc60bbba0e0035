package stubs.backend

import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the online consultation endpoints the doctor app calls (doctor/online through
 * GiliService and NewConsultationNetworkService, doctor/consultationHistory, doctor/prescriptionvalidation,
 * the private-practice status) at <base_url>. Consultations live in [ConsultationBackend.consultations]
 * (the v2 detail JSON: consultation {id, status, type, form, created_at, updated_at, appointment_at,
 * conversation_id, patient_id, follow_up}, patient {name}); validations in [ConsultationBackend.validations].
 *
 * - PUT /v1/consultations/{id}/accept takes a waiting request (status new_consultation) or a
 *   scheduled one: it becomes "started"; PUT .../reject (body {type, reason, comments}) makes it
 *   "rejected". 404 when unknown, 400 with code 5220 when it no longer waits.
 * - PUT /v4/consultations (body {platforms, statuses, forms, page}) lists the consultations whose
 *   type, status and form are among the given ones, most recently updated first, 20 a page.
 * - GET /v2/consultations/history?statuses&per_page&page_no lists the consultations in those
 *   statuses (newest first) with their rooms, as ConsultationHistoryResponse.
 * - GET /v1/validations?processing_status&per_page&page_no lists the validations in those
 *   processing statuses, newest first.
 * - Doctor calendar: GET /v1/doctor-calendars/slots?start_date&time_zone&slot_duration&slot_duration_unit
 *   cuts the doctor's shifts ([shifts]) of that day into slots of that length; GET
 *   /v1/doctor-calendars/pending-shift-events lists the shift check-ins still pending
 *   ([pendingShiftEvents]); PATCH /v1/doctor-calendars/shift-events/{externalId} {action} answers
 *   one (approved / rejected), 404 when unknown.
 * - PUT /v1/doctors/status {status, duration {unit, value}} sets the doctor's status ([doctorStatus]).
 */
object OnlineConsultationBackend : BackendPart {

    /** The doctor's shifts: {external_id, start_time, end_time, type} (epoch ms). */
    val shifts = CopyOnWriteArrayList<JSONObject>()

    /** Shift check-ins by event id: {id, event_id, start_time, end_time, type, status}. */
    val pendingShiftEvents = ConcurrentHashMap<String, JSONObject>()

    /** Rejections received, in order: {consultation_id, type, reason, comments}. */
    val rejections = CopyOnWriteArrayList<JSONObject>()

    /** The doctor's status as last set: {status, duration}. */
    @Volatile
    var doctorStatus: JSONObject? = null

    override fun reset() {
        shifts.clear()
        pendingShiftEvents.clear()
        rejections.clear()
        doctorStatus = null
    }

    private fun ok(body: Any = JSONObject()) = Reply(200, body.toString())
    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("code", code).put("message", message).toString())

    private fun body(request: Request): JSONObject =
        request.text().takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()

    private fun csv(value: String?): Set<String>? =
        value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()?.takeIf { it.isNotEmpty() }

    private fun strings(array: JSONArray?): Set<String>? =
        array?.let { list -> (0 until list.length()).map { list.getString(it) }.toSet() }?.takeIf { it.isNotEmpty() }

    private fun consultation(detail: JSONObject): JSONObject = detail.getJSONObject("consultation")

    private fun rooms(consultation: JSONObject): JSONArray {
        val roomId = consultation.optString("conversation_id")
        return if (roomId.isEmpty()) JSONArray()
        else JSONArray().put(JSONObject().put("id", 1).put("type", "peldavik").put("room_id", roomId).put("status", "active"))
    }

    /** One row of a consultation search (ConsultationSearch.Result). */
    private fun searchResult(detail: JSONObject): JSONObject {
        val consultation = consultation(detail)
        val patient = detail.optJSONObject("patient") ?: JSONObject()
        return JSONObject()
            .put("consultation_id", consultation.getString("id"))
            .put("external_id", consultation.optString("external_id", consultation.getString("id")))
            .put("customer_name", patient.optString("name"))
            .put("patient_id", consultation.optString("patient_id"))
            .put("consultation_status", consultation.optString("status"))
            .put("type", consultation.optString("type"))
            .put("form", consultation.optString("form", "walk_in"))
            .put("created_at", consultation.optLong("created_at"))
            .put("updated_at", consultation.optLong("updated_at"))
            .put("appointment_at", consultation.opt("appointment_at") ?: JSONObject.NULL)
            .put("follow_up", consultation.optBoolean("follow_up"))
            .put("validation_id", consultation.opt("validation_id") ?: JSONObject.NULL)
            .put("rooms", rooms(consultation))
    }

    private fun page(items: List<JSONObject>, page: Int, perPage: Int): Pair<JSONArray, Boolean> =
        JSONArray(items.drop((page - 1) * perPage).take(perPage)) to (items.size > page * perPage)

    private fun answer(request: Request, accept: Boolean): Reply {
        val detail = ConsultationBackend.consultations[request.params["consultationId"]]
            ?: return error(404, "404", "consultation not found")
        val status = consultation(detail).optString("status")
        if (status != "new_consultation" && status != "scheduled") {
            return error(400, "5220", "consultation is no longer waiting")
        }
        if (!accept) {
            rejections.add(body(request).put("consultation_id", request.params["consultationId"]))
        }
        val newStatus = if (accept) "started" else "rejected"
        consultation(detail).put("status", newStatus).put("updated_at", System.currentTimeMillis())
        (detail.optJSONObject("consultation_card") ?: JSONObject().also { detail.put("consultation_card", it) })
            .put("consultation_status", newStatus)
        return Reply(200)
    }

    private fun searchInProgress(request: Request): Reply {
        val query = body(request)
        val platforms = strings(query.optJSONArray("platforms"))
        val statuses = strings(query.optJSONArray("statuses"))
        val forms = strings(query.optJSONArray("forms"))
        val matching = ConsultationBackend.consultations.values.map { consultation(it) to it }.filter { (c, _) ->
            (platforms == null || c.optString("type") in platforms) &&
                (statuses == null || c.optString("status") in statuses) &&
                (forms == null || c.optString("form", "walk_in") in forms)
        }.sortedByDescending { (c, _) -> c.optLong("updated_at") }.map { searchResult(it.second) }
        val (result, next) = page(matching, query.optInt("page", 1).coerceAtLeast(1), 20)
        return ok(JSONObject().put("result", result).put("next_page", next))
    }

    private fun history(request: Request): Reply {
        val statuses = csv(request.query["statuses"])
        val perPage = request.query["per_page"]?.toIntOrNull() ?: 20
        val pageNo = request.query["page_no"]?.toIntOrNull() ?: 1
        val matching = ConsultationBackend.consultations.values.filter {
            statuses == null || consultation(it).optString("status") in statuses
        }.sortedByDescending { consultation(it).optLong("created_at") }.map { detail ->
            val c = consultation(detail)
            JSONObject()
                .put("consultation_status", c.optString("status"))
                .put("customer_name", detail.optJSONObject("patient")?.optString("name") ?: "")
                .put("consultation_id", c.getString("id"))
                .put("rooms", rooms(c))
                .put("created_at", c.optLong("created_at"))
                .put("updated_at", c.optLong("updated_at"))
                .put("type", c.optString("type"))
                .put("form", c.optString("form", "walk_in"))
                .put("follow_up", c.optBoolean("follow_up"))
                .put("start_time", c.opt("appointment_at") ?: JSONObject.NULL)
        }
        val (result, next) = page(matching, pageNo, perPage)
        return ok(JSONObject().put("result", result).put("total_count", matching.size).put("next_page", next))
    }

    private fun validations(request: Request): Reply {
        val statuses = csv(request.query["processing_status"])
        val perPage = request.query["per_page"]?.toIntOrNull() ?: 20
        val pageNo = request.query["page_no"]?.toIntOrNull() ?: 1
        val matching = ConsultationBackend.validations.values.filter {
            statuses == null || it.optString("processing_status") in statuses
        }.sortedByDescending { it.optLong("created_at") }
        val (result, next) = page(matching, pageNo, perPage)
        return ok(JSONObject().put("result", result).put("next_page", next))
    }

    private fun slots(request: Request): Reply {
        val zone = request.query["time_zone"]?.takeIf { it.isNotEmpty() }?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
        val day = request.query["start_date"]?.let { LocalDate.parse(it) } ?: return error(400, "400", "start_date required")
        val dayStart = day.atStartOfDay(zone).toInstant().toEpochMilli()
        val dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        val duration = request.query["slot_duration"]?.toLongOrNull()
        val unit = request.query["slot_duration_unit"]?.let { runCatching { TimeUnit.valueOf(it.uppercase()) }.getOrNull() }
        val slotLength = if (duration != null && unit != null) unit.toMillis(duration) else null
        val result = JSONArray()
        shifts.filter { it.getLong("start_time") < dayEnd && it.getLong("end_time") > dayStart }
            .sortedBy { it.getLong("start_time") }
            .forEach { shift ->
                val end = shift.getLong("end_time")
                var start = shift.getLong("start_time")
                var index = 0
                while (start < end) {
                    val slotEnd = if (slotLength == null || slotLength <= 0) end else minOf(end, start + slotLength)
                    result.put(
                        JSONObject().put("external_id", "${shift.getString("external_id")}-${index++}")
                            .put("start_time", start).put("end_time", slotEnd).put("type", shift.optString("type", "shift"))
                    )
                    start = slotEnd
                }
            }
        return Reply(200, result.toString())
    }

    private fun answerShiftEvent(request: Request): Reply {
        val event = pendingShiftEvents[request.params["externalId"]] ?: return error(404, "404", "shift event not found")
        event.put("status", body(request).optString("action"))
        return ok(event)
    }

    override val routes: List<Route> = listOf(
        Route("PUT", "/v1/consultations/{consultationId}/accept") { answer(it, accept = true) },
        Route("PUT", "/v1/consultations/{consultationId}/reject") { answer(it, accept = false) },
        Route("PUT", "/v4/consultations") { searchInProgress(it) },
        Route("GET", "/v2/consultations/history") { history(it) },
        Route("GET", "/v1/validations") { validations(it) },
        Route("GET", "/v1/doctor-calendars/slots") { slots(it) },
        Route("GET", "/v1/doctor-calendars/pending-shift-events") {
            Reply(200, JSONArray(pendingShiftEvents.values.filter { it.optString("status", "pending") == "pending" }).toString())
        },
        Route("PATCH", "/v1/doctor-calendars/shift-events/{externalId}") { answerShiftEvent(it) },
        Route("PUT", "/v1/doctors/status") { request ->
            doctorStatus = body(request)
            ok(JSONObject().put("status", doctorStatus!!.optString("status")))
        },
    )
}
