package stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the room endpoints of the consultation back end that the call flow's action
 * executor (ActionExecutorNavigator, through DoctorConsultationService) calls, over the
 * consultations that [ConsultationBackend] keeps (their consultation_card.rooms):
 * - PUT /v1/consultations/{id}/rooms/{roomId}/close closes that room (204); a room already closed
 *   answers 400 code 5221, an unknown consultation or room 404.
 * - POST /v1/consultations/{id}/rooms/{roomId}/ping is the call's heartbeat: kept in [pings] (204)
 *   while the room is open; a closed room answers 400 code 5221, an unknown one 404.
 */
object CallRoomsBackend : BackendPart {

    /** Heartbeats received, as "consultationId/roomId", in order. */
    val pings = CopyOnWriteArrayList<String>()

    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("code", code).put("message", message).toString())

    /** The room [roomId] of the consultation's card, or null. */
    private fun roomOf(request: Request): JSONObject? {
        val detail = ConsultationBackend.consultations[request.params["consultationId"]] ?: return null
        val rooms = detail.optJSONObject("consultation_card")?.optJSONArray("rooms") ?: JSONArray()
        return (0 until rooms.length()).map { rooms.getJSONObject(it) }
            .firstOrNull { it.optString("room_id") == request.params["roomId"] }
    }

    private fun onOpenRoom(request: Request, action: (JSONObject) -> Unit): Reply {
        val room = roomOf(request) ?: return error(404, "404", "room not found")
        if (room.optString("status") == "closed") return error(400, "5221", "room already closed")
        action(room)
        return Reply(204)
    }

    override val routes: List<Route> = listOf(
        Route("PUT", "/v1/consultations/{consultationId}/rooms/{roomId}/close") { request ->
            onOpenRoom(request) { it.put("status", "closed") }
        },
        Route("POST", "/v1/consultations/{consultationId}/rooms/{roomId}/ping") { request ->
            onOpenRoom(request) { pings.add("${request.params["consultationId"]}/${request.params["roomId"]}") }
        },
    )

    override fun reset() {
        pings.clear()
    }
}
