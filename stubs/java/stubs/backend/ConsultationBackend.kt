package stubs.backend

import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the consultation back end that doctor/consultation calls (DoctorConsultationService
 * at <base_url>): consultations with their rooms, notes, payments, AIDA documents and validations,
 * kept in memory.
 *
 * - Consultations: a test (or the app's own create flow) stores one with [addConsultation]; GET
 *   /v2/consultations/{id} answers its detail (consultation, consultation_card, patient), 404 when
 *   unknown. PUT /v1/consultations/{id}/close|complete|leave|invoke|cancel move its status (a
 *   closed or completed consultation answers 400 with code 5223 to complete again, as the app
 *   expects for "already ended"; close follows complete, so it closes a completed one). GET /v1/consultations/room/{room_id} finds it by chat room.
 * - Calls: POST /v1/consultations/{id}/rooms/agora opens an Agora room for it (a new room id and
 *   token), listed as active in its consultation_card.rooms; GET .../rooms/{roomId}/token gives a
 *   fresh token for a room it opened, else 404.
 * - Conversations: PUT /v1/conversations/{id}/status/{blockStatus} blocks or unblocks the patient;
 *   GET /v1/conversations/{id}/payments lists the payment requests made in its consultations. A
 *   private practice's conversation is a consultation with consultation.external_id: GET
 *   /v1/conversations?page_no&per_page lists them (newest first) and GET /v1/conversations/{id}
 *   answers one with its consultation id; status is the patient's (active unless blocked).
 * - Notes: POST /v1/consultations/{id}/notes adds the body's notes (each list under its key, e.g.
 *   doctor_note, follow_up) to the consultation's consultation_notes, each stamped with its created_at
 *   and, first sent, its revise_version 0; PUT replaces them (a revision); a sent
 *   medical_recommendation list is also answered as the consultation's medical_recommendations
 *   (what apotik lite orders), a sent prescription validity
 *   is issued (status, redemption_left, expiry_date), and the first notes sent open the 48-hour
 *   revise window (consultation.attributes.max_revise_note_time, epoch ms). POST
 *   .../notes/{type}/note-detail-requests opens a revision request. POST .../review and
 *   PUT .../erx/{action} record the eRx review; POST .../payments creates a payment request.
 * - AIDA: GET|POST .../aida/documents, PUT .../aida/documents/cancel|regenerate-erx,
 *   PUT .../aida/take-over.
 * - Validations: GET /v1/validations/{id}, GET .../documents, POST .../notes, POST .../review.
 * - Chat identity: POST /v1/chat/identity-token {nonce} signs the doctor of the bearer token into
 *   the chat server ([ChatBackend.identityToken]).
 */
object ConsultationBackend : BackendPart {

    /** Consultations by id: the detail JSON that GET /v2/consultations/{id} answers. */
    val consultations = ConcurrentHashMap<String, JSONObject>()

    /** Validations by id: the summary JSON of GET /v1/validations/{id}. */
    val validations = ConcurrentHashMap<String, JSONObject>()

    /** Agora rooms opened, by room id, with their consultation id. */
    val callRooms = ConcurrentHashMap<String, String>()

    /** Payment requests made, in order (consultation_id, conversation_id, amount ...). */
    val payments = CopyOnWriteArrayList<JSONObject>()

    /** eRx reviews and actions recorded, in order. */
    val reviews = CopyOnWriteArrayList<JSONObject>()

    /** Patient block states by conversation id. */
    val blockStatuses = ConcurrentHashMap<String, String>()

    /** AIDA documents by consultation id. */
    val aidaDocuments = ConcurrentHashMap<String, JSONObject>()

    private val ids = AtomicLong(1)

    /**
     * Stores a consultation; [detail] is the v2 detail JSON (at least consultation.id). Its chat
     * room id (consultation.conversation_id) lets GET /v1/consultations/room/{room_id} find it.
     */
    fun addConsultation(detail: JSONObject) {
        val id = detail.getJSONObject("consultation").getString("id")
        consultations[id] = detail
    }

    override fun reset() {
        consultations.clear()
        validations.clear()
        callRooms.clear()
        payments.clear()
        reviews.clear()
        blockStatuses.clear()
        aidaDocuments.clear()
    }

