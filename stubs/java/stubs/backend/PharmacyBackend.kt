package stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the apotik lite endpoints (the app's PreferredPharmacyService): the pharmacies
 * (merchant locations) with their stock, the location check and the customer orders built from a
 * consultation's cart.
 *
 * - GET  /v1/consultations/{id}/preferred-pharmacies[/search?query=] — every pharmacy with the
 *   availability of the consultation's recommended products (consultation from ConsultationBackend,
 *   "medical_recommendations" of its detail), paged by page / per_page.
 * - POST /v1/merchant-locations/geo-validate — 200 when the customer point lies within the
 *   pharmacy's delivery radius, else 400 code 5054 (out of reach; also for an unknown pharmacy).
 * - POST /v1/customer-orders, GET /v1/customer-orders/{id}, PUT .../confirm, PUT .../abandon. A new
 *   order is "created"; the pharmacy approves it before it is next read ("approved", or [approval]:
 *   "on_hold" when it holds it), and the doctor then confirms it ("confirmed").
 * - GET  /v1/products/multi-get?product_ids=a,b — product details from PrescriptionBackend.products.
 * A product a pharmacy sets no price for sells at the catalogue's base price; two pharmacies
 * (loc-1 Apotek Sehat, loc-2 Apotek Jaya) stock the catalogue from the start.
 * The consultation detail (GET /v2/consultations/{id}) and the preferences
 * (/v1/preferences/tags:x) are ConsultationBackend's and PrescriptionBackend's.
 */
object PharmacyBackend : BackendPart {

    /** A pharmacy: its merchant location JSON, stock (product id -> quantity), prices and radius. */
    class Pharmacy(
        val location: JSONObject,
        val stock: MutableMap<String, Int>,
        val prices: MutableMap<String, Long>,
        val radiusKm: Double
    )

    /** Pharmacies by merchant location id. */
    val pharmacies = ConcurrentHashMap<String, Pharmacy>()

    /** Customer orders by customer_order_id (CreateOrderApi JSON). */
    val orders = ConcurrentHashMap<String, JSONObject>()

    private val ids = AtomicLong(1)

    /** The status a new order gets when it is next read: "approved", or "on_hold" for a pharmacy that holds it. */
    @Volatile var approval = "approved"

    fun addPharmacy(
        id: String, name: String, latitude: Double, longitude: Double,
        stock: Map<String, Int>, prices: Map<String, Long>, radiusKm: Double = 10.0
    ) {
        val location = JSONObject()
            .put("id", id)
            .put("name", name)
            .put("address_line", "$name, Jakarta")
            .put("city", "Jakarta")
            .put("country", "ID")
            .put("status", "active")
            .put("latitude", latitude)
            .put("longitude", longitude)
        pharmacies[id] = Pharmacy(location, stock.toMutableMap(), prices.toMutableMap(), radiusKm)
    }

    /** What [pharmacy] asks for one unit of [productId]: its own price, else the catalogue's base price. */
    private fun priceOf(pharmacy: Pharmacy, productId: String): Long =
        pharmacy.prices[productId] ?: PrescriptionBackend.products[productId]?.optLong("base_price") ?: 0

    private fun ok(body: Any) = Reply(200, body.toString())
    private fun error(status: Int, code: String, message: String) =
        Reply(status, JSONObject().put("code", code).put("message", message).toString())

    private fun body(request: Request): JSONObject =
        if (request.body.isEmpty()) JSONObject() else JSONObject(request.text())

    private fun Request.int(name: String, default: Int) = query[name]?.toIntOrNull() ?: default

    /** product id -> requested quantity, from the consultation's medical recommendations. */
    private fun recommended(consultationId: String): Map<String, Int> {
        val detail = ConsultationBackend.consultations[consultationId] ?: return emptyMap()
        val list = detail.optJSONObject("consultation")?.optJSONArray("medical_recommendations") ?: JSONArray()
        return (0 until list.length()).map { list.getJSONObject(it) }
            .associate { it.optString("product_id") to it.optInt("quantity", 1) }
    }

    private fun availability(pharmacy: Pharmacy, wanted: Map<String, Int>): JSONObject {
        val list = JSONArray()
        wanted.forEach { (productId, requested) ->
            val available = minOf(requested, pharmacy.stock[productId] ?: 0)
            val price = priceOf(pharmacy, productId)
            list.put(
                JSONObject()
                    .put("product_id", productId)
                    .put("price", price.toString())
                    .put("total", (price * available).toString())
                    .put("requested_quantity", requested)
                    .put("available_quantity", available)
            )
        }
        return JSONObject(pharmacy.location.toString()).put("product_availabilities", list)
    }

    private fun pharmacyList(request: Request, filter: (Pharmacy) -> Boolean): Reply {
        val wanted = recommended(request.params["consultationId"].orEmpty())
        val all = pharmacies.values.filter(filter).sortedBy { it.location.getString("id") }
        val page = request.int("page", 1)
        val perPage = request.int("per_page", 20)
        val items = all.drop((page - 1) * perPage).take(perPage).map { availability(it, wanted) }
        return ok(JSONObject().put("result", JSONArray(items)).put("next_page", page * perPage < all.size))
    }

    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    private fun orderStatus(newStatus: String, from: Set<String>): (Request) -> Reply = { request ->
        val order = orders[request.params["orderId"]]
        when {
            order == null -> error(404, "404", "order not found")
            order.getString("status") !in from -> error(400, "5056", "order is ${order.getString("status")}")
            else -> {
                order.put("status", newStatus)
                val notes = body(request).optJSONArray("notes")
                if (notes != null) order.put("notes", notes)
                ok(JSONObject().put("customer_order_id", order.getString("customer_order_id")).put("status", newStatus))
            }
        }
    }

