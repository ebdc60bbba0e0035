/*
 * Keeps users, rooms, comments and events in process-wide collections that every route reads and
 * writes, so they last across requests until reset clears them. One counter hands out the ids of
 * rooms, comments and events alike, so ids only grow and a sync caller can ask for everything
 * after the highest ids it has seen. Each authed route first finds the caller by session token,
 * and the room routes then check that the caller is a participant. A comment's delivery status is
 * not stored; each reply works it out from the other participants' read and received marks.
 */
package stubs.backend

import android.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the chat server behind the Peldavik chat SDK (the ChatServiceConfig's chatSdkApiUrl,
 * paths under /chat-sdk/): rooms with their participants, comments, and room events (typing, read,
 * delivered, custom), kept in memory so that two signed-in clients see each other's messages.
 *
 * - Sign-in: POST auth/nonce gives a nonce; POST auth/verify_identity_token takes an identity
 *   token (a JWT whose payload has "sub" (the user's email), "name", optional "avatar_url" and the
 *   nonce; the app's back end signs it, see [identityToken]) and answers the user with a session
 *   token, which later requests carry as X-Peldavik-Token. An unknown or reused nonce is 401.
 * - Rooms: the app's back end opens them ([createRoom], or POST rooms). GET rooms/{id}[?limit]
 *   (room and its latest comments), GET rooms?ids=1,2; only participants see a room (else 403).
 * - Comments: POST rooms/{id}/comments stores one (the unique_temp_id makes a resend idempotent);
 *   GET rooms/{id}/comments?before_id&limit or ?after_id pages them; POST comments/delete.
 * - Status and events: POST rooms/{id}/read moves the sender's read/received marks and records a
 *   read or delivered event; POST rooms/{id}/events records typing or custom events; GET
 *   sync?last_comment_id&last_event_id gives what is newer in the caller's rooms.
 */
object ChatBackend : BackendPart {

    class User(val email: String, val name: String, val avatarUrl: String?) {
        @Volatile var token: String = ""
        @Volatile var deviceToken: String? = null
    }

    class Participant(val email: String) {
        @Volatile var lastReadId = 0L
        @Volatile var lastReceivedId = 0L
    }

    class Room(val id: Long, val name: String, val options: JSONObject) {
        val participants = CopyOnWriteArrayList<Participant>()
    }

    private val ids = AtomicLong(1)
    val users = ConcurrentHashMap<String, User>()
    val rooms = ConcurrentHashMap<Long, Room>()
    val comments = CopyOnWriteArrayList<JSONObject>()
    val events = CopyOnWriteArrayList<JSONObject>()
    private val nonces: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Opens a room for the given participants (emails), as the app's back end does. */
    fun createRoom(name: String, options: JSONObject, participantEmails: List<String>): Room {
        val room = Room(ids.getAndIncrement(), name, options)
        participantEmails.forEach { room.participants.add(Participant(it)) }
        rooms[room.id] = room
        return room
    }

    /** An identity token for a nonce, as the app's back end would sign it (signature unchecked). */
    fun identityToken(nonce: String, email: String, name: String): String {
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val payload = JSONObject().put("sub", email).put("name", name).put("nonce", nonce)
        return b64("""{"alg":"HS256","typ":"JWT"}""") + "." + b64(payload.toString()) + ".sig"
    }

    override fun reset() {
        users.clear()
        rooms.clear()
        comments.clear()
        events.clear()
        nonces.clear()
    }

    private fun ok(results: JSONObject) = Reply(200, JSONObject().put("results", results).toString())
    private fun error(status: Int, message: String) = Reply(status, JSONObject().put("error", message).toString())

    private fun caller(request: Request): User? =
        request.header("X-Peldavik-Token")?.let { token -> users.values.firstOrNull { it.token == token } }

    private fun roomFor(request: Request, user: User): Room? =
        rooms[request.params["id"]?.toLongOrNull()]?.takeIf { room -> room.participants.any { it.email == user.email } }

    private fun roomJson(room: Room): JSONObject {
        val participants = JSONArray()
        room.participants.forEach { p ->
            val user = users[p.email]
            participants.put(
                JSONObject().put("email", p.email).put("username", user?.name ?: p.email)
                    .put("avatar_url", user?.avatarUrl)
                    .put("last_comment_read_id", p.lastReadId).put("last_comment_received_id", p.lastReceivedId)
            )
        }
        val roomComments = comments.filter { it.optLong("room_id") == room.id && !it.optBoolean("is_deleted") }
        return JSONObject().put("id", room.id).put("room_name", room.name).put("options", room.options)
            .put("participants", participants).put("last_comment", roomComments.lastOrNull())
    }

    private fun withStatus(comment: JSONObject, room: Room, viewer: String): JSONObject {
        val others = room.participants.filter { it.email != comment.optString("email") }
        val id = comment.optLong("id")
        val status = when {
            others.isNotEmpty() && others.all { it.lastReadId >= id } -> 4
            others.isNotEmpty() && others.all { it.lastReceivedId >= id } -> 3
            else -> 2
        }
        return JSONObject(comment.toString()).put("status", status)
    }

    private fun authed(handler: (Request, User) -> Reply): (Request) -> Reply = { request ->
        caller(request)?.let { handler(request, it) } ?: error(401, "unknown token")
    }

    override val routes: List<Route> = listOf(
        Route("POST", "/chat-sdk/auth/nonce") { _ ->
            val nonce = UUID.randomUUID().toString()
            nonces.add(nonce)
            ok(JSONObject().put("nonce", nonce).put("expired_at", System.currentTimeMillis() + 300_000))
        },
        Route("POST", "/chat-sdk/auth/verify_identity_token") { request ->
            val token = JSONObject(request.text()).optString("identity_token")
            val parts = token.split('.')
            val payload = if (parts.size == 3) {
                runCatching { JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE))) }.getOrNull()
            } else {
                null
            }
            if (payload == null || !nonces.remove(payload.optString("nonce"))) {
                error(401, "invalid identity token")
            } else {
                val email = payload.getString("sub")
                val user = users.getOrPut(email) {
                    User(email, payload.optString("name", email), payload.optString("avatar_url", null))
                }
                user.token = UUID.randomUUID().toString()
                ok(
                    JSONObject().put(
                        "user", JSONObject().put("email", user.email).put("username", user.name)
                            .put("avatar_url", user.avatarUrl).put("token", user.token)
                    )
                )
            }
        },
        Route("POST", "/chat-sdk/device_token", authed { request, user ->
            user.deviceToken = JSONObject(request.text()).optString("device_token")
            ok(JSONObject())
        }),
        Route("POST", "/chat-sdk/rooms") { request ->
            val body = JSONObject(request.text())
            val emails = body.optJSONArray("participants") ?: JSONArray()
            val room = createRoom(
                body.optString("room_name"), body.optJSONObject("options") ?: JSONObject(),
                (0 until emails.length()).map { emails.getString(it) }
            )
            ok(JSONObject().put("room", roomJson(room)))
        },
        Route("GET", "/chat-sdk/rooms", authed { request, user ->
            val wanted = request.query["ids"].orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
            val list = JSONArray()
            wanted.mapNotNull { rooms[it] }.filter { room -> room.participants.any { it.email == user.email } }
                .forEach { list.put(roomJson(it)) }
            ok(JSONObject().put("rooms", list))
        }),
        Route("GET", "/chat-sdk/rooms/{id}", authed { request, user ->
            val room = roomFor(request, user) ?: return@authed error(403, "not a participant")
            val limit = request.query["limit"]?.toIntOrNull() ?: 20
            val list = JSONArray()
            comments.filter { it.optLong("room_id") == room.id && !it.optBoolean("is_deleted") }.takeLast(limit)
                .forEach { list.put(withStatus(it, room, user.email)) }
            ok(JSONObject().put("room", roomJson(room)).put("comments", list))
        }),
        Route("GET", "/chat-sdk/rooms/{id}/comments", authed { request, user ->
            val room = roomFor(request, user) ?: return@authed error(403, "not a participant")
            val inRoom = comments.filter { it.optLong("room_id") == room.id && !it.optBoolean("is_deleted") }
            val afterId = request.query["after_id"]?.toLongOrNull()
            val page = if (afterId != null) {
                inRoom.filter { it.optLong("id") > afterId }
            } else {
                val beforeId = request.query["before_id"]?.toLongOrNull() ?: 0
                val limit = request.query["limit"]?.toIntOrNull() ?: 20
                inRoom.filter { beforeId == 0L || it.optLong("id") < beforeId }.takeLast(limit)
            }
            val list = JSONArray()
            page.forEach { list.put(withStatus(it, room, user.email)) }
            ok(JSONObject().put("comments", list))
        }),
        Route("POST", "/chat-sdk/rooms/{id}/comments", authed { request, user ->
            val room = roomFor(request, user) ?: return@authed error(403, "not a participant")
            val body = JSONObject(request.text())
            val uniqueId = body.optString("unique_temp_id")
            val existing = comments.firstOrNull { it.optString("unique_temp_id") == uniqueId && uniqueId.isNotEmpty() }
            val saved = existing ?: synchronized(comments) {
                val before = comments.lastOrNull { it.optLong("room_id") == room.id }?.optLong("id") ?: 0
                JSONObject().put("id", ids.getAndIncrement()).put("unique_temp_id", uniqueId).put("room_id", room.id)
                    .put("comment_before_id", before).put("message", body.optString("message"))
                    .put("type", body.optString("type", "text")).put("payload", body.optJSONObject("payload") ?: JSONObject())
                    .put("extras", body.optJSONObject("extras")).put("email", user.email).put("username", user.name)
                    .put("user_avatar_url", user.avatarUrl).put("timestamp", System.currentTimeMillis())
                    .also { comments.add(it) }
            }
            ok(JSONObject().put("comment", withStatus(saved, room, user.email)))
        }),
        Route("POST", "/chat-sdk/comments/delete", authed { request, user ->
            val uniqueIds = JSONObject(request.text()).optJSONArray("unique_ids") ?: JSONArray()
            val wanted = (0 until uniqueIds.length()).map { uniqueIds.getString(it) }.toSet()
            comments.filter { it.optString("unique_temp_id") in wanted && it.optString("email") == user.email }
                .forEach { it.put("is_deleted", true) }
            ok(JSONObject())
        }),
        Route("POST", "/chat-sdk/rooms/{id}/read", authed { request, user ->
            val room = roomFor(request, user) ?: return@authed error(403, "not a participant")
            val body = JSONObject(request.text())
            val me = room.participants.first { it.email == user.email }
            val read = body.optLong("last_comment_read_id")
            val received = maxOf(body.optLong("last_comment_received_id"), read)
            if (read > me.lastReadId) {
                me.lastReadId = read
                addEvent(room.id, user.email, "read", JSONObject(), read)
            }
            if (received > me.lastReceivedId) {
                me.lastReceivedId = received
                addEvent(room.id, user.email, "delivered", JSONObject(), received)
            }
            ok(JSONObject())
        }),
        Route("POST", "/chat-sdk/rooms/{id}/events", authed { request, user ->
            val room = roomFor(request, user) ?: return@authed error(403, "not a participant")
            val body = JSONObject(request.text())
            addEvent(room.id, user.email, body.optString("type"), body.optJSONObject("payload") ?: JSONObject(), 0)
            ok(JSONObject())
        }),
        Route("GET", "/chat-sdk/sync", authed { request, user ->
            val lastCommentId = request.query["last_comment_id"]?.toLongOrNull() ?: 0
            val lastEventId = request.query["last_event_id"]?.toLongOrNull() ?: 0
            val mine = rooms.values.filter { room -> room.participants.any { it.email == user.email } }
            val myRoomIds = mine.map { it.id }.toSet()
            val newComments = JSONArray()
            comments.filter { it.optLong("room_id") in myRoomIds && it.optLong("id") > lastCommentId && !it.optBoolean("is_deleted") }
                .forEach { c -> newComments.put(withStatus(c, rooms.getValue(c.optLong("room_id")), user.email)) }
            val newEvents = JSONArray()
            events.filter { it.optLong("room_id") in myRoomIds && it.optLong("id") > lastEventId }.forEach { newEvents.put(it) }
            ok(JSONObject().put("comments", newComments).put("events", newEvents))
        }),
    )

    private fun addEvent(roomId: Long, email: String, type: String, payload: JSONObject, commentId: Long) {
        events.add(
            JSONObject().put("id", ids.getAndIncrement()).put("room_id", roomId).put("email", email)
                .put("type", type).put("payload", payload).put("comment_id", commentId)
        )
    }
}
