/*
 * Builds analytics events for the doctor consultation app and hands them to the Nias tracker. Each
 * function collects its arguments and some fixed literals into a fresh HashMap of property names
 * to values. It then passes an event name, that map and a plugin list from NiasUtils.toPluginList
 * to Nias.trackNamedEvent. The functions share no state, so callers may invoke them in any order
 * and as often as needed. Several event names (button_click, component_view, component_issued,
 * pagescreen_view) are reused, and a button_name or component_name property tells the events
 * apart. trackDoctorNotesIssuedForConsultation is the one function that loads its own inputs, from
 * a PrescriptionRepository, before delegating.
 */
package com.quadevel.doctor.consultation.analytics

import com.quadevel.doctor.consultation.summary.presentation.TrackDoctorSendsRecommendationModel
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.countWords
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

import timber.log.Timber

/**
 * Sends a button_click for the patient drawer only when Utils.isDigitalClinic accepts
 * consultationType; for any other type the call does nothing. service_type is always the literal
 * "digital_clinic", never the consultationType argument.
 */
fun trackPatientDrawerClicked(
    consultationId: String,
    source: String,
    consultationType: String
) {
    if (Utils.isDigitalClinic(consultationType)) {
        val eventMap = HashMap<String, Any>()
        eventMap["button_name"] = "patient_drawer"
        eventMap["service_type"] = "digital_clinic"
        eventMap["consultation_id"] = consultationId
        eventMap["source"] = source
        Nias.trackNamedEvent(
            "button_click", eventMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }
}

/**
 * Goes to both the APPSFLYER and CLEVERTAP plugins, unlike most events here, which go to CLEVERTAP
 * alone. The aidaStatus argument is stored under aida_copilot_enabled.
 * trackDigitalClinicConsultationStarted reuses the consultation_start name with a different
 * property set.
 */
fun trackConsultationStarted(
    consultationType: String,
    consultationId: String,
    aidaStatus: Boolean,
    serviceType: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["consultation_id"] = consultationId
    eventMap["aida_copilot_enabled"] = aidaStatus
    eventMap["service_type"] = serviceType
    eventMap["consultation_type"] = consultationType
    Nias.trackNamedEvent(
        "consultation_start", eventMap,
        NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.CLEVERTAP)
    )
}



/**
 * Carries the same six properties as trackConsultationEnded and differs only in the event name
 * consultation_closed. Keep the two key sets in step when adding a property. duration is passed
 * through unchanged, so its unit is whatever the caller measured.
 */