    override val routes: List<Route> = listOf(
        Route("GET", "/v1/consultations/{consultationId}/preferred-pharmacies") { request ->
            pharmacyList(request) { true }
        },
        Route("GET", "/v1/consultations/{consultationId}/preferred-pharmacies/search") { request ->
            val query = request.query["query"].orEmpty()
            pharmacyList(request) { it.location.getString("name").contains(query, ignoreCase = true) }
        },
        Route("POST", "/v1/merchant-locations/geo-validate") { request ->
            val body = body(request)
            val pharmacy = pharmacies[body.optString("merchant_location_id")]
            val customer = body.optJSONObject("customer_location") ?: JSONObject()
            when {
                pharmacy == null -> error(400, "5054", "unknown merchant location")
                distanceKm(
                    pharmacy.location.getDouble("latitude"), pharmacy.location.getDouble("longitude"),
                    customer.optDouble("latitude", 0.0), customer.optDouble("longitude", 0.0)
                ) > pharmacy.radiusKm -> error(400, "5054", "location out of delivery area")
                else -> ok(JSONObject().put("valid", true))
            }
        },
        Route("POST", "/v1/customer-orders") { request ->
            val body = body(request)
            val attributes = body.optJSONObject("attributes") ?: JSONObject()
            val pharmacy = pharmacies[attributes.optString("merchant_locations")]
            if (pharmacy == null) {
                error(400, "5054", "unknown merchant location")
            } else {
                val requested = body.optJSONArray("items") ?: JSONArray()
                val items = JSONArray()
                var total = 0L
                for (i in 0 until requested.length()) {
                    val item = requested.getJSONObject(i)
                    val productId = item.optString("listing_id")
                    val quantity = item.optInt("requested_quantity")
                    val available = minOf(quantity, pharmacy.stock[productId] ?: 0)
                    val price = priceOf(pharmacy, productId)
                    total += price * available
                    items.put(
                        JSONObject()
                            .put("listing_id", productId)
                            .put("name", PrescriptionBackend.products[productId]?.optString("name") ?: productId)
                            .put("requested_quantity", quantity)
                            .put("quantity", available)
                            // An order line's prices are for its quantities: requested, and what the pharmacy has.
                            .put("requested_price", (price * quantity).toString())
                            .put("price", (price * available).toString())
                            .put("total", (price * available).toString())
                            .put("currency", "IDR")
                            .put("status", if (available == 0) "unavailable" else "available")
                    )
                }
                val id = "order-${ids.getAndIncrement()}"
                val order = JSONObject()
                    .put("customer_order_id", id)
                    .put("entity_type", "patient")
                    .put("entity_id", body.optString("entity_id"))
                    .put("patient_id", body.optString("patient_id"))
                    .put("latitude", body.optDouble("latitude", 0.0))
                    .put("longitude", body.optDouble("longitude", 0.0))
                    .put("shipping_address", body.optString("shipping_address"))
                    .put("cart_id", body.optString("cart_id"))
                    .put("type", body.optString("type"))
                    .put("currency", "IDR")
                    .put("total", total.toString())
                    .put("status", "created")
                    .put("items", items)
                orders[id] = order
                ok(order)
            }
        },
        Route("GET", "/v1/customer-orders/{orderId}") { request ->
            orders[request.params["orderId"]]?.let { order ->
                if (order.getString("status") == "created") order.put("status", approval)
                ok(order)
            } ?: error(404, "404", "order not found")
        },
        Route("PUT", "/v1/customer-orders/{orderId}/confirm", orderStatus("confirmed", setOf("created", "approved"))),
        Route("PUT", "/v1/customer-orders/{orderId}/abandon", orderStatus("abandoned", setOf("created", "approved", "confirmed"))),
        Route("GET", "/v1/products/multi-get") { request ->
            val ids = request.query["product_ids"].orEmpty().split(',').filter { it.isNotEmpty() }
            ok(JSONArray(ids.mapNotNull { id ->
                PrescriptionBackend.products[id]?.let { product ->
                    JSONObject()
                        .put("product_id", id)
                        .put("name", product.optString("name"))
                        .put("thumbnail_url", product.optString("thumbnail_url", "http://127.0.0.1:8765/images/$id.png"))
                        .put("image_url", product.optString("image_url"))
                        .put("type", "product")
                }
            }))
        }
    )

    init {
        reset()
    }

    override fun reset() {
        pharmacies.clear()
        orders.clear()
        approval = "approved"
        // Two pharmacies in Jakarta that stock PrescriptionBackend's catalogue at its base prices.
        val catalogue = listOf("p-100", "p-101", "p-200", "p-300")
        addPharmacy("loc-1", "Apotek Sehat", -6.2, 106.8, catalogue.associateWith { 20 }, emptyMap())
        addPharmacy("loc-2", "Apotek Jaya", -6.3, 106.9, catalogue.associateWith { 5 }, emptyMap())
    }
}
