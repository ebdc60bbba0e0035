package stubs.backend

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's log intake that transporter uploads to
 * (TransporterApiService.uploadBlob): POST <base_url>/v2/logs with the zipped log file as the
 * body. Every upload is kept, in order, so a test can read it back.
 */
object LogsBackend : BackendPart {
    class Upload(val contentType: String?, val contentDisposition: String?, val body: ByteArray)

    val uploads: MutableList<Upload> = CopyOnWriteArrayList()

    override val routes = listOf(
        Route("POST", "/v2/logs") { request ->
            uploads.add(Upload(request.header("Content-Type"), request.header("Content-Disposition"), request.body))
            Reply(201)
        }
    )

    override fun reset() = uploads.clear()
}