fun trackConsultationClosed(
    consultationId: String,
    doctorId: String,
    duration: Long,
    aida_copilot_enabled: Boolean,
    consultationType: String,
    serviceType: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_id"] = doctorId
    eventMap["duration"] = duration
    eventMap["aida_copilot_enabled"] = aida_copilot_enabled
    eventMap["service_type"] = serviceType
    eventMap["consultation_type"] = consultationType
    Nias.trackNamedEvent(
        "consultation_closed", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}



/**
 * Records only the call type; no consultation or doctor id is attached to call_initiated.
 */
fun trackCallInitiated(
    callType: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["call_type"] = callType
    Nias.trackNamedEvent(
        "call_initiated", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * The doctor's answer to an incoming call on the call screen: action is "accept" or "reject".
 */
fun trackDoctorCallAction(
    action: String,
    callType: String,
    activeConsultationCount: Int
) {
    val eventMap = HashMap<String, Any>()
    eventMap["action_type"] = action
    eventMap["call_type"] = callType
    // The count is sent as given, so a caller with no other open consultations sends 0 rather than
    // omitting the key.
    eventMap["parallel_active_consultations"] = activeConsultationCount
    Nias.trackNamedEvent(
        "call_action", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}


/**
 * Mirrors trackConsultationClosed key for key but is named consultation_ended, so dashboards see
 * these as two separate events.
 */
fun trackConsultationEnded(
    consultationId: String,
    doctorId: String,
    duration: Long,
    aida_copilot_enabled: Boolean,
    consultationType: String,
    serviceType: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_id"] = doctorId
    eventMap["duration"] = duration
    eventMap["aida_copilot_enabled"] = aida_copilot_enabled
    eventMap["consultation_type"] = consultationType
    eventMap["service_type"] = serviceType
    Nias.trackNamedEvent(
        "consultation_ended", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Emits pagescreen_view with five caller-supplied strings; trackPageScreenViewedWithPayment sends
 * the same event name with one extra key.
 */
fun trackPageScreenViewed(
    pageScreenName: String,
    doctorId: String,
    doctorName: String,
    patientRelationship: String,
    patientName: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["pagescreen_name"] = pageScreenName
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["patient_relationship"] = patientRelationship
    eventMap["patient_name"] = patientName
    Nias.trackNamedEvent(
        "pagescreen_view", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}


/**
 * Same properties as trackPageScreenViewed plus last_payment_status, under the same
 * pagescreen_view event name.
 */
fun trackPageScreenViewedWithPayment(
    pagescreenName: String,
    doctorId: String,
    doctorName: String,
    patientRelationship: String,
    patientName: String,
    lastPaymentStatus: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["pagescreen_name"] = pagescreenName
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["patient_relationship"] = patientRelationship
    eventMap["patient_name"] = patientName
    eventMap["last_payment_status"] = lastPaymentStatus
    Nias.trackNamedEvent(
        "pagescreen_view", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Generic button_click whose button_name comes from the caller, unlike the many wrappers below
 * that fix it to a literal.
 */
fun trackButtonClicked(
    buttonName: String,
    source: String,
    consultationId: String,
) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = buttonName
    eventMap["source"] = source
    eventMap["consultation_id"] = consultationId
    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackDigitalClinicButtonClicked(
    buttonName: String,
    categoryName: String,
    subCategoryName: String,
    reject_reason: String?,
    doctorId: String, consultationId : String
) {
    // service_type is fixed to "digital_clinic" here, so callers must use this only from
    // digital-clinic screens.
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = buttonName
    eventMap["service_type"] = "digital_clinic"
    eventMap["dc_category"] = categoryName
    eventMap["dc_subcategory"] = subCategoryName
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_id"] = doctorId
    // The map only accepts non-null values, so a null reject_reason leaves the key out entirely
    // instead of sending an empty value.
    reject_reason?.let {
        eventMap["reject_reason"] = it
    }

    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}


fun trackDigitalClinicConsultationStarted(
    consultationType: String,
    dcConsultationType: String
) {
    // A direct string comparison rather than the Utils.isDigitalClinic check in
    // trackPatientDrawerClicked; any other value sends nothing.
    if (consultationType == "digital_clinic") {
        val eventMap = HashMap<String, Any>()
        eventMap["service_type"] = "digital_clinic"
        // dc_category and dc_subcategory are fixed literals, not taken from arguments, so every
        // event from this function reports the same pair.
        eventMap["dc_category"] = "haloskin" // noHardcode
        eventMap["dc_subcategory"] = "acne" // noHardcode
        // Inside this branch consultationType can only be "digital_clinic", so this property
        // always repeats the service_type value.
        eventMap["consultation_type"] = consultationType
        eventMap["dc_consultation_type"] = dcConsultationType
        Nias.trackNamedEvent(
            "consultation_start", eventMap,
            NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.CLEVERTAP)
        )
    }
}


fun trackCallCompleted(
    callName: String?,
    callDuration: Long
) {
    // The map is typed to allow nulls, so a null callName is stored as a null call_type value
    // rather than dropped.
    val eventMap = HashMap<String, Any?>()
    eventMap["call_type"] = callName
    eventMap["call_duration"] = callDuration
    Nias.trackNamedEvent(
        "call_completed", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackFormModuleDisplayed(
    formGroupTitle: String, consultationId: String
) {
    // Only this tracker wraps its work in try/catch. Any Exception from building the map or from
    // Nias is logged through Timber with its message and swallowed, so the caller never sees the
    // failure.
    try {
        val eventMap = HashMap<String, Any>()
        eventMap["button_name"] = "view_form_module_display"
        eventMap["form_group_name"] = formGroupTitle
        eventMap["service_type"] = "consultation"
        eventMap["source"] = "chatroom"
        eventMap["consultation_id "] = consultationId
        // Sent to both APPSFLYER and CLEVERTAP, like consultation_start.
        Nias.trackNamedEvent(
            "button_click", eventMap,
            NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.CLEVERTAP)
        )
    } catch (e: Exception) {
        Timber.e(e.message)
    }
}


fun trackAidaConsentGiven(
    doctorId: String,
    doctorName: String,
    consultationId: String,
    doctorSpeciality: String
) {
    val eventMap = HashMap<String, Any>()
    // All properties besides the four arguments are constants. is_aida_generated is always "Yes",
    // service_type "CD" and consultation_type "online".
    eventMap["button_name"] = "aida_consent"
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_speciality"] = doctorSpeciality
    eventMap["is_aida_generated"] = "Yes"
    eventMap["service_type"] = "CD"
    eventMap["consultation_type"] = "online"
    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackComponentsViewed() {
    // Sends components_view with no property map, through the plugin-only Nias entry point.
    Nias.trackNamedEventForPlugins(
        "components_view",
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Loads the Aida generation flag, the doctor and the notes for the consultation from the
 * repository, then delegates. tc_accepted is derived from doctor.aiConsent and becomes false when
 * either the doctor or its aiConsent is null.
 */
fun trackDoctorNotesIssuedForConsultation(mPrescriptionRepository: PrescriptionRepository, consultationId:String){
    val generatedByAida = mPrescriptionRepository.getGeneratedByAida(consultationId)
    val doctor = mPrescriptionRepository.getDoctorById(consultationId)
    val notesInfo = mPrescriptionRepository.getNotesInfo(consultationId)
    trackDoctorNotesIssued(doctor?.aiConsent?: false, generatedByAida, doctor, notesInfo)
}

/**
 * Builds the component_issued event for doctor notes. Every doctor field falls back to "" when
 * doctor is null, so the event is still sent without a doctor.
 */
fun trackDoctorNotesIssued(
    isTcAccepted: Boolean,
    aidaGenerated: GeneratedByAida,
    doctor: Doctor?,
    notesInfo: NotesInfo
) {
    val event = HashMap<String, Any>()
        event["doctor_id "] = doctor?.id ?: ""
        event["doctor_name "] = doctor?.fullName ?: ""
        event["doctor_speciality"] = doctor?.formattedDoctorSpeciality ?: ""
        // Takes the value of the first attribute whose key is "doctor_type". A missing attribute
        // list, no match or a null value all give "".
        event["doctor_type"]= doctor?.attributes?.
        firstOrNull{ it.key == "doctor_type"}?.value?:""
        // A null or empty text field gives "", otherwise the countWords result. This key, and the
        // two below, can therefore hold either an empty string or a count.
        event["symptoms_words"] =
            if(notesInfo.symptoms.isNullOrEmpty()) "" else notesInfo.symptoms?.countWords() ?: ""
        event["summary_words"] =
            if(notesInfo.consultationBrief.isNullOrEmpty()) "" else notesInfo.consultationBrief?.countWords() ?: ""
        event["possible_advice"] =
            if(notesInfo.advice.isNullOrEmpty()) "" else notesInfo.advice?.countWords() ?: ""
        // Uses only the primary diagnosis code; an absent diagnosis or code gives "".
        event["icd-10"] = notesInfo.icdDiagnosis?.primaryDiagnosis?.code ?: ""
        event["component_name"] = "doctor_notes"
        // A null generatedByAida is reported as false.
        event["summary_done_by_aida"] = aidaGenerated.generatedByAida ?: false
        // time_taken_aida_summary is present only when generation is exactly true. Null and false
        // both omit it, and a null time inside that branch becomes "".
        if(aidaGenerated.generatedByAida == true){
            event["time_taken_aida_summary"] = aidaGenerated.timeTakenToGenerate ?: ""
        }
        event["tc_accepted"] = isTcAccepted
        Nias.trackNamedEvent(
            "component_issued",
            event,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
}


fun trackIcd10Changed(icdName: String) {
    // Reported as a component_view, with the new ICD name stored under a key of the same name as
    // component_name.
    val event = HashMap<String, Any>()
    event["component_name"] = "icd10_changed"
    event["icd10_changed"] = icdName
    event["service_type"] = "CD"
    event["consultation_type"] = "online"
    Nias.trackNamedEvent(
        "component_view",
        event,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}


/**
 * The Boolean is converted to the strings "Yes" or "No" for is_aida_generated, matching the string
 * form the other Aida events use.
 */
fun trackDocumentSent(
    doctorId: String,
    doctorName: String,
    consultationId: String,
    doctorSpeciality: String,
    documentName: String,
    isAiDoctor: Boolean
) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "send_document"
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_speciality"] = doctorSpeciality
    eventMap["document_name"] = documentName
    eventMap["is_aida_generated"] = if(isAiDoctor) "Yes" else "No"
    eventMap["service_type"] = "CD"
    eventMap["consultation_type"] = "online"
    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Same property set as trackDocumentSent, differing only in button_name "revise_document".
 */
fun trackReviseDocument(
    doctorId: String,
    doctorName: String,
    consultationId: String,
    doctorSpeciality: String,
    documentName: String,
    isAidaDoctor: Boolean
) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "revise_document"
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_speciality"] = doctorSpeciality
    eventMap["document_name"] = documentName
    eventMap["is_aida_generated"] = if(isAidaDoctor) "Yes" else "No"
    eventMap["service_type"] = "CD"
    eventMap["consultation_type"] = "online"
    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * is_aida_generated is always "Yes" and document_name always "doctor_notes" here. Only
 * aida_fields_edited varies, and it is sent as a Boolean, not as "Yes"/"No".
 */
fun trackSaveDocument(
    doctorId: String,
    doctorName: String,
    consultationId: String,
    doctorSpeciality: String,
    isAidaEdited: Boolean
) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "save_document"
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_speciality"] = doctorSpeciality
    eventMap["aida_fields_edited"] = isAidaEdited
    eventMap["is_aida_generated"] = "Yes"
    eventMap["service_type"] = "CD"
    eventMap["document_name"] = "doctor_notes"
    eventMap["consultation_type"] = "online"
    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Uses is_aida_doctor rather than the is_aida_generated key of the neighbouring document events.
 * document_name is a single literal naming both documents separated by a comma.
 */
fun trackAidaDocumentGenerated(
    doctorId: String,
    doctorName: String,
    consultationId: String,
    doctorSpeciality: String,
    isAidaDoctor: Boolean
) {
    val eventMap = HashMap<String, Any>()
    eventMap["service_type"] = "CD"
    eventMap["consultation_type"] = "online"
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_speciality"] = doctorSpeciality
    eventMap["is_aida_doctor"] = if(isAidaDoctor) "Yes" else "No"
    eventMap["document_name"] = "doctor_notes,eprescription"
    eventMap["button_name"] = "generate_aida_document"
    Nias.trackNamedEvent(
        "button_click", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}


/**
 * documentType comes from the caller, so the same confirm_cancel button can be reported for any
 * document kind.
 */
fun trackCancelConfirmed(doctorId: String,  consultationId : String, documentType: String) {
    val eventMap = HashMap<String, Any>()
    eventMap["service_type"] = "CD"
    eventMap["consultation_type"] = "online"
    eventMap["consultation_id"] = consultationId
    eventMap["doctor_id"] = doctorId
    eventMap["document_type"] = documentType
    eventMap["button_name"] = "confirm_cancel"
    Nias.trackNamedEvent(
        "button_click",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )

}

/**
 * Sent under the component_view event name while identified by a button_name property. The map is
 * typed to allow nulls, so any params field may go out as a null value.
 */
fun trackAidaSuggestionSelected(params: AidaReplyTrackingParams) {
    val eventMap = HashMap<String, Any?>()
    eventMap["button_name"] = "aida_ax_selected"
    eventMap["consultation_id"] = params.consultationId
    eventMap["reply_suggestion"] = params.replySuggestion
    eventMap["reply_thought_process"] = params.replyThoughtProcess
    eventMap["doctor_name"] = params.doctorName
    eventMap["doctor_id"] = params.doctorId
    eventMap["sphere_request_id"] = params.sphereId
    eventMap["doctor_speciality"] = params.doctorSpeciality
    eventMap["doctor_speciality_id"] = params.doctorSpecialityId
    Nias.trackNamedEvent(
        "component_view",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Same parameter fields as trackAidaSuggestionSelected, distinguished by component_name instead of
 * button_name. Keep both key sets in step.
 */
fun trackAidaAssistedReplyViewed(params: AidaReplyTrackingParams) {
    val eventMap = HashMap<String, Any?>()
    eventMap["component_name"] = "aida_assisted_reply"
    eventMap["consultation_id"] = params.consultationId
    eventMap["reply_suggestion"] = params.replySuggestion
    eventMap["reply_thought_process"] = params.replyThoughtProcess
    eventMap["doctor_name"] = params.doctorName
    eventMap["sphere_request_id"] = params.sphereId
    eventMap["doctor_id"] = params.doctorId
    eventMap["doctor_speciality"] = params.doctorSpeciality
    eventMap["doctor_speciality_id"] = params.doctorSpecialityId
    Nias.trackNamedEvent(
        "component_view",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * Adds the doctor's chat text and usage marker to the shared reply fields. Both extras may be null
 * and are stored as null rather than omitted.
 */
fun trackAidaChatSent(
    params: AidaReplyTrackingParams,
    doctor_chat: String?,
    aida_ax_usage: String?
) {
    val eventMap = HashMap<String, Any?>()
    eventMap["button_name"] = "send_chat"
    eventMap["doctor_chat"] = doctor_chat
    eventMap["aida_ax_usage"] = aida_ax_usage
    eventMap["consultation_id"] = params.consultationId
    eventMap["reply_suggestion"] = params.replySuggestion
    eventMap["reply_thought_process"] = params.replyThoughtProcess
    eventMap["doctor_name"] = params.doctorName
    eventMap["doctor_id"] = params.doctorId
    eventMap["sphere_request_id"] = params.sphereId
    eventMap["doctor_speciality"] = params.doctorSpeciality
    eventMap["doctor_speciality_id"] = params.doctorSpecialityId
    Nias.trackNamedEvent(
        "component_view",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}
/**
 * Unlike trackConsultationStarted, this ai_consultation_start event goes to CLEVERTAP only.
 */
fun trackAiConsultationStarted(consultationId: String, consultationType: String, serviceType: String, aida_copilot_enabled: Boolean){
    val eventMap = HashMap<String, Any>()
    eventMap["consultation_id"] = consultationId
    eventMap["aida_copilot_enabled"] = aida_copilot_enabled
    eventMap["service_type"] = serviceType
    eventMap["consultation_type"] = consultationType
    Nias.trackNamedEvent(
        "ai_consultation_start", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )

}

fun trackRecommendationIssued(model: TrackDoctorSendsRecommendationModel){
    // The map rejects nulls, so every model field read here must be non-null. reviseVersion is
    // reported under the key component_edited.
    val eventMap = HashMap<String, Any>()
    eventMap["component_type"] =  model.componentType
    eventMap["doctor_id"] = model.doctorId
    eventMap["doctor_name"] = model.doctorName
    eventMap["patient_relationship"] = model.patientRelationship
    eventMap["patient_name"] = model.patientName
    eventMap["consultation_fee"] = model.consultationFee
    eventMap["referred_speciality"] = model.referredSpeciality
    eventMap["doctor_speciality"] = model.doctorSpeciality
    eventMap["component_edited"] = model.reviseVersion
    eventMap["time_since_issuance"] = model.timeSinceIssuance
    eventMap["referred_procedure"] = model.referredProcedure
    eventMap["consultation_id"] = model.consultationId
    Nias.trackNamedEvent(
        "component_issued", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

// Doctor blocking and unblocking
fun trackDoctorBlocked(
    doctorId: String,
    doctorName: String,
    userName: String
) {
    // blocked and unblocked share the same three keys, so only the event name tells the two
    // actions apart.
    val eventMap = HashMap<String, Any>()
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["user_name"] = userName
    Nias.trackNamedEvent(
        "blocked", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackDoctorUnblocked(
    doctorId: String,
    doctorName: String,
    userName: String
) {
    val eventMap = HashMap<String, Any>()
    eventMap["doctor_id"] = doctorId
    eventMap["doctor_name"] = doctorName
    eventMap["user_name"] = userName
    Nias.trackNamedEvent(
        "unblocked", eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackDoctorFeedbackSubmitted(
    consultationId: String?,
    consultationType: String,
    serviceType: String,
    feedbackReasons: List<String>
) {
    val eventMap = HashMap<String, Any>()
    // A null consultationId leaves the key out. For reasons ["slow", "rude"] feedback_reason
    // becomes "slow,rude", and an empty list sends "".
    consultationId?.let { eventMap["consultation_id"] = it }
    eventMap["consultation_type"] = consultationType
    eventMap["service_type"] = serviceType
    eventMap["feedback_reason"] = feedbackReasons.joinToString(",")
    Nias.trackNamedEvent(
        "doctor_feedback_submitted",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}


fun trackChatAffiliateLinkBlocked(
    consultationId: String?,
    consultationType: String?
) {
    // Both values may be null and are stored as nulls, because the map is typed to allow them.
    val eventMap = HashMap<String, Any?>()
    eventMap["consultation_id"] = consultationId
    eventMap["consultation_type"] = consultationType
    Nias.trackNamedEvent(
        "chat_affiliate_link_blocked",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

// ── Add Document events ───────────────────────────────────────────────────────

fun trackAddDocumentOpened(
    consultationId: String?,
    doctorCategory: String?,
    doctorSpecialty: String?,
    productRecommendationAvailable: Boolean
) {
    // Null strings are sent as "" so every key is always present, unlike the omit-on-null approach
    // used for optional numbers below.
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "add_document_open"
    eventMap["consultation_id"] = consultationId ?: ""
    eventMap["doctor_category"] = doctorCategory ?: ""
    eventMap["doctor_specialty"] = doctorSpecialty ?: ""
    eventMap["product_recommendation_available"] = productRecommendationAvailable
    Nias.trackNamedEvent(
        "button_click",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackRecommendationSent(
    consultationId: String?,
    productIds: List<String>,
    doctorCategory: String?,
    doctorSpecialty: String?,
    timeDraftToSendSec: Long?
) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "recommendation_send"
    eventMap["consultation_id"] = consultationId ?: ""
    // recommendation_id is filled from the same consultationId, so both keys hold the same value,
    // or "" when it is null.
    eventMap["recommendation_id"] = consultationId ?: ""
    // For ["p1", "p2"] this gives product_ids "p1,p2" and product_count 2. An empty list gives ""
    // and 0.
    eventMap["product_ids"] = productIds.joinToString(",")
    eventMap["product_count"] = productIds.size
    eventMap["doctor_category"] = doctorCategory ?: ""
    eventMap["doctor_specialty"] = doctorSpecialty ?: ""
    // A null duration omits time_draft_to_send_sec rather than sending zero.
    timeDraftToSendSec?.let { eventMap["time_draft_to_send_sec"] = it }
    Nias.trackNamedEvent(
        "button_click",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackRecommendationSendFailed(consultationId: String?, failureReason: String) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "recommendation_send_failed"
    eventMap["consultation_id"] = consultationId ?: ""
    // failureReason is required here, so every failure event carries a reason string while the
    // consultation id may be "".
    eventMap["failure_reason"] = failureReason
    Nias.trackNamedEvent(
        "button_click",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackRecommendationRevised(
    recommendationId: String?,
    productsAdded: Int,
    productsRemoved: Int
) {
    // The added and removed counts are sent as given. Zero for both is still a valid revise event.
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "recommendation_revise"
    eventMap["recommendation_id"] = recommendationId ?: ""
    eventMap["products_added"] = productsAdded
    eventMap["products_removed"] = productsRemoved
    Nias.trackNamedEvent(
        "button_click",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

fun trackRecommendationDraftAbandoned(consultationId: String?, draftAgeSec: Long?) {
    val eventMap = HashMap<String, Any>()
    eventMap["component_name"] = "recommendation_draft_abandoned"
    eventMap["consultation_id"] = consultationId ?: ""
    // Reported as a component_view. A null draft age drops the key, while a null consultation id
    // becomes "".
    draftAgeSec?.let { eventMap["draft_age_sec"] = it }
    Nias.trackNamedEvent(
        "component_view",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}

/**
 * The doctorSpeciality argument is stored under doctor_specialty, the spelling used by the
 * add-document events, not doctor_speciality used by the Aida events.
 */
fun trackProductRecommendationStart(consultationId: String?, hasIcd10: Boolean, doctorSpeciality: String?) {
    val eventMap = HashMap<String, Any>()
    eventMap["button_name"] = "product_recommendation_start"
    eventMap["consultation_id"] = consultationId ?: ""
    eventMap["has_icd10"] = hasIcd10
    eventMap["doctor_specialty"] = doctorSpeciality ?: ""
    Nias.trackNamedEvent(
        "button_click",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}
fun trackChatProgressViewed(progressType: String) {
    val eventMap = HashMap<String, Any?>()
    // pagescreen_name is fixed to "chat_progress", and only progress_type varies between calls.
    eventMap["pagescreen_name"] = "chat_progress"
    eventMap["progress_type"] = progressType
    Nias.trackNamedEvent(
        "pagescreen_view",
        eventMap,
        NiasUtils.toPluginList(Plugins.CLEVERTAP)
    )
}
