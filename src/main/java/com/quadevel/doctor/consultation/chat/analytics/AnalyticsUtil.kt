/*
 * Builds analytics events for the consultation chat screens and sends each one through
 * Nias.trackNamedEvent, always limited to the plugin list that
 * NiasUtils.toPluginList(Plugins.CLEVERTAP) returns. Most track methods take the same path: they
 * create a fresh HashMap<String, Any>, copy in each non-null argument under a fixed snake_case
 * key, add any constant properties, and then send the map under a fixed event name. The map's
 * value type is non-nullable Any, so a nullable argument is either skipped or turned into text
 * before it goes in. No track method reads or writes anything another call has set, so callers may
 * use them in any order.
 */
package com.quadevel.doctor.consultation.chat.analytics

import com.quadevel.eprescription.domain.model.LabTestReferralPackageModel
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

object AnalyticsUtil {
    //consultation status
    private var STATE_NONE = "none"
    private var STATE_SAVED = "saved"
    private var STATE_SENT = "sent"

    //service type
    private var SERVICE_TYPE_ONLINE_CONSULTATION = "online_consultation"
    private var SERVICE_TYPE_OFFLINE_CONSULTATION = "offline_consultation "

    /**
     * aidaStatus and validationId default to null, so a caller that leaves them out gets an event
     * without the aida_status and validation_id keys.
     */
    fun trackMedicineIssued(
        consultationStatus: String?,
        reviewStatus: String?,
        source: String?,
        consultationId: String?,
        consultationType: String?,
        aidaStatus: String? = null,
        validationId: String? = null,
    ) {
        // A null argument is left out rather than sent as an empty value. For example, passing
        // only consultationId = "c1" sends {consultation_id=c1} under medicine_issued.
        val map = HashMap<String, Any>()
        if (consultationStatus != null) {
            map["consultation_status"] = consultationStatus
        }
        if (reviewStatus != null) {
            map["review_status"] = reviewStatus
        }
        if (source != null) {
            map["source"] = source
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        if (aidaStatus != null) {
            map["aida_status"] = aidaStatus
        }
        if (validationId != null) {
            map["validation_id"] = validationId
        }
        Nias.trackNamedEvent("medicine_issued", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackTakeOver(consultationId: String?, consultationType: String?) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        Nias.trackNamedEvent("take_over", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Sends the same review_click event name as trackReviewClickWithStatus; the two differ only in
     * whether consultation_status can be present.
     */
    fun trackReviewClick(source: String?, consultationId: String?, consultationType: String?) {
        val map = HashMap<String, Any>()
        if (source != null) {
            map["source"] = source
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        Nias.trackNamedEvent("review_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackApproveNoteConfirmed(consultationId: String?, consultationType: String?, aiAssessed: String, aiJudgment: String) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }

        // aiAssessed and aiJudgment are non-nullable, so assessed_by_ai and ai_judgment appear on
        // every approve_note_confirmed event, while the id and type keys may be missing.
        map["assessed_by_ai"] =aiAssessed
        map["ai_judgment"] = aiJudgment

        Nias.trackNamedEvent(
            "approve_note_confirmed",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackRejectNoteConfirmed(
        consultationId: String?,
        consultationType: String?,
        rejectReason: String?,
        aiAssessed: String,
        aiJudgment: String
    ) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        // The reject reason is optional, but the two AI keys below are always written, the same as
        // in trackApproveNoteConfirmed.
        if (rejectReason != null) {
            map["reject_reason"] = rejectReason
        }
        map["assessed_by_ai"] =aiAssessed
        map["ai_judgment"] = aiJudgment

        Nias.trackNamedEvent(
            "reject_note_confirmed",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * The fixed-property methods further down also send button_click, but they carry button_name,
     * source and OS; this one carries pagescreen_name instead.
     */
    fun trackButtonClick(consultationId: String?, consultationType: String?, pagescreenName: String?) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        if (pagescreenName != null) {
            map["pagescreen_name"] = pagescreenName
        }
        Nias.trackNamedEvent("button_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackPagescreenView(consultationId: String?, consultationType: String?, pagescreenName: String?, source: String?) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        if (pagescreenName != null) {
            map["pagescreen_name"] = pagescreenName
        }
        if (source != null) {
            map["source"] = source
        }
        Nias.trackNamedEvent("pagescreen_view", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackDoctorDeleteAidaMessage(consultationId: String?, consultationType: String?, deletedMessage: String?) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
            // The same consultationType value goes under both consultation_type and service_type,
            // so the two keys are always present together or both absent.
            map["service_type"] = consultationType
        }

        // Calling toString on a nullable String gives the text "null" when the argument is null,
        // so deleted_message is present on every event, unlike the keys above.
        map["deleted_message"] = deletedMessage.toString()

        Nias.trackNamedEvent(
            "doctor_delete_aida_message",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackTreatmentNotesInitiate() {
        val map = HashMap<String, Any>()
        // This method takes no arguments and every property is a constant, including OS =
        // "Android", so each call sends the same button_click payload.
        map["button_name"] = "treatment_notes_initiate"
        map["source"] = "chat_page"
        map["OS"] = "Android"
        Nias.trackNamedEvent("button_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackInviteMedicalPersonnelInitiate() {
        val map = HashMap<String, Any>()
        map["button_name"] = "invite_medical_personnel_initiate"
        map["source"] = "chat_page"
        map["OS"] = "Android"
        Nias.trackNamedEvent("button_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackInviteMedicalPersonnelFailedView() {
        val map = HashMap<String, Any>()
        // This pagescreen_view event has no source key; it carries only the screen name and OS.
        map["pagescreen_name"] = "invite_medical_personnel_failed"
        map["OS"] = "Android"
        Nias.trackNamedEvent("pagescreen_view", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackInviteMedicalPersonnelCancel() {
        val map = HashMap<String, Any>()
        map["button_name"] = "invite_medical_personnel_cancel"
        // The source value matches the pagescreen_name sent by
        // trackInviteMedicalPersonnelFailedView, which ties this cancel click to that screen view.
        map["source"] = "invite_medical_personnel_failed"
        map["OS"] = "Android"
        Nias.trackNamedEvent("button_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackInviteMedicalPersonnelRetry() {
        val map = HashMap<String, Any>()
        map["button_name"] = "invite_medical_personnel_retry"
        // This uses the same source as the cancel event, so the retry and cancel clicks on that
        // screen differ only in button_name.
        map["source"] = "invite_medical_personnel_failed"
        map["OS"] = "Android"
        Nias.trackNamedEvent("button_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * validationId and consultationId default to null, so a call with only a reason sends just
     * rejection_reason.
     */
    fun trackMedicineRejected(rejectionReason: String?, validationId: String? = null, consultationId: String? = null) {
        val map = HashMap<String, Any>()
        if (rejectionReason != null) {
            map["rejection_reason"] = rejectionReason
        }
        if (validationId != null) {
            map["validation_id"] = validationId
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        Nias.trackNamedEvent("medicine_rejected", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackPrescriptionConfirmed(
        consultationId: String?,
        consultationType: String?,
        toggleStatus: String?,
        source: String? = null
    ) {
        val map = HashMap<String, Any>()
        // source defaults to null and, like the other arguments, is omitted when absent.
        if (source != null) {
            map["source"] = source
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        if (toggleStatus != null) {
            map["toggle_status"] = toggleStatus
        }

        Nias.trackNamedEvent("prescription_confirmed", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    @Suppress("UnusedParameter")
    fun trackPrescriptionPreview(type: String, validationId: String? = null, consultationId: String? = null) {
        val map = HashMap<String, Any>()
        // type is non-nullable and is always sent; the two ids are added only when the caller
        // provides them.
        map["type"] = type
        if (validationId != null) {
            map["validation_id"] = validationId
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        Nias.trackNamedEvent("prescription_preview", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun quantitiesSummary(list: List<PrescriptionInfo>?): String {
        var summary = ""
        list?.forEach {
            val quantiyAmount = it.quantity
            val splitedString = summary.split(",")
        }

        return summary
    }

    @Suppress("LongParameterList")
    fun trackLabReferralIssued(
        consultationId: String?,
        list: List<LabTestReferralPackageModel?>?,
        doctorSpecialty:String,
        icdCode:String?,
        icdName:String?
    ) {
        // The build and the send are wrapped together, so any exception is printed and swallowed
        // and never reaches the caller. An exception thrown before trackNamedEvent is reached
        // means that call sends no event.
        try {
            val map = HashMap<String, Any>()
            if (list != null) {
                // product_id is added only for a non-null list, while the keys below fall back to
                // "". A null entry still yields an element, written as the text "null", and
                // joinToString uses ", " by default. For example, packageIds 5 and 9 give "5, 9".
                map["product_id"] = list.map { it?.packageId }.joinToString { it.toString() }
            }
            // Each entry is labelled by testName when isTest is true and by packageName otherwise.
            // A null entry maps to null, which joinToString writes as "null". A null list gives ""
            // rather than leaving the key out.
            map["product_name"] = list?.map { if (it != null && it.isTest) it.testName else it?.packageName }?.joinToString() ?: ""
            // These keys use a hyphen and a space instead of snake_case, and a missing ICD value
            // is sent as "", so both keys are always present.
            map["icd-10 code"] = icdCode ?: ""
            map["icd-10 name"] = icdName ?: ""
            // Null entries and non-recommended entries are filtered out first. The join uses ","
            // with no space, unlike product_id; for example, recommended packageIds 5 and 9 give
            // "5,9".
            map["recommended_test_id"] = list?.filter { it != null && it.isRecommended }?.map { it?.packageId }?.joinToString(",") { it.toString() } ?: ""
            // This applies the same isTest naming rule as product_name, but only to recommended
            // entries, and joins with "," like recommended_test_id.
            map["recommended_test_name"] = list?.filter { it != null && it.isRecommended }?.map { if (it != null && it.isTest) it.testName else it?.packageName }?.joinToString(",") { it.toString() } ?: ""
            map["doctor_specialty"] = doctorSpecialty

            Nias.trackNamedEvent("lab_referral_issued", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("UnusedParameter")
    fun trackReviewClickWithStatus(
        source: String?,
        consultationId: String?,
        consultationType: String?,
        consultationStatus: String?
    ) {
        val map = HashMap<String, Any>()
        if (source != null) {
            map["source"] = source
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        // consultation_status is the only key that sets this method apart from trackReviewClick;
        // it is also left out when null.
        if (consultationStatus != null) {
            map["consultation_status"] = consultationStatus
        }
        Nias.trackNamedEvent("review_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /** A doctor's action on an AIDA draft (e.g. "reject", with the reason picked). */
    @Suppress("LongParameterList")
    fun trackAidaDraftAction(
        consultationStatus: String?,
        action: String?,
        reason: String?,
        consultationId: String?,
        consultationType: String?,
        aidaStatus: String?,
    ) {
        // All six arguments are nullable and each is skipped when null, so an aida_draft_action
        // event can arrive with no properties at all.
        val map = HashMap<String, Any>()
        if (consultationStatus != null) {
            map["consultation_status"] = consultationStatus
        }
        if (action != null) {
            map["action"] = action
        }
        if (reason != null) {
            map["reason"] = reason
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        if (aidaStatus != null) {
            map["aida_status"] = aidaStatus
        }
        Nias.trackNamedEvent("aida_draft_action", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /** A click on a summary document; documentType is "prescription", "note" or " " (none). */
    fun trackSummaryDocumentClick(source: String?, consultationId: String?, consultationType: String?, documentType: String?) {
        val map = HashMap<String, Any>()
        if (source != null) {
            map["source"] = source
        }
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        // A non-null documentType is sent exactly as given; no trimming or checking is done, so
        // whatever text the caller passes ends up in document_type.
        if (documentType != null) {
            map["document_type"] = documentType
        }
        Nias.trackNamedEvent("summary_document_click", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /** The consultation screen switched from one tab (e.g. "summary") to another (e.g. "chat"). */
    fun trackScreenSwitch(consultationId: String?, consultationType: String?, fromScreen: String?, toScreen: String?) {
        val map = HashMap<String, Any>()
        if (consultationId != null) {
            map["consultation_id"] = consultationId
        }
        if (consultationType != null) {
            map["consultation_type"] = consultationType
        }
        // from_screen and to_screen are checked separately, so an event can carry one side of the
        // switch without the other.
        if (fromScreen != null) {
            map["from_screen"] = fromScreen
        }
        if (toScreen != null) {
            map["to_screen"] = toScreen
        }
        Nias.trackNamedEvent("screen_switch", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

}
