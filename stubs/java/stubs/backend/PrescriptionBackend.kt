package stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The e-prescription endpoints (EprescriptionDiscoveryService and the lab PackageSearchApi): a
 * product catalogue with substitutes, the doctor's preferred medicines, the referral doctor
 * directory, the lab package/test catalogue and the lab referrals of each consultation.
 *
 * Consultation notes/recommendations are written through ConsultationBackend's notes routes; the
 * recommendations and lab-referral reads here look the consultation up there.
 */
object PrescriptionBackend : BackendPart {
    /** Product catalogue by product_id (ApiProduct JSON; "generic" groups substitutes). */
    val products = ConcurrentHashMap<String, JSONObject>()

    /** Preferred medicines by tag: product ids in priority order. */
    val preferences = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /** Referral doctor directory (DoctorApi JSON). */
    val doctors = CopyOnWriteArrayList<JSONObject>()

    /** Lab packages and tests by external_id (PackageDetailsApi JSON). */
    val packages = ConcurrentHashMap<String, JSONObject>()

    /** Lab referrals of each consultation: package/test external ids. */
    val labReferrals = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    init {
        reset()
    }

    fun addProduct(id: String, name: String, generic: String, price: Long, prescriptionOnly: Boolean = false) {
        products[id] = JSONObject()
            .put("product_id", id)
            .put("name", name)
            .put("generic", generic)
            .put("type", if (prescriptionOnly) "prescription_only" else "over_the_counter")
            .put("base_price", price)
            .put("currency", "IDR")
            .put("allow_substitution", true)
            .put("allowed_dosages", JSONArray(listOf("1", "2", "3")))
            .put("product_details", JSONObject().put("selling_unit", "strip"))
    }

    fun addPackage(id: String, name: String, isTest: Boolean, testCount: Int) {
        packages[id] = JSONObject()
            .put("external_id", id)
            .put("slug", name.lowercase().replace(' ', '-'))
            .put("latest_snapshot_id", "snap-$id")
            .put("is_test", isTest)
            .put("tests_count", testCount)
            .put("sla_unit", "HOURS")
            .put("sla_value", 24)
            .put("inventory_type", "LAB")
            .put("package_detail", JSONObject().put("name", name).put("description", "$name description"))
            .put("tests", JSONArray())
    }

    fun addLabReferral(consultationId: String, packageId: String) {
        labReferrals.getOrPut(consultationId) { CopyOnWriteArrayList() }.add(packageId)
    }

    override fun reset() {
        products.clear()
        preferences.clear()
        doctors.clear()
        packages.clear()
        labReferrals.clear()
        addProduct("p-100", "Paracetamol 500 mg", "paracetamol", 12000)
        addProduct("p-101", "Panadol 500 mg", "paracetamol", 15000)
        addProduct("p-200", "Amoxicillin 500 mg", "amoxicillin", 30000, prescriptionOnly = true)
        addProduct("p-300", "Cetirizine 10 mg", "cetirizine", 18000)
        preferences["preferred_medicine"] = CopyOnWriteArrayList(listOf("p-100", "p-300"))
        doctors.add(doctor("d-1", "Ayu", "Lestari", "Dermatology"))
        doctors.add(doctor("d-2", "Budi", "Santoso", "Cardiology"))
        addPackage("pkg-1", "Complete Blood Count", isTest = false, testCount = 3)
        addPackage("t-1", "Blood Glucose", isTest = true, testCount = 1)
    }

    private fun doctor(id: String, first: String, last: String, speciality: String) = JSONObject()
        .put("id", id)
        .put("first_name", first)
        .put("last_name", last)
        .put("status", "active")
        .put("image_url", "")
        .put("thumbnail_url", "")
        .put("capabilities", JSONArray())
        .put(
            "doctor_profile_sections", JSONObject()
                .put("speciality", JSONArray().put(JSONObject().put("name", speciality)))
        )

    private fun ok(body: Any) = Reply(200, body.toString())
    private fun notFound(what: String) = Reply(404, JSONObject().put("message", "$what not found").toString())

    private fun Request.int(name: String, default: Int) = query[name]?.toIntOrNull() ?: default

    /** One page (page numbers start at 1) and whether another follows. */
    private fun <T> page(items: List<T>, pageNo: Int, perPage: Int): Pair<List<T>, Boolean> {
        val from = ((pageNo.coerceAtLeast(1) - 1) * perPage.coerceAtLeast(1)).coerceAtMost(items.size)
        val to = (from + perPage.coerceAtLeast(1)).coerceAtMost(items.size)
        return items.subList(from, to) to (to < items.size)
    }

    private fun searchProducts(text: String?): List<JSONObject> =
        products.values.filter { text.isNullOrBlank() || it.getString("name").contains(text, ignoreCase = true) }
            .sortedBy { it.getString("name") }

