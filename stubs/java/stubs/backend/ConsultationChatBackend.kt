package stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the consultation back end's endpoints that the doctor's consultation chat calls
 * (doctor/consultation chat, chatprogress and rekognition, through DoctorConsultationService at
 * <base_url>), kept in memory:
 *
 * - Media moderation: PUT /v2/recognition with a list of {url, media_type, consultation_id,
 *   peldavik_comment_id} answers one item per URL that has a verdict: requested_url,
 *   signed_url, name, confidence, nsfw, status, media_type. A URL without a verdict gets no item
 *   (the app reads that as "not moderated"). Each request is kept in [recognitionRequests].
 * - Signed URLs: PUT /v2/files/signed-url {url, consultation_id} answers {signed_url} ([sign]);
 *   400 for a blank url.
 * - AIDA co-pilot: POST /v1/consultations/ai-request/aida-co-pilot {consultation_id, room_id,
 *   message_request_id} answers the next reply queued for that consultation ([queueCopilotReply]:
 *   message, status, sub_status, doctor_thought_process, sphere_request_id). There is no AI behind
 *   this stand-in: with nothing queued it answers status "terminated". Requests are kept in
 *   [copilotRequests].
 * - AIDA feedback: POST /v1/consultations/{id}/aida/feedback {suggestion_feedbacks} is kept in
 *   [feedbacks].
 * - Deleting messages: PUT /v1/consultations/{id}/delete_messages {unique_ids, user_id} deletes
 *   those comments from the chat server ([ChatBackend.comments], whoever sent them) and is kept in
 *   [deletions].
 * - Chat progress: GET /v1/treatment/health_logs/{type}/consultation/{id} answers the progress
 *   stored for it ({} when none); GET /v1/consultations/{id}/recap-records
 *   answers the records added with [addRecapRecord] ([] when none).
 */
object ConsultationChatBackend : BackendPart {

    /** Moderation verdicts by URL (without its query). */
    val verdicts = ConcurrentHashMap<String, JSONObject>()

    /** Bodies of PUT /v2/recognition, in order. */
    val recognitionRequests = CopyOnWriteArrayList<JSONArray>()

    /** Bodies of the AIDA co-pilot requests, in order. */
    val copilotRequests = CopyOnWriteArrayList<JSONObject>()

    private val copilotReplies = ConcurrentHashMap<String, ConcurrentLinkedQueue<JSONObject>>()

    /** AIDA feedback sent, in order ({consultation_id, suggestion_feedbacks}). */
    val feedbacks = CopyOnWriteArrayList<JSONObject>()

    /** Message deletions asked for, in order ({consultation_id, unique_ids, user_id}). */
    val deletions = CopyOnWriteArrayList<JSONObject>()

    private val healthLogProgress = ConcurrentHashMap<String, JSONObject>()
    private val recapRecords = ConcurrentHashMap<String, JSONArray>()

    /** The signed form of [url] that both signing endpoints answer. */
    fun sign(url: String): String = url.substringBefore('?') + "?signature=stub"

    /** Queues the reply the next co-pilot request for [consultationId] answers. */
    fun queueCopilotReply(consultationId: String, reply: JSONObject) {
        copilotReplies.getOrPut(consultationId) { ConcurrentLinkedQueue() }.add(reply)
    }

    /** Adds a recap record {record_type, created_at, record_data} to the consultation. */
    fun addRecapRecord(consultationId: String, record: JSONObject) {
        recapRecords.getOrPut(consultationId) { JSONArray() }.put(record)
    }

    override fun reset() {
        verdicts.clear()
        recognitionRequests.clear()
        copilotRequests.clear()
        copilotReplies.clear()
        feedbacks.clear()
        deletions.clear()
        healthLogProgress.clear()
        recapRecords.clear()
    }

    private fun ok(body: Any = JSONObject()) = Reply(200, body.toString())

    private fun body(request: Request): JSONObject =
        request.text().takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()

    override val routes: List<Route> = listOf(
        Route("PUT", "/v2/recognition") { request ->
            val asked = JSONArray(request.text().ifBlank { "[]" })
            recognitionRequests.add(asked)
            val items = JSONArray()
            for (i in 0 until asked.length()) {
                val item = asked.getJSONObject(i)
                val url = item.optString("url")
                val verdict = verdicts[url.substringBefore('?')] ?: continue
                items.put(
                    JSONObject()
                        .put("requested_url", url)
                        .put("signed_url", sign(url))
                        .put("name", url.substringAfterLast('/').substringBefore('?'))
                        .put("confidence", verdict.getDouble("confidence"))
                        .put("nsfw", verdict.getBoolean("nsfw"))
                        .put("status", verdict.getString("status"))
                        .put("media_type", item.optString("media_type", "image"))
                )
            }
            ok(items)
        },
        Route("PUT", "/v2/files/signed-url") { request ->
            val url = body(request).optString("url")
            if (url.isBlank()) {
                Reply(400, JSONObject().put("message", "url is required").toString())
            } else {
                ok(JSONObject().put("signed_url", sign(url)))
            }
        },
        Route("POST", "/v1/consultations/ai-request/aida-co-pilot") { request ->
            val asked = body(request)
            copilotRequests.add(asked)
            val reply = copilotReplies[asked.optString("consultation_id")]?.poll()
            ok(reply ?: JSONObject().put("status", "terminated"))
        },
        Route("POST", "/v1/consultations/{consultationId}/aida/feedback") { request ->
            feedbacks.add(body(request).put("consultation_id", request.params["consultationId"]))
            ok()
        },
        Route("PUT", "/v1/consultations/{consultationId}/delete_messages") { request ->
            val asked = body(request).put("consultation_id", request.params["consultationId"])
            deletions.add(asked)
            val uniqueIds = asked.optJSONArray("unique_ids") ?: JSONArray()
            val wanted = (0 until uniqueIds.length()).map { uniqueIds.getString(it) }.toSet()
            ChatBackend.comments.filter { it.optString("unique_temp_id") in wanted }
                .forEach { it.put("is_deleted", true) }
            ok()
        },
        Route("GET", "/v1/treatment/health_logs/{type}/consultation/{consultationId}") { request ->
            ok(healthLogProgress["${request.params["consultationId"]}/${request.params["type"]}"] ?: JSONObject())
        },
        Route("GET", "/v1/consultations/{consultationId}/recap-records") { request ->
            ok(recapRecords[request.params["consultationId"]] ?: JSONArray())
        },
    )
}