    private fun ok(body: Any = JSONObject()) = Reply(200, body.toString())
    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("code", code).put("message", message).toString())

    private fun consultationOf(request: Request, name: String = "consultationId"): JSONObject? =
        consultations[request.params[name]]

    private fun body(request: Request): JSONObject =
        request.text().takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()

    private fun setStatus(detail: JSONObject, status: String) {
        detail.getJSONObject("consultation").put("status", status)
        val card = detail.optJSONObject("consultation_card") ?: JSONObject().also { detail.put("consultation_card", it) }
        card.put("consultation_status", status)
    }

    private fun status(detail: JSONObject): String =
        detail.getJSONObject("consultation").optString("status")

    private fun statusChange(newStatus: String, refuseEnded: Boolean): (Request) -> Reply = { request ->
        val detail = consultationOf(request)
        when {
            detail == null -> error(404, "404", "consultation not found")
            refuseEnded && status(detail) in setOf("closed", "completed") ->
                error(400, "5223", "consultation already ended")
            else -> {
                setStatus(detail, newStatus)
                ok(JSONObject().put("id", request.params["consultationId"]).put("status", newStatus))
            }
        }
    }

    private fun notesOf(detail: JSONObject): JSONObject {
        val consultation = detail.getJSONObject("consultation")
        return consultation.optJSONObject("consultation_notes")
            ?: JSONObject().also { consultation.put("consultation_notes", it) }
    }

    /**
     * Adds (or, when [replace], replaces) the notes of the body. The app sends each kind under its
     * own key ({"doctor_note": [...]}, {"follow_up": [...]}, {"referral": [...]},
     * {"rest_recommendation": [...]}, {"medical_recommendation": [...], "prescription": [...]}),
     * the same keys consultation_notes answers them under, each item with its created_at (epoch ms)
     * as the summary's cards read it and, first sent, its revise_version 0 (the chat's cards show
     * the items of their own version); "reason" (a revision's) is kept apart. A sent prescription
     * also becomes the consultation's medical_recommendations, the products a pharmacy order is
     * built from.
     */
    private fun writeNotes(replace: Boolean): (Request) -> Reply = { request ->
        val detail = consultationOf(request)
        if (detail == null) {
            error(404, "404", "consultation not found")
        } else {
            val body = body(request)
            val notes = notesOf(detail)
            val id = ids.getAndIncrement().toString()
            val now = System.currentTimeMillis()
            body.keys().asSequence().filter { body.opt(it) is JSONArray }.toList().forEach { type ->
                val list = if (replace) JSONArray() else notes.optJSONArray(type) ?: JSONArray()
                val items = body.getJSONArray(type)
                for (i in 0 until items.length()) {
                    val item = items.opt(i)
                    if (item is JSONObject && !item.has("id")) item.put("id", id)
                    if (item is JSONObject && !item.has("created_at")) item.put("created_at", now)
                    if (item is JSONObject && !replace && !item.has("revise_version")) item.put("revise_version", 0)
                    if (item is JSONObject && type == "prescription") issue(item, now)
                    list.put(item)
                }
                notes.put(type, list)
            }
            body.optJSONArray("medical_recommendation")?.let { detail.getJSONObject("consultation").put("medical_recommendations", recommendations(it)) }
            val consultation = detail.getJSONObject("consultation")
            val attributes = consultation.optJSONObject("attributes") ?: JSONObject().also { consultation.put("attributes", it) }
            if (!attributes.has("max_revise_note_time")) attributes.put("max_revise_note_time", (now + 48 * 3_600_000L).toString())
            ok(JSONObject().put("id", id))
        }
    }

    /**
     * Issues a sent prescription's validity (expiry_time_value, expiry_time_unit, max_redeem_count):
     * valid, redeemable max_redeem_count times, until expiry_date (epoch ms) counted from [now].
     */
    private fun issue(validity: JSONObject, now: Long) {
        val unit = ChronoUnit.valueOf(validity.getString("expiry_time_unit"))
        val expiry = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).plus(validity.getLong("expiry_time_value"), unit)
        validity.put("status", "valid").put("redemption_left", validity.getInt("max_redeem_count"))
            .put("expiry_date", expiry.toInstant().toEpochMilli())
    }

    /**
     * The products of a sent prescription as the consultation lists them for ordering
     * (medical_recommendations): type, product_id, product_name, quantity and the selling unit as
     * the description.
     */
    private fun recommendations(sent: JSONArray): JSONArray {
        val list = JSONArray()
        for (i in 0 until sent.length()) {
            val item = sent.optJSONObject(i) ?: continue
            if (item.optString("product_id").isEmpty()) continue
            list.put(
                JSONObject().put("type", item.opt("type")).put("product_id", item.getString("product_id"))
                    .put("product_name", item.opt("product_name")).put("description", item.opt("selling_unit"))
                    .put("quantity", item.optInt("quantity", 1))
            )
        }
        return list
    }

    override val routes: List<Route> = listOf(
        Route("GET", "/v2/consultations/{consultationId}") { request ->
            consultationOf(request)?.let { ok(it) } ?: error(404, "404", "consultation not found")
        },
        Route("GET", "/v1/consultations/room/{room_id}") { request ->
            val roomId = request.params["room_id"]
            consultations.values.firstOrNull {
                it.getJSONObject("consultation").optString("conversation_id") == roomId
            }?.let {
                ok(JSONObject().put("consultation_id", it.getJSONObject("consultation").getString("id")).put("room_id", roomId))
            } ?: error(404, "404", "no consultation for this room")
        },
        Route("PUT", "/v1/consultations/{consultationId}/close", statusChange("closed", refuseEnded = false)),
        Route("PUT", "/v1/consultations/{consultationId}/complete", statusChange("completed", refuseEnded = true)),
        Route("PUT", "/v1/consultations/{consultationId}/leave", statusChange("completed", refuseEnded = false)),
        Route("PUT", "/v1/consultations/{consultationId}/invoke", statusChange("started", refuseEnded = true)),
        Route("PUT", "/v1/consultations/{consultationId}/cancel", statusChange("cancelled", refuseEnded = true)),
        Route("PUT", "/v1/consultations/{consultationId}/erx/{erx_action}") { request ->
            if (consultationOf(request) == null) {
                error(404, "404", "consultation not found")
            } else {
                reviews.add(body(request).put("consultation_id", request.params["consultationId"]).put("action", request.params["erx_action"]))
                ok()
            }
        },
        Route("POST", "/v1/consultations/{consultationId}/rooms/agora") { request ->
            val detail = consultationOf(request)
            if (detail == null) {
                error(404, "404", "consultation not found")
            } else {
                val roomId = "room-" + ids.getAndIncrement()
                callRooms[roomId] = request.params["consultationId"]!!
                val card = detail.optJSONObject("consultation_card") ?: JSONObject().also { detail.put("consultation_card", it) }
                val rooms = card.optJSONArray("rooms") ?: JSONArray().also { card.put("rooms", it) }
                rooms.put(JSONObject().put("type", "agora").put("room_id", roomId).put("status", "active"))
                ok(agoraRoom(roomId, request.query["type"] ?: "video"))
            }
        },
        Route("GET", "/v1/consultations/{consultationId}/rooms/{roomId}/token") { request ->
            if (callRooms[request.params["roomId"]] != request.params["consultationId"]) {
                error(404, "404", "room not found")
            } else {
                ok(agoraRoom(request.params["roomId"]!!, "video"))
            }
        },
        Route("PUT", "/v1/conversations/{conversationId}/status/{blockStatus}") { request ->
            val conversationId = request.params["conversationId"]!!
            blockStatuses[conversationId] = request.params["blockStatus"]!!
            ok(JSONObject().put("conversation_id", conversationId).put("status", blockStatuses[conversationId]))
        },
        Route("POST", "/v1/consultations/{consultationId}/notes", writeNotes(replace = false)),
        Route("PUT", "/v1/consultations/{consultationId}/notes", writeNotes(replace = true)),
        Route("POST", "/v1/consultations/{consultationId}/notes/{type}/note-detail-requests") { request ->
            if (consultationOf(request) == null) {
                error(404, "404", "consultation not found")
            } else {
                ok(JSONObject().put("id", ids.getAndIncrement().toString()).put("type", request.params["type"]).put("status", "requested"))
            }
        },
        Route("POST", "/v1/consultations/{consultationId}/review") { request ->
            if (consultationOf(request) == null) {
                error(404, "404", "consultation not found")
            } else {
                reviews.add(body(request).put("consultation_id", request.params["consultationId"]))
                ok()
            }
        },
        Route("POST", "/v1/consultations/{consultationId}/payments") { request ->
            val detail = consultationOf(request)
            if (detail == null) {
                error(404, "404", "consultation not found")
            } else {
                val fee = body(request)
                val payment = JSONObject().put("id", ids.getAndIncrement())
                    .put("consultation_id", request.params["consultationId"])
                    .put("conversation_id", detail.getJSONObject("consultation").optString("conversation_id"))
                    .put("amount", fee.optDouble("consultation_fee", 0.0))
                    .put("status", "pending")
                payments.add(payment)
                ok(payment)
            }
        },
        Route("GET", "/v1/conversations") { request ->
            val perPage = request.query["per_page"]?.toIntOrNull() ?: 10
            val page = request.query["page_no"]?.toIntOrNull() ?: 1
            val all = conversations().sortedByDescending { it.getLong("last_message_time") }
            val list = JSONArray()
            all.drop((page - 1) * perPage).take(perPage).forEach { list.put(it) }
            ok(JSONObject().put("result", list).put("next_page", all.size > page * perPage).put("total_count", all.size))
        },
        Route("GET", "/v1/conversations/{conversationId}") { request ->
            conversations().firstOrNull { it.getString("external_id") == request.params["conversationId"] }?.let { ok(it) }
                ?: error(404, "404", "conversation not found")
        },
        Route("GET", "/v1/conversations/{conversationId}/payments") { request ->
            val list = JSONArray()
            payments.filter { it.optString("conversation_id") == request.params["conversationId"] }.forEach { list.put(it) }
            ok(JSONObject().put("result", list))
        },
        Route("GET", "/v1/consultations/{consultationId}/aida/documents") { request ->
            aidaDocuments[request.params["consultationId"]]?.let { ok(it) } ?: error(404, "404", "no AIDA documents")
        },
        Route("POST", "/v1/consultations/{consultationId}/aida/documents") { request ->
            val document = JSONObject().put("id", ids.getAndIncrement().toString())
                .put("consultation_id", request.params["consultationId"]).put("status", "generating")
            aidaDocuments[request.params["consultationId"]!!] = document
            ok(document)
        },
        Route("PUT", "/v1/consultations/{consultationId}/aida/documents/cancel") { request ->
            aidaDocuments[request.params["consultationId"]]?.put("status", "cancelled")
            ok()
        },
        Route("PUT", "/v1/consultations/{consultationId}/aida/documents/regenerate-erx") { request ->
            val document = aidaDocuments[request.params["consultationId"]]
            if (document == null) error(404, "404", "no AIDA documents") else ok(document.put("status", "generating"))
        },
        Route("PUT", "/v1/consultations/{consultationId}/aida/take-over") { request ->
            consultationOf(request)?.getJSONObject("consultation")?.put("aida_taken_over", true)
            ok()
        },
        Route("GET", "/v1/validations/{validationId}") { request ->
            validations[request.params["validationId"]]?.let { ok(it) } ?: error(404, "404", "validation not found")
        },
        Route("GET", "/v1/validations/{validationId}/documents") { request ->
            val validation = validations[request.params["validationId"]]
            if (validation == null) error(404, "404", "validation not found") else ok(validation.optJSONArray("documents") ?: JSONArray())
        },
        Route("POST", "/v1/validations/{validationId}/notes") { request ->
            val validation = validations[request.params["validationId"]]
            if (validation == null) {
                error(404, "404", "validation not found")
            } else {
                // Kept apart from "notes", the ConsultationNotes object GET answers.
                val notes = validation.optJSONArray("submitted_notes") ?: JSONArray().also { validation.put("submitted_notes", it) }
                notes.put(body(request))
                ok()
            }
        },
        Route("POST", "/v1/validations/{validationId}/review") { request ->
            val validation = validations[request.params["validationId"]]
            if (validation == null) {
                error(404, "404", "validation not found")
            } else {
                val review = body(request)
                validation.put("status", review.optString("status", "reviewed")).put("review", review)
                ok()
            }
        },
        Route("POST", "/v1/chat/identity-token") { request ->
            val session = request.header("Authorization")?.removePrefix("Bearer ")?.removePrefix("bearer ")
                ?.let { token -> FloresBackend.sessions.values.firstOrNull { it.accessToken == token && !it.revoked } }
            if (session == null) {
                error(401, "1008", "not signed in")
            } else {
                val nonce = body(request).optString("nonce")
                ok(JSONObject().put("identity_token", ChatBackend.identityToken(nonce, session.userId + "@doctor", session.phoneNumber)))
            }
        },
    )

    /** The private practice's conversations: consultations that carry an external_id. */
    private fun conversations(): List<JSONObject> =
        consultations.values.filter { it.getJSONObject("consultation").has("external_id") }.map { detail ->
            val consultation = detail.getJSONObject("consultation")
            val externalId = consultation.getString("external_id")
            JSONObject().put("external_id", externalId).put("consultation_id", consultation.getString("id"))
                .put("chat_room_id", consultation.optString("conversation_id")).put("doctor_id", consultation.optJSONObject("attributes")?.optString("doctor_id"))
                .put("last_message_time", consultation.optLong("updated_at")).put("status", blockStatuses[externalId] ?: "active")
                .put("patient", JSONObject().put("name", detail.optJSONObject("patient")?.optString("name")))
                .put("last_payment_status", payments.lastOrNull { it.optString("conversation_id") == consultation.optString("conversation_id") }?.optString("status") ?: "")
        }

    private fun agoraRoom(roomId: String, type: String): JSONObject =
        JSONObject().put("type", type).put("room_id", roomId).put("participants", JSONArray())
            .put("expires_in", 3600).put("uid", ids.getAndIncrement().toString()).put("token", UUID.randomUUID().toString())
}
