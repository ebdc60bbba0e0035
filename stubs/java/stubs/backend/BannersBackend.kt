package stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the backend's banner service (h4ccommons' ConfigUiNetworkService.getBanners):
 * GET <base_url>/v2/banners?segment_name=..&latitude=..&longitude=..&(other config params) answers
 * the banners published for that segment, as {"result": [{"type", "attributes": {"title"},
 * "external_id", "image_url", "link"}]}. Banners are kept here per segment: [publish] adds one
 * (what the banner console does), and every request's query is kept in [requests].
 */
object BannersBackend : BackendPart {

    class Banner(
        val externalId: String,
        val title: String,
        val imageUrl: String,
        val link: String? = null,
        val type: String = "image",
    )

    private val segments = ConcurrentHashMap<String, MutableList<Banner>>()

    /** The query of each request, in order. */
    val requests: MutableList<Map<String, String>> = CopyOnWriteArrayList()

    override val routes = listOf(
        Route("GET", "/v2/banners") { request ->
            requests.add(request.query)
            val result = JSONArray()
            segments[request.query["segment_name"].orEmpty()].orEmpty().forEach {
                result.put(
                    JSONObject().put("type", it.type).put("attributes", JSONObject().put("title", it.title))
                        .put("external_id", it.externalId).put("image_url", it.imageUrl).put("link", it.link)
                )
            }
            Reply(200, JSONObject().put("result", result).toString())
        }
    )

    fun publish(segmentName: String, banner: Banner) {
        segments.getOrPut(segmentName) { CopyOnWriteArrayList() }.add(banner)
    }

    override fun reset() {
        segments.clear()
        requests.clear()
    }
}
