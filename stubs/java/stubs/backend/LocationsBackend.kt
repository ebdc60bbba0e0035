package stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the backend's geocoding API (location's GeoCodeNetworkService.HDLocationGeoCodeApi):
 * GET <base_url>/v1/locations/geocode?query=..&map_service_provider=.. answers the known places
 * whose name holds every word of the query (any case), as {"results": [{"place_id", "address_component"}]};
 * GET <base_url>/v1/locations/places/{place_id}?map_service_provider=.. answers that place's detail,
 * or 404 for an unknown id. The places are kept here: [addPlace] adds one (what the map provider's
 * data holds), and every query asked is kept in [queries].
 */
object LocationsBackend : BackendPart {

    class Place(
        val placeId: String,
        /** The one-line address, e.g. "Monas, Gambir, Jakarta Pusat". */
        val name: String,
        val latitude: Double,
        val longitude: Double,
        val street: String? = null,
        val district: String? = null,
        val adminArea: String? = null,
        val postalCode: String? = null,
        val country: String? = null,
    )

    private val places = ConcurrentHashMap<String, Place>()

    /** The search texts asked, in order. */
    val queries: MutableList<String> = CopyOnWriteArrayList()

    override val routes = listOf(
        Route("GET", "/v1/locations/geocode") { request ->
            val query = request.query["query"].orEmpty()
            queries.add(query)
            val words = query.lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
            val results = JSONArray()
            places.values.sortedBy { it.placeId }
                .filter { place -> words.isNotEmpty() && words.all { place.name.lowercase().contains(it) } }
                .forEach { results.put(JSONObject().put("place_id", it.placeId).put("address_component", component(it))) }
            Reply(200, JSONObject().put("results", results).toString())
        },
        Route("GET", "/v1/locations/places/{place_id}") { request ->
            val place = places[request.params["place_id"]]
                ?: return@Route Reply(404, """{"message":"no place ${request.params["place_id"]}"}""")
            Reply(200, JSONObject().put("place_id", place.placeId).put("address_component", component(place)).toString())
        },
    )

    fun addPlace(place: Place) {
        places[place.placeId] = place
    }

    private fun component(place: Place): JSONObject = JSONObject()
        .put("name", place.name)
        .put("street", place.street)
        .put("district", place.district)
        .put("admin_area", place.adminArea)
        .put("postal_code", place.postalCode)
        .put("country", place.country)
        .put("location", JSONObject().put("latitude", place.latitude).put("longitude", place.longitude))

    override fun reset() {
        places.clear()
        queries.clear()
    }
}
