/*
 * Builds analytics events for the e-prescription screens and sends each one through
 * Nias.trackNamedEvent to the CLEVERTAP plugin. Each public track method puts its parameters in a
 * new HashMap, usually turning null strings into "", and then sends it under a fixed event name.
 * The private helpers do the shared work: toServiceType normalizes a raw service type,
 * buildSwapContextMap supplies the base keys for the four swap events, and addPatientWtpFlag adds
 * a value from AffordabilityEligibility. The @VisibleForTesting builders return a map without
 * sending it, and their matching track methods send that map. Most senders catch any Exception and
 * log it with Timber, so a failed event is dropped and the caller carries on.
 */
package com.quadevel.eprescription.analytics

import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.extensions.capitalize
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.data.source.remote.RiskLevels
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber

/**
 * The object has no fields, so its methods can be called in any order from any screen, and each
 * call builds its own map. Because the parameters go into a HashMap, key order is not kept, and
 * when a key is put twice the later value wins.
 */
internal object ErxAnalyticsLogger {

    // region consultation type normalization

    /**
     * Convert raw service type strings to abbreviated consultation type codes.
     * "pd_erx_consultation" → "pd", "digital_clinic" / "digital_clinic_extended" → "DC", anything else → "CD"
     */
    private fun toServiceType(serviceType: String?): String {
        // The match ignores case, and a null serviceType matches no branch, so it falls through to
        // else. For example, "Digital_Clinic_Extended" becomes "DC", "PD_ERX_CONSULTATION" becomes
        // "pd", and null or "video" becomes "CD".
        return when {
            "pd_erx_consultation".equals(serviceType, true) -> "pd"
            "digital_clinic".equals(serviceType, true)
                    || "digital_clinic_extended".equals(
                serviceType,
                true
            ) -> "DC"

            else -> "CD"
        }
    }


    // region private helpers

    /** Adds patient_wtp_flag to the event params when the consultation has one. */
    private fun addPatientWtpFlag(map: HashMap<String, Any?>, consultationId: String?) {
        // The key is added only when getErxAffordability returns non-null. Otherwise the map has
        // no patient_wtp_flag key at all, rather than the key with a null value. The method
        // changes the map it is given, so the builders call it after their base keys are in place.
        AffordabilityEligibility.getErxAffordability(consultationId)
            ?.let { map["patient_wtp_flag"] = it }
    }

    /**
     * Holds the base keys shared by the finalized, reverted, saved and shown swap events; each of
     * those adds its own keys on top with apply. Every null id is sent as "", and service_type is
     * normalized through toServiceType.
     */
    private fun buildSwapContextMap(context: SwapEventContext): HashMap<String, Any?> {
        // A null side becomes empty while the colon stays. Original "P1" with substitute null
        // gives "P1:", and both null gives ":".
        val swapPairId = "${context.originalProductId ?: ""}:${context.substituteProductId ?: ""}"
        return hashMapOf<String, Any?>(
            "consultation_id " to (context.consultationId ?: ""),
            "doctor_id " to (context.doctorId ?: ""),
            "original_product_id" to (context.originalProductId ?: ""),
            "substitute_product_id" to (context.substituteProductId ?: ""),
            "swap_pair_id" to swapPairId,
            "entry_source" to context.entrySource,
            "service_type" to toServiceType(context.serviceType)
        )
    }

