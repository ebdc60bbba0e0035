/*
 * Keeps its records in process-wide concurrent collections that all routes share; reset(), also
 * run once from init, empties them and puts back only the two medical-information groups.
 * Submissions stay in arrival order, so a patient's latest one is the last match, and uploaded
 * bytes round-trip through ISO-8859-1 strings, which map each byte to one character.
 */
package stubs.backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the form service behind assessment (AssessmentNetworkService.AssessmentApi, at
 * <base_url>): form groups, the answers patients submitted, uploaded documents, consents and
 * search lists.
 *
 * - Form groups: [formGroups] holds each group's definition (the JSON of GET v1/form-groups/{id}),
 *   put there with [addFormGroup], from the start the patients' medical-information groups
 *   ([MEDICAL_INFO_MALE], [MEDICAL_INFO_FEMALE]); an unknown id answers 404.
 * - POST v1/form-group/submissions/{id} checks the submitted body against the group: every
 *   non-optional element of every form needs a value, else 400 with code "4433"; a kept submission
 *   answers {"patient_id", "form": the forms with their submission_details,
 *   "group_submission_external_id", "service_reference_id"}. PUT v1/form/submissions/patient/{id}
 *   with a list of form ids answers the latest submitted answers of that patient for those forms
 *   in the same shape (an empty "form" when there are none).
 * - Documents: POST v1/folders/{folder}/documents/upload and v2/folders/{folder}/documents/file-upload
 *   keep the posted multipart file and answer {"external_id", "name", "content_length",
 *   "public_url", "updated_at"}; PUT v1/documents/multi-get-signed-url answers those of the listed
 *   ids; GET v1/documents/{id}/content serves the kept bytes.
 * - PUT v1/consents/{id} keeps the posted consent ([consents]).
 * - GET v1/search/{list}?search_term answers the items of [searchLists] whose title contains the
 *   term ({"result", "total_count", "next_page"}).
 */
object AssessmentBackend : BackendPart {

    class Document(val id: String, val folderId: String, val name: String, val bytes: ByteArray)

    val formGroups = ConcurrentHashMap<String, JSONObject>()
    val submissions = CopyOnWriteArrayList<JSONObject>()
    val documents = ConcurrentHashMap<String, Document>()
    val consents = ConcurrentHashMap<String, String>()
    val searchLists = ConcurrentHashMap<String, List<JSONObject>>()

    fun addFormGroup(group: JSONObject) {
        formGroups[group.getString("external_id")] = group
    }

    init {
        reset()
    }

    /** A patient's medical-information group: allergies, blood type and, for women, pregnancy. */
    private fun medicalInfoGroup(id: String, female: Boolean): JSONObject {
        fun title(text: String, key: String = "key") = JSONArray().put(JSONObject().put(key, "title").put("value", text).put("isSelected", false))
        fun option(optionId: String, text: String) = JSONObject().put("external_id", optionId).put("isSelected", false).put("details", title(text))
        fun element(elementId: String, type: String, text: String, optional: Boolean, vararg options: JSONObject) =
            JSONObject().put("external_id", elementId).put("type", type).put("is_optional", optional)
                .put("details", title(text, "type")).put("options", JSONArray(options.toList()))
        val elements = JSONArray()
            .put(element("mi-allergies", "free_text", "Allergies", true))
            .put(element("mi-blood-type", "radio", "Blood type", false,
                option("mi-blood-a", "A"), option("mi-blood-b", "B"), option("mi-blood-ab", "AB"), option("mi-blood-o", "O")))
        if (female) elements.put(element("mi-pregnant", "radio", "Pregnant", false, option("mi-pregnant-yes", "Yes"), option("mi-pregnant-no", "No")))
        return JSONObject().put("external_id", id).put("service_type", "profile").put("category", "medical_info")
            .put("status", "active").put("user_input_conditions", JSONArray()).put("details", title("Medical information"))
            .put("forms", JSONArray().put(
                JSONObject().put("external_id", "$id-form").put("type", "questionnaire").put("status", "active")
                    .put("details", title("Medical information")).put("elements", elements)
            ))
    }

    override val routes = listOf(
        Route("GET", "/v1/form-groups/{id}") { request ->
            formGroups[request.params.getValue("id")]?.let { Reply(200, it.toString()) } ?: notFound()
        },
        Route("POST", "/v1/form-group/submissions/{id}") { submit(it) },
        Route("PUT", "/v1/form/submissions/patient/{patientId}") { submitted(it) },
        Route("POST", "/v1/folders/{folder}/documents/upload") { upload(it) },
        Route("POST", "/v2/folders/{folder}/documents/file-upload") { upload(it) },
        Route("PUT", "/v1/documents/multi-get-signed-url") { request ->
            val ids = JSONArray(request.text())
            Reply(200, JSONArray((0 until ids.length()).mapNotNull { documents[ids.getString(it)]?.let(::documentJson) }).toString())
        },
        Route("GET", "/v1/documents/{id}/content") { request ->
            documents[request.params.getValue("id")]?.let { Reply(200, String(it.bytes, Charsets.ISO_8859_1), "application/octet-stream") }
                ?: notFound()
        },
        Route("PUT", "/v1/consents/{id}") { request ->
            consents[request.params.getValue("id")] = request.text()
            Reply(200, JSONObject().put("status", "saved").toString())
        },
        Route("GET", "/v1/search/{list}") { request ->
            val term = request.query["search_term"].orEmpty().replace('+', ' ')
            val items = searchLists[request.params.getValue("list")].orEmpty()
                .filter { it.optString("title").contains(term, ignoreCase = true) }
            Reply(200, JSONObject().put("result", JSONArray(items)).put("total_count", items.size).put("next_page", false).toString())
        },
    )

