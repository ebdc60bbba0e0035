package stubs.backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the consultation back end's list of a consultation's chat attachments (what
 * eprescription's NotesViewModel and the chat-progress tabs read through DoctorConsultationService):
 * GET /v1/consultations/{consultation_id}/chat-attachments answers the comments of the
 * consultation's chat room ([ConsultationBackend] consultation.conversation_id, on [ChatBackend])
 * that carry a file (payload.url), as {results: {comments: [...]}, status}; 404 for an unknown
 * consultation.
 *
 * It also stands in for the chat server's file store, where the chat SDK uploads a file before it
 * sends the file's message: POST /chat-sdk/upload?name= with the file's bytes keeps them in
 * [files] and answers {results: {file: {url, name, size}}}; GET /chat-sdk/files/{id}/{name}
 * answers those bytes (404 when unknown).
 */
object ChatAttachmentsBackend : BackendPart {

    /** Uploaded files' bytes by id. */
    val files = ConcurrentHashMap<String, ByteArray>()

    private val ids = AtomicLong(1)

    override fun reset() = files.clear()

    private fun iso(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    override val routes: List<Route> = listOf(
        Route("POST", "/chat-sdk/upload") { request ->
            val id = ids.getAndIncrement().toString()
            val name = request.query["name"].orEmpty().ifEmpty { "file" }
            files[id] = request.body
            val file = JSONObject().put("url", "${BackendServer.BASE_URL}chat-sdk/files/$id/$name").put("name", name).put("size", request.body.size)
            Reply(200, JSONObject().put("results", JSONObject().put("file", file)).toString())
        },
        Route("GET", "/chat-sdk/files/{id}/{name}") { request ->
            files[request.params["id"]]?.let { Reply(200, contentType = "application/octet-stream", bytes = it) }
                ?: Reply(404, JSONObject().put("message", "file not found").toString())
        },
        Route("GET", "/v1/consultations/{consultation_id}/chat-attachments") { request ->
            val detail = ConsultationBackend.consultations[request.params["consultation_id"]]
                ?: return@Route Reply(404, JSONObject().put("code", "404").put("message", "consultation not found").toString())
            val roomId = detail.getJSONObject("consultation").optString("conversation_id").toLongOrNull()
            val list = JSONArray()
            ChatBackend.comments.filter { it.optLong("room_id") == roomId && it.optJSONObject("payload")?.optString("url").orEmpty().isNotEmpty() }
                .forEach { comment ->
                    val payload = comment.getJSONObject("payload")
                    list.put(
                        JSONObject().put("id", comment.optLong("id")).put("message", comment.optString("message"))
                            .put("type", comment.optString("type")).put("timestamp", iso(comment.optLong("timestamp")))
                            .put("payload", JSONObject().put("url", payload.optString("url")).put("caption", payload.optString("caption"))
                                .put("file_name", payload.optString("file_name", payload.optString("url").substringAfterLast('/')))
                                .put("encryption_key", payload.optString("encryption_key")).put("pages", payload.optInt("pages")).put("size", payload.optInt("size")))
                            .put("user", JSONObject().put("email", comment.optString("email")).put("username", comment.optString("username")))
                    )
                }
            Reply(200, JSONObject().put("results", JSONObject().put("comments", list)).put("status", 200).toString())
        },
    )
}