    private fun productList(found: List<JSONObject>, pageNo: Int, perPage: Int): JSONObject {
        val (items, next) = page(found, pageNo, perPage)
        return JSONObject().put("result", JSONArray(items)).put("next_page", next).also {
            if (found.isEmpty()) it.put("empty_reason", "NO_RESULT")
        }
    }

    override val routes: List<Route> = listOf(
        Route("GET", "/v3/products/search") { request ->
            ok(productList(searchProducts(request.query["search_text"]), request.int("page_no", 1), request.int("per_page", 20)))
        },
        Route("PUT", "/v2/products/multi_get") { request ->
            val ids = JSONArray(request.text().ifBlank { "[]" })
            ok(JSONArray((0 until ids.length()).mapNotNull { products[ids.getString(it)] }))
        },
        Route("PUT", "/v2/products") { request ->
            val body = JSONObject(request.text().ifBlank { "{}" })
            val text = if (body.isNull("search_text")) null else body.optString("search_text")
            ok(productList(searchProducts(text), body.optInt("page_no", 1), body.optInt("per_page", 20)))
        },
        Route("GET", "/v1/products/{productId}/substitute-products") { request ->
            val product = products[request.params["productId"]]
            if (product == null) {
                notFound("product")
            } else {
                ok(JSONArray(products.values.filter {
                    it.getString("generic") == product.getString("generic") &&
                        it.getString("product_id") != product.getString("product_id")
                }))
            }
        },
        Route("GET", "/v1/referrals") { request ->
            val text = request.query["search_text"]
            val found = doctors.filter { doctor ->
                text.isNullOrBlank() ||
                    "${doctor.getString("first_name")} ${doctor.getString("last_name")}".contains(text, ignoreCase = true) ||
                    doctor.toString().contains(text, ignoreCase = true)
            }
            val (items, next) = page(found, request.int("page_no", 1), request.int("per_page", 20))
            ok(JSONObject().put("result", JSONArray(items)).put("next_page", next))
        },
        // The tag travels in the segment itself: /v1/preferences/tags:<tag>
        Route("GET", "/v1/preferences/{tagSegment}") { request ->
            val segment = request.params["tagSegment"].orEmpty()
            if (!segment.startsWith("tags:")) {
                notFound("preference")
            } else {
                val ids = preferences[segment.removePrefix("tags:")].orEmpty()
                val all = ids.mapIndexedNotNull { index, id ->
                    products[id]?.let { product ->
                        JSONObject()
                            .put("id", "pref-$id")
                            .put("type", "product")
                            .put("value", product.getString("name"))
                            .put("status", "active")
                            .put("priority", index + 1)
                            .put("details", product)
                    }
                }
                val (items, next) = page(all, request.int("page_no", 1), request.int("per_page", 20))
                ok(JSONObject().put("result", JSONArray(items)).put("next_page", next))
            }
        },
        Route("GET", "/v1/consultations/{consultationId}/recommendations") { request ->
            ConsultationBackend.consultations[request.params["consultationId"]]?.let { ok(it) }
                ?: notFound("consultation")
        },
        Route("GET", "/v3/halolabs/packages/search") { request ->
            val text = request.query["search_text"]
            val isTest = request.query["is_test"]?.toBoolean()
            val found = packages.values.filter { item ->
                (isTest == null || item.getBoolean("is_test") == isTest) &&
                    (text.isNullOrBlank() ||
                        item.getJSONObject("package_detail").getString("name").contains(text, ignoreCase = true))
            }.sortedBy { it.getString("external_id") }
            val (items, next) = page(found, request.int("page_no", 1), request.int("per_page", 20))
            ok(
                JSONObject().put("result", JSONArray(items)).put("recommendations", JSONArray())
                    .put("total_count", found.size).put("next_page", next)
            )
        },
        Route("GET", "/v1/halolabs/packages/{packageOrTestId}") { request ->
            packages[request.params["packageOrTestId"]]?.let { ok(it) } ?: notFound("package")
        },
        Route("GET", "/v1/consultations/{consultationId}/lab-referrals") { request ->
            val consultationId = request.params["consultationId"].orEmpty()
            val referred = labReferrals[consultationId]
            val detail = ConsultationBackend.consultations[consultationId]
            if (referred == null && detail == null) {
                notFound("lab referral")
            } else {
                val body = JSONObject()
                    .put("packages", JSONArray(referred.orEmpty().mapNotNull { packages[it] }))
                detail?.optJSONObject("consultation")?.let { body.put("consultation", it) }
                detail?.optJSONObject("patient")?.let { body.put("patient", it) }
                detail?.optJSONObject("doctor")?.let { body.put("doctor", it) }
                ok(body)
            }
        },
    )
}
