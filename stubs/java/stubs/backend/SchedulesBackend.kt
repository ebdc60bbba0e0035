package stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the doctor's own-data endpoints of the drawer features:
 * - Schedules (DoctorSchedulesNetworkService): PUT /v1/doctor-calendars/events {start_time, end_time,
 *   entities} lists the doctor's calendar with its events in the range; POST adds a shift
 *   {action_type, event, participants} (refused with code 5015 and the overlapped event's times as params
 *   when it overlaps an active event of its type, so a break may lie inside a shift); PATCH changes or
 *   cancels one {action_type, event} (matched by event.external_id). The doctor's status
 *   (PUT /v1/doctors/status) is OnlineConsultationBackend's.
 * - Templates (TemplateNetworkService): GET /v1/template-categories/templates, POST
 *   /v1/template-categories/{cid}/templates [ {message, shortcut, status} ], PATCH
 *   .../templates/{tid} (status "inactive" is the soft delete: the template leaves the list).
 * - Bug report (GiliService.uploadErrorLog): POST /v1/files/error_log, the zipped logs as the body.
 */
object SchedulesBackend : BackendPart {

    /** Calendar events by external_id (EventApi JSON). */
    val events = ConcurrentHashMap<String, JSONObject>()

    /** Template categories by category_id (TemplateCategoryApi JSON, templates included). */
    val templateCategories = ConcurrentHashMap<String, JSONObject>()

    /** Error-log uploads, in order. */
    val errorLogs: MutableList<ByteArray> = CopyOnWriteArrayList()

    private val ids = AtomicLong(1)

    /**
     * Adds a template category; [names] are its display names keyed by language code, as the app reads
     * them (e.g. "en" to "Greetings", "id" to "Salam").
     */
    fun addTemplateCategory(id: String, names: Map<String, String>, displayOrder: Int) {
        templateCategories[id] = JSONObject()
            .put("category_id", id)
            .put("status", "active")
            .put("display_order", displayOrder)
            .put("display_name", JSONObject(names))
            .put("created_at", 1L)
            .put("updated_at", 1L)
            .put("templates", JSONArray())
    }

    private fun ok(body: Any) = Reply(200, body.toString())
    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("code", code).put("message", message).toString())

    private fun body(request: Request): String = request.text().ifEmpty { "{}" }

    /** The event's participants as the calendar keeps them: each one required, its rsvp accepted. */
    private fun participants(sent: JSONArray): JSONArray {
        for (i in 0 until sent.length()) {
            val participant = sent.getJSONObject(i)
            if (!participant.has("participant_required")) participant.put("participant_required", "required")
            if (!participant.has("rsvp")) participant.put("rsvp", "accepted")
        }
        return sent
    }

    private fun templatesOf(category: JSONObject): List<JSONObject> {
        val list = category.getJSONArray("templates")
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    override val routes: List<Route> = listOf(
        Route("PUT", "/v1/doctor-calendars/events") { request ->
            val body = JSONObject(body(request))
            val start = body.optLong("start_time")
            val end = body.optLong("end_time", Long.MAX_VALUE)
            val inRange = events.values
                .filter { it.optLong("start_time") < end && it.optLong("end_time") > start }
                .filter { it.optString("status") != "inactive" }
                .sortedBy { it.optLong("start_time") }
            val calendar = JSONObject()
                .put("default_time_zone", "Asia/Jakarta")
                .put("status", "active")
                .put("external_id", "calendar-1")
            ok(JSONArray().put(JSONObject().put("calendar", calendar).put("events", JSONArray(inRange))))
        },
        Route("POST", "/v1/doctor-calendars/events") { request ->
            val body = JSONObject(body(request))
            val event = body.optJSONObject("event")
            val overlapped = event?.let { sent ->
                events.values.firstOrNull {
                    it.optString("status") != "inactive" && it.optString("type") == sent.optString("type") &&
                        it.optLong("start_time") < sent.optLong("end_time") &&
                        it.optLong("end_time") > sent.optLong("start_time")
                }
            }
            when {
                event == null -> error(400, "400", "event missing")
                event.optLong("end_time") <= event.optLong("start_time") -> error(400, "5301", "invalid time range")
                overlapped != null -> Reply(
                    400, JSONObject().put("code", "5015").put("message", "shift overlaps another shift").put(
                        "params", JSONObject().put("start_time", overlapped.getLong("start_time")).put("end_time", overlapped.getLong("end_time"))
                    ).toString()
                )
                else -> {
                    val id = "event-${ids.getAndIncrement()}"
                    event.put("external_id", id)
                        .put("action_type", body.optString("action_type"))
                        .put("participants", participants(body.optJSONArray("participants") ?: JSONArray()))
                        .put("request_status", "approved")
                        .put("created_at", System.currentTimeMillis())
                    if (!event.has("status")) event.put("status", "active")
                    events[id] = event
                    ok(JSONObject().put("external_id", id))
                }
            }
        },
        Route("PATCH", "/v1/doctor-calendars/events") { request ->
            val body = JSONObject(body(request))
            val changed = body.optJSONObject("event") ?: JSONObject()
            val stored = events[changed.optString("external_id")]
            if (stored == null) {
                error(404, "404", "event not found")
            } else {
                changed.keys().forEach { key -> stored.put(key, changed.get(key)) }
                if (body.optString("action_type") == "delete") stored.put("status", "inactive")
                stored.put("updated_at", System.currentTimeMillis())
                ok(JSONObject().put("external_id", stored.getString("external_id")))
            }
        },
        Route("GET", "/v1/template-categories/templates") { _ ->
            val list = templateCategories.values.sortedBy { it.optInt("display_order") }.map { category ->
                JSONObject(category.toString()).put(
                    "templates", JSONArray(templatesOf(category).filter { it.optString("status") != "inactive" })
                )
            }
            ok(JSONArray(list))
        },
        Route("POST", "/v1/template-categories/{categoryId}/templates") { request ->
            val category = templateCategories[request.params["categoryId"]]
            if (category == null) {
                error(404, "404", "category not found")
            } else {
                val sent = JSONArray(request.text().ifEmpty { "[]" })
                val created = JSONArray()
                for (i in 0 until sent.length()) {
                    val item = sent.getJSONObject(i)
                    val now = System.currentTimeMillis()
                    val template = JSONObject()
                        .put("id", "template-${ids.getAndIncrement()}")
                        .put("shortcut", item.optString("shortcut"))
                        .put("message", item.optString("message"))
                        .put("status", item.optString("status").ifEmpty { "active" })
                        .put("created_at", now)
                        .put("updated_at", now)
                    category.getJSONArray("templates").put(template)
                    created.put(template)
                }
                ok(created)
            }
        },
        Route("PATCH", "/v1/template-categories/{categoryId}/templates/{templateId}") { request ->
            val template = templateCategories[request.params["categoryId"]]?.let { category ->
                templatesOf(category).firstOrNull { it.optString("id") == request.params["templateId"] }
            }
            if (template == null) {
                error(404, "404", "template not found")
            } else {
                val changed = JSONObject(body(request))
                listOf("shortcut", "message", "status").forEach { key ->
                    if (changed.has(key) && !changed.isNull(key)) template.put(key, changed.get(key))
                }
                template.put("updated_at", System.currentTimeMillis())
                ok(template)
            }
        },
        Route("POST", "/v1/files/error_log") { request ->
            errorLogs.add(request.body)
            ok(JSONObject().put("status", "uploaded"))
        }
    )

    override fun reset() {
        events.clear()
        templateCategories.clear()
        errorLogs.clear()
    }
}