    fun trackTemplateListView(
        consultationId: String?,
        icd10Code: String?,
        templateCount: Int,
    ) {
        // Any Exception thrown while building the map or inside Nias is caught here and logged at
        // debug level. The event is lost, but the caller is not interrupted. ex.message may be
        // null.
        try {
            val paramsMap = hashMapOf<String, Any?>(
                "component_name" to "recommendation_template_list",
                "consultation_id " to (consultationId ?: ""),
                "icd10_code" to (icd10Code ?: ""),
                "template_count" to templateCount
            )
            // Sent as the generic "component_view" event, and component_name tells which component
            // was seen. templateCount is passed through without any check.
            Nias.trackNamedEvent(
                "component_view",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackTemplateSelect(
        consultationId: String?,
        templateId: String?,
        productCount: Int,
        excludedProductCount: Int,
    ) {
        try {
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "recommendation_template_select",
                "consultation_id " to (consultationId ?: ""),
                "template_id" to (templateId ?: ""),
                "product_count" to productCount,
                "excluded_product_count" to excludedProductCount,
            )
            // productCount and excludedProductCount are sent as given. No relationship between the
            // two is checked.
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackSaveOriginalAfterRevert(
        consultationId: String?,
        doctorId: String?,
        originalProductId: String?,
        serviceType: String?,
    ) {
        try {
            // source is always "prescription", and the raw serviceType is collapsed to "pd", "DC"
            // or "CD" before sending.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "save_original_after_revert",
                "consultation_id " to (consultationId ?: ""),
                "doctor_id " to (doctorId ?: ""),
                "original_product_id" to (originalProductId ?: ""),
                "source" to "prescription",
                "service_type" to toServiceType(serviceType),
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    /**
     * This method has no try block, so an exception from Prescription.getPrescriptionInfos or from
     * Nias reaches the caller. A null consultationId is passed on as an empty string.
     */
    fun trackEprescriptionSaved(source: String, consultationId: String?) {
        val prescriptions = Prescription.getPrescriptionInfos(consultationId.orEmpty())
        // no_of_items counts the lines, and total_quantity adds up their quantities with a null
        // quantity counted as 0. For example, quantities 2, null and 3 give no_of_items 3 and
        // total_quantity 5, and an empty list gives 0 for both. Every value is non-null, so the
        // map is typed Any.
        val paramsMap = hashMapOf<String, Any>(
            "source" to source,
            "no_of_items" to prescriptions.size,
            "total_quantity" to prescriptions.sumOf { it.quantity ?: 0 }
        )
        Nias.trackNamedEvent(
            "save_eprescription",
            paramsMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackSearchResult(consultationId: String?, searchTerms: String?, searchResult: Int) {
        try {
            // consultation_type is always "regular", whatever the consultation. searchResult is
            // sent as given.
            val paramsMap = hashMapOf<String, Any?>(
                "consultation_id " to (consultationId ?: ""),
                "consultation_type" to "regular",
                "search_terms " to (searchTerms ?: ""),
                "search_result" to searchResult
            )
            Nias.trackNamedEvent("search_result", paramsMap, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackAlternativeSelected(consultationId: String?, productName: String?) {
        try {
            // orEmpty turns a null id or name into "", the same as the ?: "" used elsewhere in
            // this object.
            val paramsMap = hashMapOf<String, Any?>(
                "consultation_id " to consultationId.orEmpty(),
                "product_name" to productName.orEmpty(),
            )
            Nias.trackNamedEvent(
                "select_alternative ", paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    /**
     * The add-to-cart tap on a mini-consultation e-prescription.
     */
    fun trackMiniConsultationCartClick(consultationId: String?, medicineOrderId: String?) {
        try {
            // Only the two ids are sent, with null turned into "".
            val paramsMap = hashMapOf<String, Any?>(
                "consultation_id" to consultationId.orEmpty(),
                "medicine_order_id" to medicineOrderId.orEmpty(),
            )
            Nias.trackNamedEvent(
                "mini_consultation_cart_click", paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    /**
     * The add-to-cart tap on an online-consultation e-prescription, with its doctor and document.
     */
    fun trackOnlineConsultationCartClick(
        doctorName: String?,
        doctorId: String?,
        doctorSpeciality: String?,
        consultationId: String,
        prescriptionUrl: String?
    ) {
        try {
            // consultationId cannot be null and is sent as it is. The other nullable fields become
            // "".
            val paramsMap = hashMapOf<String, Any?>(
                "doctor_name" to doctorName.orEmpty(),
                "doctor_id" to doctorId.orEmpty(),
                "doctor_speciality" to doctorSpeciality.orEmpty(),
                "consultation_id" to consultationId,
                "eprescription_url" to prescriptionUrl.orEmpty(),
            )
            Nias.trackNamedEvent(
                "online_consultation_cart_click", paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackSubstitutionClick(consultationId: String?, productName: String?, position: Int) {
        try {
            // position is sent one higher than the value received, so 0 is sent as 1 and 4 as 5.
            val paramsMap = hashMapOf<String, Any?>(
                "consultation_id " to consultationId.orEmpty(),
                "position" to position + 1,
                "product_name" to productName.orEmpty(),
            )
            Nias.trackNamedEvent(
                "substitutions_click ", paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackSubstitutionFinalized(
        context: SwapEventContext,
        finalState: String,
        reasonNudgeEnabled: Boolean
    ) {
        try {
            // finalState is added to the swap base keys as given, with no check that it is one of
            // a set of values.
            val paramsMap = buildSwapContextMap(context).apply {
                put("final_state", finalState)
                put("reason_nudge_enabled", reasonNudgeEnabled)
            }
            Nias.trackNamedEvent(
                "substitution_outcome_finalized",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackSwapReverted(
        context: SwapEventContext,
        timeToDecisionMs: Long,
        reasonNudgeEnabled: Boolean,
        revertReasonText: String?
    ) {
        try {
            // revert_source is always "below_save_link". time_to_decision_ms is passed through
            // with no unit change.
            val paramsMap = buildSwapContextMap(context).apply {
                put("time_to_decision_ms", timeToDecisionMs)
                put("revert_source", "below_save_link")
                put("reason_nudge_enabled", reasonNudgeEnabled)
                // The reason text is sent only when the nudge is on and the text has a non-space
                // character. With the nudge off and the text "too costly", the key is left out,
                // and with the nudge on and the text "  " it is also left out. The key is absent
                // rather than sent as "".
                if (reasonNudgeEnabled && !revertReasonText.isNullOrBlank()) {
                    put("revert_reason_text", revertReasonText)
                }
            }
            Nias.trackNamedEvent(
                "substitution_swap_reverted",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackSwapSaved(context: SwapEventContext, timeToDecisionMs: Long) {
        try {
            val paramsMap = buildSwapContextMap(context).apply {
                // This is the only key added on top of the swap base map for the saved event.
                put("time_to_decision_ms", timeToDecisionMs)
            }
            Nias.trackNamedEvent(
                "substitution_swap_saved",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackSwapShown(context: SwapEventContext, reasonNudgeEnabled: Boolean) {
        try {
            val paramsMap = buildSwapContextMap(context).apply {
                // Of the four swap events, only the shown event adds source "prescription".
                put("source", "prescription")
                put("reason_nudge_enabled", reasonNudgeEnabled)
            }
            Nias.trackNamedEvent("substitution_swap_shown", paramsMap, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackTemplateAllergyRemoved(consultationId: String?, removedCount: Int) {
        try {
            // block_type is always "template". It is the same key that trackAllergyBlockTriggered
            // fills from its caller.
            val paramsMap = hashMapOf<String, Any?>(
                "consultation_id " to (consultationId ?: ""),
                "removed_count" to removedCount,
                "block_type" to "template",
            )
            Nias.trackNamedEvent(
                "template_allergy_removed",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackTreatmentNotesView() {
        // This method has no try block and no inputs. The "pagescreen_view" event always carries
        // the same three values.
        val map = HashMap<String, Any?>().apply {
            put("pagescreen_name", "treatment_notes_form")
            put("treatment_notes_type", "treatment_notes_type")
            put("OS", "Android")
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackTreatmentNotesSubmit(status: String?) {
        // `when` compares the status exactly, so "Created" gives "" and not
        // "initial_consultation". A null status gives a null value, and the treatment_notes_type
        // key is still put, with that null.
        val type = when (status) {
            null -> null
            "created" -> "initial_consultation"
            "activated" -> "active_program"
            "expired" -> "completed_program"
            else -> ""
        }
        val map = HashMap<String, Any?>().apply {
            put("button_name", "treatment_notes_submit")
            put("treatment_notes_type", type)
            put("OS", "Android")
            put("source", "treatment_notes_form")
        }
        Nias.trackNamedEvent(
            "button_click",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackUsageInstructionSave(
        productId: String?,
        usedSuggestedDosage: Boolean,
        hasNotes: Boolean,
    ) {
        try {
            // A null productId becomes "", and the two flags are sent as given.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "usage_instruction_save",
                "product_id" to (productId ?: ""),
                "used_suggested_dosage" to usedSuggestedDosage,
                "has_notes" to hasNotes,
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackValidityEdit(validityDays: Int, permittedUses: Int, isDefault: Boolean) {
        try {
            // The values are sent without any range check, so 0 or a negative number reaches the
            // event unchanged.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "validity_edit",
                "validity_days" to validityDays,
                "permitted_uses" to permittedUses,
                "is_default" to isDefault,
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    /**
     * Track product detail page navigation click event
     */
    fun trackProductDetailClick() {
        try {
            // Both values are fixed, so every call sends the same event.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "product_detail",
                "source" to "erx_detail_page",
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    /**
     * Returns the parameters without sending them, so a test can check the map;
     * trackAddProductToErx sends it. button_name and action hold the same value. patient_wtp_flag
     * is looked up with the raw consultationId, which may be null, while the map holds "" in that
     * case.
     */
    @VisibleForTesting
    fun buildAddToErxParams(
        consultationId: String?,
        skuId: String?,
        affordabilityEligible: Boolean,
    ): HashMap<String, Any?> {
        return hashMapOf<String, Any?>(
            "button_name" to "add_product_to_erx",
            "action" to "add_product_to_erx",
            "consultation_id" to (consultationId ?: ""),
            "sku_id" to (skuId ?: ""),
            "affordability_eligible" to affordabilityEligible,
        ).apply { addPatientWtpFlag(this, consultationId) }
    }

    @VisibleForTesting
    fun buildDigitalPrescriptionParams(consultationId: String?): HashMap<String, Any?> {
        // This is the map that trackDigitalPrescriptionView sends, with the patient_wtp_flag
        // lookup applied to it.
        return hashMapOf<String, Any?>(
            "pagescreen_name" to "digital_prescription",
            "consultation_id" to (consultationId ?: ""),
        ).apply { addPatientWtpFlag(this, consultationId) }
    }

    @VisibleForTesting
    fun buildErxSubmittedParams(
        consultationId: String,
        lines: List<PrescriptionInfo>,
    ): HashMap<String, Any?> {
        // `any` stops at the first match. isSoftSwap must be exactly true, so a null
        // substitutionInfo or a null flag counts as false, and a blank swapProductId counts as no
        // swap. For example, a line with no soft swap and swap id "" plus a line with isSoftSwap
        // false and swap id "S9" gives true. An empty list gives false with sku_count 0.
        val containsAffordabilitySku = lines.any {
            it.substitutionInfo?.isSoftSwap == true ||
                !it.swapProductId.isNullOrBlank()
        }
        return hashMapOf<String, Any?>(
            "consultation_id" to consultationId,
            "sku_count" to lines.size,
            "contains_affordability_sku" to containsAffordabilitySku,
        ).apply { addPatientWtpFlag(this, consultationId) }
    }

    @VisibleForTesting
    fun buildProductSearchParams(
        consultationId: String?,
        searchKeyword: String?,
        resultCount: Int,
        isButtonEvent: Boolean,
    ): HashMap<String, Any?> {
        // The map is filled in three steps: the optional button keys, then the keys that are
        // always present, then the affordability keys.
        val paramsMap = HashMap<String, Any?>()

        // The button keys have different names from the later set, so nothing is overwritten.
        // "search_keyword" and "query_term" carry the same keyword, and "result_count" and
        // "results_count" carry the same count.
        if (isButtonEvent) {
            paramsMap.putAll(
                hashMapOf<String, Any?>(
                    "button_name" to "product_search",
                    "consultation_id " to (consultationId ?: ""),
                    "search_keyword" to (searchKeyword ?: ""),
                    "result_count" to resultCount,
                )
            )
        }

        // This set is added on every call, whether or not isButtonEvent is true.
        paramsMap.putAll(
            hashMapOf<String, Any?>(
                "consultation_id" to (consultationId ?: ""),
                "action" to "product_search",
                "query_term" to (searchKeyword ?: ""),
                "results_count" to resultCount,
            )
        )

        paramsMap.apply {
            addPatientWtpFlag(this, consultationId)
            // affordability_filter_applied is always present and comes from isEligible with the
            // raw consultationId. patient_wtp_flag, in contrast, may be left out.
            put("affordability_filter_applied", AffordabilityEligibility.isEligible(consultationId))
        }

        return paramsMap
    }

    /**
     * Manual product add button click.
     */
    fun trackManualProductAdd(consultationId: String?) {
        try {
            // Only the button name and the id are sent; there is no product detail.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "add_product_manually",
                "consultation_id " to (consultationId ?: ""),
            )

            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )

        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackAddProductToErx(
        consultationId: String?,
        skuId: String?,
        affordabilityEligible: Boolean,
    ) {
        try {
            // The map comes from the builder, so patient_wtp_flag is added there when
            // affordability data exists for the consultation.
            val paramsMap = buildAddToErxParams(
                consultationId = consultationId,
                skuId = skuId,
                affordabilityEligible = affordabilityEligible,
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    // region allergy block nudge (allergy_block)

    fun trackAllergyBlockTriggered(consultationId: String?, productName: String?, blockType: String) {
        try {
            // blockType comes from the caller and is sent as given. A null product name becomes
            // "".
            val paramsMap = hashMapOf<String, Any?>(
                "consultation_id " to (consultationId ?: ""),
                "product_name" to (productName ?: ""),
                "block_type" to blockType,
            )
            Nias.trackNamedEvent(
                "allergy_block_triggered",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }


    /**
     * Sends a "component_view" event that summarizes pregnancy risk and allergens for the whole
     * prescription. This method has no try block, so an exception from Nias reaches the caller.
     */
    fun trackSafePrescriptionWarning(
        isContainAllergen: Boolean?,
        prescriptionInfos: List<PrescriptionInfo>
    ) {
        val safetyLevelKeys = mutableListOf<String>()

        // A line whose productRisk is null or empty adds nothing. Every line is visited, and each
        // matching entry adds one key in list order.
        prescriptionInfos.forEach { prescriptionInfo ->
            prescriptionInfo.productRisk
                ?.takeIf { it.isNotEmpty() }
                ?.forEach { riskLevel ->
                    if (
                        "PREGNANCY".equals(riskLevel.type, ignoreCase = true) &&
                        !RiskLevels.A.value.equals(riskLevel.level, ignoreCase = true)
                    ) {
                        safetyLevelKeys.add(
                            "safety_level_${riskLevel.level.capitalize()}"
                        )
                    }
                }
        }

        // A false or null isContainAllergen is sent as "No"; only true is sent as "Yes".
        val paramsMap = hashMapOf<String, Any?>(
            "component_name" to "safe_prescription_warning",
            "is_contain_allergent" to if (isContainAllergen == true) "Yes" else "No"
        )
        // The keys are joined with commas and no spaces into one string. When no entry matched,
        // "N/A" is sent instead.
        if (safetyLevelKeys.isNotEmpty()) {
            val concatenatedValue =
                safetyLevelKeys.joinToString(",")
            paramsMap["is_pregnancy_safe"] = concatenatedValue
        } else {
            paramsMap["is_pregnancy_safe"] = "N/A"
        }

        Nias.trackNamedEvent(
            "component_view",
            paramsMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackBasketItemDeleted(
        consultationId: String?,
        doctorId: String?,
        productId: String?,
        wasSubstituted: Boolean,
        serviceType: String?,
    ) {
        try {
            // wasSubstituted is sent as given, and serviceType is normalized through
            // toServiceType.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "delete_basket_item",
                "consultation_id " to (consultationId ?: ""),
                "doctor_id " to (doctorId ?: ""),
                "product_id" to (productId ?: ""),
                "was_substituted" to wasSubstituted,
                "source" to "prescription",
                "service_type" to toServiceType(serviceType),
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackDigitalPrescriptionView(consultationId: String?) {
        try {
            // The map comes from buildDigitalPrescriptionParams, so this event carries
            // patient_wtp_flag whenever that flag exists.
            val paramsMap = buildDigitalPrescriptionParams(consultationId)
            Nias.trackNamedEvent(
                "pagescreen_view",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackErxCheckPrice(
        referredDoctorName: String?,
        doctorId: String?,
        doctorSpeciality: String?,
        consultationId: String,
        pagescreenLocation: String?,
    ) {
        try {
            // consultationId cannot be null and is put directly. Every other nullable input
            // becomes "". pagescreen_name is always "digital_prescription".
            val paramsMap = HashMap<String, Any?>().apply {
                put("button_name", "check_erx_price")
                put("consultation_id ", consultationId)
                put("pagescreen_name", "digital_prescription")
                put("pagescreen_location", pagescreenLocation ?: "")
                put("doctor_id ", doctorId ?: "")
                put("referred_doctor_name ", referredDoctorName ?: "")
                put("doctor_speciality", doctorSpeciality ?: "")
            }
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (exception: Exception) {
            // This log line adds the method name as a prefix, unlike the other catch blocks, which
            // log only the message.
            Timber.d("Exception in trackErxCheckPrice" + exception.message)
        }
    }

    fun trackErxSubmitted(
        consultationId: String,
        lines: List<PrescriptionInfo>
    ) {
        try {
            // sku_count and contains_affordability_sku are worked out by buildErxSubmittedParams
            // from the lines given here.
            val params = buildErxSubmittedParams(consultationId, lines)
            Nias.trackNamedEvent(
                "erx_submitted",
                params,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackInvitationSubmit(selectedCategory: String) {
        try {
            // selectedCategory cannot be null and is sent unchanged.
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "invite_medical_personnel_submit",
                "source" to "categories_invitation_selection",
                "invitation_category" to selectedCategory,
            )
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackInvitationCategoriesView() {
        try {
            // The only key is the screen name.
            val paramsMap = hashMapOf<String, Any?>().apply {
                put("pagescreen_name", "categories_invitation_selection")
            }
            Nias.trackNamedEvent(
                "pagescreen_view",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackMedicineSave(
        consultationId: String,
        productName: String?,
        source: String,
        searchKeywords: String?,
        searchResultRank: Int?,
        isContainAllergen: Boolean?,
        productRisks: List<ProductRisk>?
    ) {
        try {
            val eventParamsMap = hashMapOf<String, Any?>(
                "consultation_id " to consultationId,
                "source" to source,
                "product_name" to (productName ?: ""),
                "is_contain_allergent" to if (isContainAllergen == true) "Yes" else "No",
            )

            // Only the first PREGNANCY entry is used, found by find. A level A entry is not
            // skipped here, unlike in trackSafePrescriptionWarning. The value is "Safety_level_"
            // followed by the capitalized level. With no pregnancy entry, or a null or empty list,
            // the key is left out.
            productRisks?.takeIf { it.isNotEmpty() }?.let { risks ->
                risks.find { riskLevel ->
                    "PREGNANCY".equals(riskLevel.type, ignoreCase = true)
                }?.let { risk ->
                    eventParamsMap["pregnancy_safety_level"] =
                        "Safety_level_${risk.level.capitalize()}"
                }
            }

            // Add search-specific parameters only when source is not "erx_template"
            if (source != "erx_template") {
                // When the source is not "erx_template", a null keyword or rank leaves its key out
                // rather than sending "". When the source is "erx_template", both keys are left
                // out even if values were given.
                if(searchKeywords != null){
                    eventParamsMap["search_keywords "] = searchKeywords
                }
                if(searchResultRank != null){
                    // The rank is sent one higher than received, so 0 is sent as 1 and 2 as 3.
                    eventParamsMap["search_result_rank "] = searchResultRank + 1
                }
            }

            Nias.trackNamedEvent(
                "medicine_save",
                eventParamsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackPrescriptionView(
        consultationId: String?,
        doctorId: String?,
        substitutedLineCount: Int,
        serviceType: String?,
    ) {
        try {
            // substitutedLineCount is sent as given, and serviceType is normalized through
            // toServiceType.
            val paramsMap = hashMapOf<String, Any?>(
                "pagescreen_name" to "prescription",
                "substituted_line_count" to substitutedLineCount,
                "consultation_id " to (consultationId ?: ""),
                "doctor_id " to (doctorId ?: ""),
                "source" to "prescription",
                "service_type" to toServiceType(serviceType),
            )
            Nias.trackNamedEvent(
                "pagescreen_view",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackPrescriptionEmptyState(searchKeyword: String?, doctorSpecialty: String?) {
        try {
            // Both values become "" when null; there are no other inputs.
            val paramsMap = hashMapOf<String, Any?>(
                "component_name" to "prescription_required_empty_state",
                "search_keyword" to (searchKeyword ?: ""),
                "doctor_specialty" to (doctorSpecialty ?: ""),
            )
            Nias.trackNamedEvent(
                "component_view",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackOrderConfirmed(consultationId: String?, orderId: String?) {
        try {
            // service_type is always "pd" and consultation_type always "medcine_consultation";
            // toServiceType is not used here.
            val paramsMap = hashMapOf<String, Any?>(
                "service_type" to "pd",
                "consultation_type" to "medcine_consultation",
                "order_id" to (orderId ?: ""),
                "consultation_id " to (consultationId ?: ""),
            )
            Nias.trackNamedEvent(
                "confirm_order ",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    /**
     * Product card add click.
     */
    fun trackProductAdd(productId: String?, entry: String) {
        try {
            // entry cannot be null and is sent as given. A null productId becomes "".
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "product_add",
                "product_id" to (productId ?: ""),
                "entry" to entry,
            )

            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )

        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackProductSearch(
        consultationId: String?,
        searchKeyword: String?,
        resultCount: Int,
        isButtonEvent: Boolean
    ) {
        try {
            val paramsMap = buildProductSearchParams(
                consultationId = consultationId,
                searchKeyword = searchKeyword,
                resultCount = resultCount,
                isButtonEvent = isButtonEvent,
            )
            // The event name is always "button_click", even when isButtonEvent is false. Only the
            // set of keys from buildProductSearchParams changes.
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackProductSearchEmptyState(searchKeyword: String?) {
        try {
            // The only variable part is the keyword, with null sent as "".
            val paramsMap = hashMapOf<String, Any?>(
                "component_name" to "product_search_empty_state",
                "search_keyword" to (searchKeyword ?: ""),
            )
            Nias.trackNamedEvent(
                "component_view",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackProductView(
        consultationId: String?,
        productName: String?,
        source: String,
        searchKeywords: String?,
        searchResultRank: Int?
    ) {
        try {
            val eventParamsMap = hashMapOf<String, Any?>(
                "consultation_id " to (consultationId ?: ""),
                "source" to source,
                "product_name" to (productName ?: ""),
            )

            // Add search-specific parameters only when source is not "erx_template"
            if (source != "erx_template") {
                // This follows the same rule as trackMedicineSave. Search keys are left out for
                // "erx_template", and a null value leaves its own key out.
                if (searchKeywords != null) {
                    eventParamsMap["search_keywords "] = searchKeywords
                }
                if (searchResultRank != null) {
                    // The rank is sent one higher than received, so 0 becomes 1.
                    eventParamsMap["search_result_rank "] = searchResultRank + 1
                }
            }

            Nias.trackNamedEvent(
                "product_view",
                eventParamsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP),
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    fun trackRecommendationSaveDraft(
        consultationId: String?,
        productCount: Int,
        validityDays: Int?,
        permittedUses: Int?,
    ) {
        try {
            val paramsMap = hashMapOf<String, Any?>(
                "button_name" to "recommendation_save_draft",
                "consultation_id " to (consultationId ?: ""),
                "product_count" to productCount,
            )
            // A null validity or use count leaves its key out, while 0 is still sent as 0.
            if (validityDays != null) paramsMap["validity_days"] = validityDays
            if (permittedUses != null) paramsMap["permitted_uses"] = permittedUses
            Nias.trackNamedEvent(
                "button_click",
                paramsMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }

    // endregion
}
