package stubs.backend

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * Stand-in for the backend's treatment health logs (androidcommons' CommonNetworkApi, used by the
 * weight logging sheet): POST <base_url>/v1/treatments/health_logs/{type} with
 * {"patient_id", "value"} keeps a new log of that type and answers its external_id;
 * PATCH <base_url>/v1/treatments/health_logs/{type}/{externalId} changes the value of that log, or
 * answers 404 when no log of that type has the id. The logs are kept in [logs], in order.
 */
object HealthLogsBackend : BackendPart {

    class HealthLog(val externalId: String, val type: String, val patientId: String, var value: String)

    val logs: MutableList<HealthLog> = CopyOnWriteArrayList()
    private val nextId = AtomicInteger(1)

    override val routes = listOf(
        Route("POST", "/v1/treatments/health_logs/{type}") { request ->
            val body = JSONObject(request.text())
            val log = HealthLog(
                "hl-${nextId.getAndIncrement()}",
                request.params.getValue("type"),
                body.optString("patient_id"),
                body.optString("value")
            )
            logs.add(log)
            Reply(201, JSONObject().put("external_id", log.externalId).toString())
        },
        Route("PATCH", "/v1/treatments/health_logs/{type}/{externalId}") { request ->
            val log = logs.find {
                it.type == request.params["type"] && it.externalId == request.params["externalId"]
            } ?: return@Route Reply(404, """{"message":"no such health log"}""")
            log.value = JSONObject(request.text()).optString("value")
            Reply(200, JSONObject().put("external_id", log.externalId).toString())
        }
    )

    override fun reset() {
        logs.clear()
        nextId.set(1)
    }
}