    private fun submit(request: Request): Reply {
        val group = formGroups[request.params.getValue("id")] ?: return notFound()
        val body = JSONObject(request.text())
        val answers = mutableMapOf<String, JSONArray>()
        val submittedForms = body.optJSONArray("form_submissions") ?: JSONArray()
        for (i in 0 until submittedForms.length()) {
            val details = submittedForms.getJSONObject(i).optJSONArray("details") ?: JSONArray()
            for (j in 0 until details.length()) {
                val detail = details.getJSONObject(j)
                answers[detail.getString("element_external_id")] = detail.optJSONArray("element_values") ?: JSONArray()
            }
        }
        val forms = group.getJSONArray("forms")
        val answeredForms = JSONArray()
        for (i in 0 until forms.length()) {
            val form = JSONObject(forms.getJSONObject(i).toString())
            val elements = form.getJSONArray("elements")
            for (j in 0 until elements.length()) {
                val element = elements.getJSONObject(j)
                val values = answers[element.getString("external_id")]
                val answered = values != null && (0 until values.length()).any { values.getJSONObject(it).optString("value").isNotEmpty() }
                if (!element.optBoolean("is_optional") && !answered) {
                    return Reply(400, JSONObject().put("code", "4433").put("message", "Required answers are missing").toString())
                }
                element.put("submission_details", JSONArray((0 until (values?.length() ?: 0)).map { k ->
                    val value = values!!.getJSONObject(k)
                    JSONObject().put("value", value.optString("value")).put("option_external_id", value.optString("option_external_id").ifEmpty { null })
                }))
            }
            answeredForms.put(form)
        }
        val submission = JSONObject()
            .put("patient_id", body.optString("patient_id"))
            .put("form", answeredForms)
            .put("group_submission_external_id", UUID.randomUUID().toString())
            .put("service_reference_id", body.opt("service_reference_id"))
        submissions.add(submission)
        return Reply(200, submission.toString())
    }

    private fun submitted(request: Request): Reply {
        val patientId = request.params.getValue("patientId")
        val ids = JSONArray(request.text()).let { array -> (0 until array.length()).map { array.getString(it) }.toSet() }
        val latest = submissions.lastOrNull { it.getString("patient_id") == patientId }
        val forms = JSONArray()
        latest?.getJSONArray("form")?.let { all ->
            for (i in 0 until all.length()) if (all.getJSONObject(i).getString("external_id") in ids) forms.put(all.getJSONObject(i))
        }
        return Reply(200, JSONObject().put("patient_id", patientId).put("form", forms)
            .put("group_submission_external_id", latest?.opt("group_submission_external_id")).toString())
    }

    private fun upload(request: Request): Reply {
        val raw = String(request.body, Charsets.ISO_8859_1)
        val name = Regex("filename=\"([^\"]*)\"").find(raw)?.groupValues?.get(1) ?: return Reply(400, """{"message":"no file"}""")
        val start = raw.indexOf("\r\n\r\n", raw.indexOf("filename=")) + 4
        val end = raw.lastIndexOf("\r\n--")
        val bytes = raw.substring(start, end.coerceAtLeast(start)).toByteArray(Charsets.ISO_8859_1)
        val document = Document(UUID.randomUUID().toString(), request.params.getValue("folder"), name, bytes)
        documents[document.id] = document
        return Reply(200, documentJson(document).toString())
    }

    private fun documentJson(document: Document) = JSONObject()
        .put("external_id", document.id)
        .put("name", document.name)
        .put("content_length", document.bytes.size)
        .put("public_url", BackendServer.BASE_URL + "v1/documents/${document.id}/content")
        .put("updated_at", "2026-01-01T00:00:00Z")

    private fun notFound() = Reply(404, JSONObject().put("message", "not found").toString())

    override fun reset() {
        formGroups.clear()
        submissions.clear()
        documents.clear()
        consents.clear()
        searchLists.clear()
        addFormGroup(medicalInfoGroup(MEDICAL_INFO_MALE, female = false))
        addFormGroup(medicalInfoGroup(MEDICAL_INFO_FEMALE, female = true))
    }

    /** The medical-information groups that ConfigsBackend's profile_configuration names. */
    const val MEDICAL_INFO_MALE = "fg-medical-info-male"
    const val MEDICAL_INFO_FEMALE = "fg-medical-info-female"
}
