package stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the e-prescription endpoints (EprescriptionDiscoveryService and the lab PackageSearchApi): a
 * product catalogue with substitutes, the doctor's preferred medicines, the referral doctor
 * directory, the lab package/test catalogue and the lab referrals of each consultation.
 *
 * Consultation notes/recommendations are written through ConsultationBackend's notes routes; the
 * recommendations and lab-referral reads here look the consultation up there.
 *
 * Also the DoctorConsultationService endpoints that the app's PrescriptionNetworkClient calls for
 * the module: the ICD-10 diagnosis library (search, multi-get, by speciality), the patient's
 * consultation history (GET .../groups: the patient's consultations in ConsultationBackend), the
 * consultation media (multi-get, per-group multi-get, signed URLs), the consulted-patient update,
 * the doctor's AI consent and profile (GET /v2/profile/, over DoctorBackend's profiles), and medical
 * personnel availability and invitations, the medical procedure (test) catalogue, the AIDA notes
 * summary requests (POST /v1/consultations/ai-request, polled by request id) and treatment notes.
 * The doctor's eRx templates of a diagnosis (GET /v1/doctors/erx-template/templates/{code}) are
 * the prescriptions sent in the other consultations whose latest doctor note has that primary
 * diagnosis, one template per set of products, most used first.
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

    /** ICD-10 diagnosis library by external_id (DiagnosisCode JSON). */
    val diagnosisCodes = ConcurrentHashMap<String, JSONObject>()

    /** Diagnosis codes offered to each speciality: external ids. */
    val specialityCodes = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /** Consultation media by external_id (name, public_url, consultation_id, created_at). */
    val media = ConcurrentHashMap<String, JSONObject>()

    /** The doctor's AI consent by source (true: enabled). */
    val aiConsent = ConcurrentHashMap<String, Boolean>()

    /** Available medical personnel by doctor category id. */
    val personnelAvailable = ConcurrentHashMap<String, Long>()

    /** Medical personnel invitations made, in order (room_id + the body sent). */
    val invitations = CopyOnWriteArrayList<JSONObject>()

    /** Medical procedures (tests) a doctor can recommend (TestResultApi JSON), by slug. */
    val procedures = ConcurrentHashMap<String, JSONObject>()

    /**
     * What the AIDA model would write for each consultation (NotesData JSON: symptoms, advice,
     * summary): a notes summary request answers it once the request is polled.
     */
    val aidaDrafts = ConcurrentHashMap<String, JSONObject>()

    /** AIDA requests by request id (consultation_id, request_type, status, data once done). */
    val aidaRequests = ConcurrentHashMap<String, JSONObject>()

    /** Treatment notes submitted, by treatment id, in order. */
    val treatmentNotes = ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>()

    fun addProcedure(slug: String, name: String, details: String) {
        procedures[slug] = JSONObject()
            .put("display_name", JSONObject().put("default", name))
            .put("details", JSONObject().put("default", details))
            .put("slugs", JSONArray().put(slug))
            .put("image_urls", JSONArray())
    }

    init {
        reset()
    }

    /** A product; [limitedStock] ones ask the doctor to pick an alternative (allow_substitution). */
    fun addProduct(id: String, name: String, generic: String, price: Long, prescriptionOnly: Boolean = false, limitedStock: Boolean = false) {
        products[id] = JSONObject()
            .put("product_id", id)
            .put("name", name)
            .put("generic", generic)
            .put("type", if (prescriptionOnly) "prescription_only" else "over_the_counter")
            .put("base_price", price)
            .put("currency", "IDR")
            .put("allow_substitution", limitedStock)
            .put("allowed_dosages", JSONArray(listOf("tablet")))
            .put("product_details", JSONObject().put("product_attributes", JSONObject().put("selling_unit", "strip")))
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
            // A test is listed with itself as its one test.
            .put("tests", if (isTest) JSONArray().put(
                JSONObject().put("external_id", id).put("status", "active").put("latest_snapshot_id", "snap-$id")
                    .put("test_detail", JSONObject().put("name", name).put("description", "$name description"))
            ) else JSONArray())
    }

    fun addDiagnosisCode(id: String, code: String, name: String, vararg specialities: String) {
        diagnosisCodes[id] = JSONObject()
            .put("external_id", id)
            .put("code", code)
            .put("status", "active")
            .put("keywords", JSONArray(name.lowercase().split(' ')))
            .put(
                "diagnosis_code_attributes", JSONArray()
                    .put(JSONObject().put("attribute_key", "description").put("attribute_value", name).put("language", "en"))
            )
        specialities.forEach { specialityCodes.getOrPut(it) { CopyOnWriteArrayList() }.add(id) }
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
        diagnosisCodes.clear()
        specialityCodes.clear()
        media.clear()
        aiConsent.clear()
        personnelAvailable.clear()
        invitations.clear()
        procedures.clear()
        aidaDrafts.clear()
        aidaRequests.clear()
        treatmentNotes.clear()
        addProcedure("chest-x-ray", "Chest X-Ray", "Radiograph of the chest")
        addProcedure("ecg", "Electrocardiogram", "Heart rhythm recording")
        addProduct("p-100", "Paracetamol 500 mg", "paracetamol", 12000)
        addProduct("p-101", "Panadol 500 mg", "paracetamol", 15000)
        addProduct("p-200", "Amoxicillin 500 mg", "amoxicillin", 30000, prescriptionOnly = true)
        addProduct("p-300", "Cetirizine 10 mg", "cetirizine", 18000)
        // The medicine search asks for the "global" tag (ProductRemoteDataSource.getPreferredMedicine).
        preferences["global"] = CopyOnWriteArrayList(listOf("p-100", "p-300"))
        doctors.add(doctor("d-1", "Ayu", "Lestari", "Dermatology"))
        doctors.add(doctor("d-2", "Budi", "Santoso", "Cardiology"))
        addPackage("pkg-1", "Complete Blood Count", isTest = false, testCount = 3)
        addPackage("t-1", "Blood Glucose", isTest = true, testCount = 1)
        addDiagnosisCode("icd-j06", "J06.9", "Acute upper respiratory infection", "general-practitioner")
        addDiagnosisCode("icd-k30", "K30", "Dyspepsia", "general-practitioner")
        addDiagnosisCode("icd-l20", "L20.9", "Atopic dermatitis", "dermatology")
        addDiagnosisCode("icd-z71", "Z71", "Persons encountering health services for counselling", "general-practitioner")
        personnelAvailable["midwife"] = 2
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
        products.values.filter {
            text.isNullOrBlank() || it.getString("name").contains(text, ignoreCase = true) ||
                it.getString("generic").contains(text, ignoreCase = true)
        }
            .sortedBy { it.getString("name") }

    private fun productList(found: List<JSONObject>, pageNo: Int, perPage: Int): JSONObject {
        val (items, next) = page(found, pageNo, perPage)
        return JSONObject().put("result", JSONArray(items)).put("next_page", next).also {
            if (found.isEmpty()) it.put("empty_reason", "NO_RESULT")
        }
    }

    /** An in-progress request is done with its consultation's draft, if the model has one. */
    private fun completeAidaRequest(aiRequest: JSONObject): JSONObject {
        val draft = aidaDrafts[aiRequest.getString("consultation_id")]
        if (aiRequest.getString("status") == "in_progress" && draft != null) {
            aiRequest.put("status", "completed").put("data", draft)
        }
        return aiRequest
    }

    private fun diagnosisMatches(code: JSONObject, text: String?): Boolean =
        text.isNullOrBlank() || code.getString("code").contains(text, ignoreCase = true) ||
            code.getJSONArray("diagnosis_code_attributes").let { attrs ->
                (0 until attrs.length()).any { attrs.getJSONObject(it).getString("attribute_value").contains(text, ignoreCase = true) }
            }

    private fun strings(array: JSONArray): List<String> = (0 until array.length()).map { array.getString(it) }

    private fun patientIdOf(detail: JSONObject): String? =
        detail.optJSONObject("patient")?.optString("patient_id")?.takeIf { it.isNotEmpty() }
            ?: detail.getJSONObject("consultation").optString("patient_id").takeIf { it.isNotEmpty() }

    /** The record (DoctorBackend) of the doctor who holds [consultation]: its attributes' doctor_id. */
    private fun doctorOf(consultation: JSONObject): JSONObject? {
        val id = consultation.optJSONObject("attributes")?.optString("doctor_id") ?: return null
        return DoctorBackend.profiles.values.firstOrNull { it.optString("id") == id }
    }

    /** One consultation as an entry of the history group (ApiConsultationHistory). */
    private fun historyEntry(detail: JSONObject): JSONObject {
        val consultation = detail.getJSONObject("consultation")
        val notes = consultation.optJSONObject("consultation_notes") ?: JSONObject()
        return JSONObject()
            .put("customer_consultation_id", consultation.getString("id"))
            .put("type", consultation.optString("type"))
            .put("start_time", consultation.optLong("start_time"))
            .put("end_time", consultation.optLong("end_time"))
            .put("doctor_details", detail.optJSONObject("doctor") ?: doctorOf(consultation) ?: JSONObject())
            .put(
                "consultation_notes", JSONObject()
                    .put("doctor_note", notes.optJSONArray("doctor_note") ?: JSONArray())
                    .put("medical_recommendation", notes.optJSONArray("medical_recommendation") ?: JSONArray())
            )
    }

    private fun objects(array: JSONArray?): List<JSONObject> =
        (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

    /** A sent prescription line as a template product (RecommendedTemplate.TemplateProduct). */
    private fun templateProduct(line: JSONObject): JSONObject {
        val product = products[line.getString("product_id")]
        return JSONObject().put("product_name", line.opt("product_name")).put("product_external_id", line.getString("product_id"))
            .put("quantity", line.opt("quantity")?.toString()).put("frequency", line.opt("frequency_unit"))
            .put("frequency_value", line.opt("frequency_value")?.toString()).put("frequency_meal_label", line.opt("frequency_meal_labels"))
            .put("frequency_time_label", line.opt("frequency_time_labels")).put("dose_per_qty", line.opt("dosage_quantity_value")?.toString())
            .put("dose_qty_unit", line.opt("dosage_quantity_unit")).put("product_notes", line.opt("comments"))
            .put("selling_unit", line.opt("selling_unit")).put("dosage_rx", line.opt("dosage_rx"))
            .put("product_type", line.optString("type").ifEmpty { "product" }).put("active", product != null).put("available", product != null)
            .put("allowed_dosages", product?.optJSONArray("allowed_dosages") ?: JSONArray()).put("base_price", product?.optLong("base_price"))
    }

    /**
     * The templates of diagnosis [code] (an ICD code or the id the notes carry) for consultation
     * [asking]: the prescriptions sent in the other consultations whose latest doctor note has that
     * primary diagnosis, grouped by their products, most used first.
     */
    private fun templates(code: String, asking: String?): JSONArray {
        val sent = ConsultationBackend.consultations.values.mapNotNull { detail ->
            val consultation = detail.getJSONObject("consultation")
            val notes = consultation.optJSONObject("consultation_notes")
            val noteCode = objects(notes?.optJSONArray("doctor_note")).sortedBy { it.optInt("revise_version") }.lastOrNull()
                ?.optString("primary_diagnostic_code").orEmpty()
            val lines = objects(notes?.optJSONArray("medical_recommendation")).filter { it.optString("product_id").isNotEmpty() }
                .associateBy { it.getString("product_id") }.values.toList()
            lines.takeIf {
                consultation.optString("id") != asking && it.isNotEmpty() &&
                    (noteCode == code || diagnosisCodes[noteCode]?.optString("code") == code)
            }
        }
        val icd = diagnosisCodes[code]?.optString("code") ?: code
        return JSONArray(sent.groupBy { lines -> lines.map { it.getString("product_id") }.toSet() }.values
            .sortedByDescending { it.size }.mapIndexed { index, uses ->
                JSONObject().put("id", index + 1).put("template_name", "$icd, prescribed ${uses.size}x").put("icd10_code", icd)
                    .put("product_substituted", false).put("template_products", JSONArray(uses.last().map { templateProduct(it) }))
            })
    }

    override val routes: List<Route> = listOf(
        Route("GET", "/v3/products/search") { request ->
            // Each result carries its cheaper substitutes (same generic), as the service computes them.
            val found = searchProducts(request.query["search_text"]).map { product ->
                JSONObject(product.toString()).put("computed_substitute_products", JSONArray(products.values.filter {
                    it.getString("generic") == product.getString("generic") && it.getLong("base_price") < product.getLong("base_price")
                }))
            }
            ok(productList(found, request.int("page_no", 1), request.int("per_page", 20)))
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
        // The consultation with its doctor: the signed-in doctor's record (DoctorBackend), which the
        // service always sends with its profile sections (licences, specialities).
        Route("GET", "/v1/consultations/{consultationId}/recommendations") { request ->
            val who = request.header("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
            ConsultationBackend.consultations[request.params["consultationId"]]?.let { detail ->
                val answer = JSONObject(detail.toString())
                val profile = DoctorBackend.profiles[who]
                if (!answer.has("doctor") && profile != null) {
                    answer.put("doctor", JSONObject(profile.toString())
                        .put("doctor_profile_sections", profile.optJSONObject("doctor_profile_sections") ?: JSONObject()))
                }
                ok(answer)
            } ?: notFound("consultation")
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
        Route("GET", "/v1/diagnosis-libraries/diagnosis-codes/search") { request ->
            val found = diagnosisCodes.values.filter { diagnosisMatches(it, request.query["search_query"]) }
                .sortedBy { it.getString("code") }
            val (items, next) = page(found, request.int("page_no", 1), request.int("per_page", 20))
            ok(JSONObject().put("result", JSONArray(items)).put("next_page", next))
        },
        Route("PUT", "/v1/diagnosis-libraries/diagnosis-codes/multi-get") { request ->
            val ids = JSONObject(request.text().ifBlank { "{}" }).optJSONArray("external_ids") ?: JSONArray()
            ok(JSONArray(strings(ids).mapNotNull { diagnosisCodes[it] }))
        },
        Route("GET", "/v1/diagnosis-libraries/diagnosis-codes/specialities/{speciality}") { request ->
            val ids = specialityCodes[request.params["speciality"]].orEmpty()
            val (items, _) = page(ids.mapNotNull { diagnosisCodes[it] }, request.int("page_number", 1), request.int("per_page", 20))
            ok(JSONArray(items))
        },
        // The patient's consultations, oldest first, as one history group.
        Route("GET", "/v1/consultations/{consultationId}/groups") { request ->
            val detail = ConsultationBackend.consultations[request.params["consultationId"]]
            if (detail == null) {
                notFound("consultation")
            } else {
                val patientId = patientIdOf(detail)
                val group = ConsultationBackend.consultations.values
                    .filter { it === detail || (patientId != null && patientIdOf(it) == patientId) }
                    .map { historyEntry(it) }
                    .sortedBy { it.getLong("start_time") }
                val patient = detail.optJSONObject("patient")
                ok(
                    JSONObject()
                        .put("group_id", "group-${patientId ?: request.params["consultationId"]}")
                        .put("patient_name", patient?.optString("name").orEmpty())
                        .put("consultations", JSONArray(group))
                        .put("consultations_count", group.size)
                        .put("first_consultation_date", group.firstOrNull()?.getLong("start_time") ?: 0)
                        .put("last_consultation_date", group.lastOrNull()?.getLong("start_time") ?: 0)
                )
            }
        },
        Route("PUT", "/v1/consultations/{consultationId}/medias/multi-get") { request ->
            val ids = strings(JSONArray(request.text().ifBlank { "[]" }))
            ok(JSONArray(ids.mapNotNull { media[it] }))
        },
        Route("PUT", "/v1/consultations/{consultationId}/groups/medias/multi-get") { request ->
            val groups = JSONArray(request.text().ifBlank { "[]" })
            ok(JSONArray((0 until groups.length()).map { index ->
                val group = groups.getJSONObject(index)
                val docs = strings(group.optJSONArray("document_ids") ?: JSONArray()).mapNotNull { media[it] }
                JSONObject()
                    .put("consultation_id", group.optString("consultation_id"))
                    .put("created_at", docs.maxOfOrNull { it.getLong("created_at") }?.toString() ?: "")
                    .put("signed_documents", JSONArray(docs))
            }))
        },
        // A signed URL for each URL asked, valid for the consultation named: the file server's
        // path with the signature ahead of the URL, so it ends with the URL asked.
        Route("PUT", "/v2/files/signed-urls") { request ->
            val asks = JSONArray(request.text().ifBlank { "[]" })
            val signed = (0 until asks.length()).flatMap { index ->
                val ask = asks.getJSONObject(index)
                val consultationId = ask.optString("consultation_id")
                strings(ask.optJSONArray("urls") ?: JSONArray()).map { url ->
                    val signature = (url + consultationId).hashCode().toUInt()
                    JSONObject().put("signed_url", "${BackendServer.BASE_URL}files/signed/$signature/${url.removePrefix("/")}")
                }
            }
            ok(JSONArray(signed))
        },
        Route("PUT", "/v1/consultations/{consultationId}/consulted-patient") { request ->
            val detail = ConsultationBackend.consultations[request.params["consultationId"]]
            if (detail == null) {
                notFound("consultation")
            } else {
                val body = JSONObject(request.text().ifBlank { "{}" })
                val consultation = detail.getJSONObject("consultation")
                val attributes = consultation.optJSONObject("attributes") ?: JSONObject().also { consultation.put("attributes", it) }
                body.keys().forEach { key -> attributes.put(key, body.get(key)) }
                Reply(200)
            }
        },
        Route("PUT", "/v1/profile/ai-consent/{action}/{source}") { request ->
            when (request.params["action"]) {
                "enable" -> { aiConsent[request.params["source"].orEmpty()] = true; Reply(200) }
                "disable" -> { aiConsent[request.params["source"].orEmpty()] = false; Reply(200) }
                else -> notFound("action")
            }
        },
        // The signed-in doctor's profile as the prescription screens read it (DoctorApi): the profile
        // DoctorBackend keeps for the bearer token, with the AI consent given here.
        Route("GET", "/v2/profile") { request ->
            val who = request.header("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
            val profile = DoctorBackend.profiles[who]
            if (profile == null) {
                notFound("doctor")
            } else {
                ok(
                    JSONObject(profile.toString())
                        .put("capabilities", profile.optJSONArray("capabilities") ?: JSONArray())
                        .put("image_url", profile.optString("image_url"))
                        .put("thumbnail_url", profile.optString("thumbnail_url"))
                        .put("ai_consent", aiConsent.values.any { it })
                )
            }
        },
        // An AIDA notes summary: the request is taken at once and is done (with the consultation's
        // draft) when it is next read; a consultation without a draft stays in progress.
        Route("POST", "/v1/consultations/ai-request") { request ->
            val body = JSONObject(request.text().ifBlank { "{}" })
            val requestId = "ai-${aidaRequests.size + 1}"
            aidaRequests[requestId] = JSONObject()
                .put("request_id", requestId)
                .put("consultation_id", body.optString("consultation_id"))
                .put("request_type", body.optString("request_type"))
                .put("status", "in_progress")
                .put("created_at", System.currentTimeMillis())
            ok(JSONObject(aidaRequests[requestId].toString()))
        },
        Route("GET", "/v1/consultations/{consultationId}/ai-requests/{requestId}") { request ->
            val aiRequest = aidaRequests[request.params["requestId"]]
            if (aiRequest == null || aiRequest.getString("consultation_id") != request.params["consultationId"]) {
                notFound("ai request")
            } else {
                ok(completeAidaRequest(aiRequest))
            }
        },
        Route("GET", "/v1/consultations/{consultationId}/ai-requests") { request ->
            aidaRequests.values.filter { it.getString("consultation_id") == request.params["consultationId"] }
                .maxByOrNull { it.getLong("created_at") }?.let { ok(completeAidaRequest(it)) }
                ?: notFound("ai request")
        },
        Route("PUT", "/v1/consultations/{consultationId}/ai-requests/{requestId}/cancel") { request ->
            aidaRequests[request.params["requestId"]]?.let { it.put("status", "cancelled"); Reply(200, "true") }
                ?: notFound("ai request")
        },
        Route("POST", "/v1/treatment/{treatmentId}/notes") { request ->
            treatmentNotes.getOrPut(request.params["treatmentId"].orEmpty()) { CopyOnWriteArrayList() }
                .add(JSONObject(request.text().ifBlank { "{}" }))
            Reply(200, "true")
        },
        Route("GET", "/v1/medical-procedures") { request ->
            val text = request.query["search_text"]
            val found = procedures.values.filter {
                text.isNullOrBlank() || it.getJSONObject("display_name").getString("default").contains(text, ignoreCase = true)
            }.sortedBy { it.getJSONObject("display_name").getString("default") }
            val (items, next) = page(found, request.int("page_no", 1), request.int("per_page", 20))
            ok(JSONObject().put("result", JSONArray(items)).put("total_hits", found.size).put("next_page", next))
        },
        Route("GET", "/v1/doctors/erx-template/templates/{code}") { request ->
            ok(templates(request.params["code"].orEmpty(), request.query["consultation_id"]))
        },
        Route("GET", "/v1/doctors/category/{categoryId}/available-count") { request ->
            ok(JSONObject().put("available_doctor_count", personnelAvailable[request.params["categoryId"]] ?: 0))
        },
        Route("POST", "/v1/group-conversation/{roomId}/consultation") { request ->
            val invite = JSONObject(request.text().ifBlank { "{}" }).put("room_id", request.params["roomId"])
            invitations.add(invite)
            // The consultation opened for the invited personnel in the room's group conversation.
            ok(JSONObject().put("customer_consultation_id", "invite-${invitations.size}").put("type", "group_consultation"))
        },
    )
}
