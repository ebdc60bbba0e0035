/*
 * Sends consultation events to a remote transporter through TransporterInstance.logGenericEvent,
 * but only when isAuthenticated reports a signed-in user; otherwise each public log method writes
 * a Timber debug line and drops the event. logRecommendation is the shared path for typed
 * recommendation events: it maps the RecommendationType to a short card string and formats one
 * labelled message, and logDoctorNotes funnels into it with an online consultation type. The
 * Peldavik URL method goes through TransporterLoggerWrapper instead, which repeats the same
 * authentication check. A lazily created shared instance is available through getInstance, and the
 * class holds no other state.
 */
package com.quadevel.doctor.consultation.transporter

import com.quadevel.doctor.consultation.isUserAuthenticated
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.util.ArrayList
import timber.log.Timber

/**
 * we are logging consultation events onto a remote source
 */
class TransporterLogger {
    companion object {
        const val TRANSPORTER_FILE_NAME = "transporter_log.txt"
        /**
         * Holds the instance handed out by getInstance; it stays null until the first call.
         */
        private var instance: TransporterLogger? = null
        
        // Generic screen names for different usages
        const val SCREEN_NAME_SUMMARY_MEDICINE = "summary medicine"
        const val SCREEN_NAME_SCHEDULE_CHAT = "consultation chat"
        const val SCREEN_NAME_IN_PROGRESS_CONSULTATIONS = "in progress consultations"
        /**
         * logRoomIdsUnavailable passes this tag as the second argument to logGenericEvent, the
         * position where the other methods pass a consultation id.
         */
        const val featureTagInProgressConsultations = "IN_PROGRESS_CONSULTATIONS"
        const val ONLINE_CONSULTATION = "online"
        const val OFFLINE_CONSULTATION = "offline"
        /**
         * buildConsultationLogMessage writes this label and NOTES_CARD in front of the
         * consultation type and the card string.
         */
        const val CONSULTATION_TYPE = "consultation type"
        const val NOTES_CARD = "card"
        const val TYPE_NOTES = "notes"
        const val TYPE_ERX_NOTES = "erx"
        /**
         * Appears only in the local Timber line of logDoctorNotes and is not sent to the
         * transporter.
         */
        const val DOCTOR_NOTES_FEATURE_TAG = "DoctorNotes"

        const val TYPE_FOLLOWUP_NOTES = "followup"

        const val TYPE_REFERRAL_NOTES = "referral"

        const val TYPE_REST = "rest"

        const val TYPE_TEST = "test_recommendation"

        const val TYPE_PVT_PRACTICE_FEE = "pvt_practice_fee"

        const val TYPE_HEALTH_ASSESSMENT = "health_assessment"

        const val TYPE_LAB_TEST_REFERRAL = "lab_test_referral"

        const val TYPE_INVITE_MEDICAL_PERSONNEL = "invite_medical_personnel"

        const val TYPE_TREATMENT_NOTES = "treatment_notes"

        const val TYPE_PRODUCT_RECOMMENDATION = "product_recommendation"

        /**
         * Describe notes info for logging in a safe way.
         * Contains lengths and flags but never the raw notes content.
         */
        fun describeNotesInfo(notesInfo: NotesInfo?): String =
            if (notesInfo == null) {
                "notesInfo=null"
            } else {
                // A null field gives -1, so it can be told apart from an empty string, which gives
                // 0; symptoms "fever" gives symptomsLen=5.
                val symptomsLen = notesInfo.symptoms?.length ?: -1
                val adviceLen = notesInfo.advice?.length ?: -1
                val diagnosisLen = notesInfo.diagnosis?.length ?: -1
                val commentsLen = notesInfo.comments?.length ?: -1
                // Records only whether a primary ICD diagnosis exists, not its value.
                val hasPrimaryIcd = notesInfo.icdDiagnosis.primaryDiagnosis != null
                
                "symptomsLen=$symptomsLen | adviceLen=$adviceLen | diagnosisLen=$diagnosisLen | " +
                    "commentsLen=$commentsLen | hasPrimaryIcd=$hasPrimaryIcd | " +
                    "isProfileSelectedCorrect=${notesInfo.isProfileSelectedCorrect} | " +
                    "isBackPressed=${notesInfo.isBackPressed} | " +
                    "isGeneratedByAIDA=${notesInfo.isGeneratedByAIDA} | " +
                    "isAiGeneratedNotesFlow=${notesInfo.isAiGeneratedNotesFlow}"
            }

        /**
         * Returns the cached instance and creates and stores it on the first call; the !! cannot
         * fail because the local variable is assigned just above whenever it was null.
         */
        fun getInstance(): TransporterLogger {
            var transporterLogger = instance
            
            if (transporterLogger == null) {
                transporterLogger = TransporterLogger()
                instance = transporterLogger
            }
            return transporterLogger!!
        }
    }

    /**
     * buildLogsUrl is a helper function for creating logsUrl
     */
    fun buildLogsUrl(baseUrl: String): String {
        // The path is appended to baseUrl as given, so a baseUrl ending in "/" yields "//v2/logs".
        return "$baseUrl/v2/logs"
    }

    /**
     * Check if user is authenticated using existing isUserAuthenticated() function
     */
    fun isAuthenticated(): Boolean {
        // Any exception from the check is logged and treated as not authenticated, so a failing
        // check skips the remote log instead of propagating to the caller.
        return try {
            isUserAuthenticated()
        } catch (exception: Exception) {
            Timber.e(exception, "Error checking authentication status for transporter logs")
            false
        }
    }

    /**
     * logDoctorEnterChatRoom logs when doctor invokes to enter chat room.
     */
    fun logDoctorEnterChatRoom(
        screenName: String,
        consultationId: String,
        status: String
    ) {
        // Only log if user is authenticated
        if (isAuthenticated()) {
            // The consultation id goes in the second position and the status is embedded in the
            // message; status "success" gives "invoke doctor enter chat room success".
            TransporterInstance.logGenericEvent(
                screenName,
                consultationId,
                "invoke doctor enter chat room $status"
            )
        } else {
            Timber.d("User not authenticated, skipping transporter log: $screenName - $consultationId")
        }
    }

    /**
     * Log consultation information with type and card
     */
    fun logDoctorNotes(
        screenName: String,
        consultationId: String,
        message: String
    ) {
        // Written to Timber before logRecommendation runs its authentication check, so this line
        // appears even when the remote event is skipped.
        Timber.d("featureTag = $DOCTOR_NOTES_FEATURE_TAG, screenName: $screenName, consultationId: $consultationId, message: $message")
        // The consultation type is always online and the card is always notes; message "saved"
        // becomes "consultation type = online , card = notes , saved".
        logRecommendation(screenName, consultationId, ONLINE_CONSULTATION, RecommendationType.DOCTOR_NOTES,message)
    }

    /**
     * Sends chat room identifiers under the in-progress screen, with a fixed label in place of a
     * consultation id.
     */
    fun logRoomDetails(
        roomIds: ArrayList<String>?,
        channelId: String?
    ) {
        // Only log if user is authenticated
        if (isAuthenticated()) {
            // A null roomIds or channelId becomes an empty string; roomIds ["a","b"] with channel
            // "c" gives "RoomIds: a, b c".
            TransporterInstance.logGenericEvent(
                SCREEN_NAME_IN_PROGRESS_CONSULTATIONS,
                "Qiscuss Room Details",
                "RoomIds: ${roomIds?.joinToString() ?: ""} ${channelId?:""}"
            )
        } else {
            Timber.d("User not authenticated, skipping transporter log: room details")
        }
    }

    /**
     * screenName and consultationId pass through unchanged, while the consultation type and the
     * mapped card are folded into the message text.
     */
    fun logRecommendation(
        screenName: String,
        consultationId: String,
        consultationType: String,
        recommendationType: RecommendationType,
        message: String
    ) {
        if (isAuthenticated()) {
            TransporterInstance.logGenericEvent(
                screenName,
                consultationId,
                buildConsultationLogMessage(
                    consultationType,
                    recommendationTypeToString(recommendationType),
                    message
                )
            )
        } else {
            Timber.d("User not authenticated, skipping transporter log: $screenName - $consultationId")
        }
    }

    /**
     * Build the consultation log message string
     */
    private fun buildConsultationLogMessage(
        consultationType: String,
        cardType: String,
        message: String
    ): String {
        // For example, offline, rest and "sent" produce "consultation type = offline , card = rest
        // , sent".
        return "$CONSULTATION_TYPE = $consultationType , $NOTES_CARD = $cardType , $message"
    }

    /**
     * Convert RecommendationType to string for logging
     */
    private fun recommendationTypeToString(recommendationType: RecommendationType): String {
        // Some types share a card string: PRESCRIPTION and MINI_CONSULTATION both give "erx", and
        // DOCTOR_REFERRAL and ONLINE_DOCTOR_REFERRAL both give "referral", so the remote log
        // cannot tell these apart. The when has no else branch, so a new enum constant must be
        // mapped here before this compiles.
        return when (recommendationType) {
            RecommendationType.PRESCRIPTION -> TYPE_ERX_NOTES
            RecommendationType.DOCTOR_NOTES -> TYPE_NOTES
            RecommendationType.FOLLOW_UP -> TYPE_FOLLOWUP_NOTES
            RecommendationType.DOCTOR_REFERRAL -> TYPE_REFERRAL_NOTES
            RecommendationType.REST_LETTER -> TYPE_REST
            RecommendationType.TEST_RECOMMENDATION -> TYPE_TEST
            RecommendationType.MINI_CONSULTATION -> TYPE_ERX_NOTES
            RecommendationType.PVT_CONSULTATION_FEE -> TYPE_PVT_PRACTICE_FEE
            RecommendationType.ONLINE_DOCTOR_REFERRAL -> TYPE_REFERRAL_NOTES
            RecommendationType.HEALTH_ASSESSMENT -> TYPE_HEALTH_ASSESSMENT
            RecommendationType.LAB_TEST_REFERRAL -> TYPE_LAB_TEST_REFERRAL
            RecommendationType.INVITE_MEDICAL_PERSONNEL -> TYPE_INVITE_MEDICAL_PERSONNEL
            RecommendationType.TREATMENT_NOTES -> TYPE_TREATMENT_NOTES
            RecommendationType.PRODUCT_RECOMMENDATION -> TYPE_PRODUCT_RECOMMENDATION
        }
    }

    /**
     * Log prescription not sent issues
     */
    fun logPrescriptionNotSentIssue(screenName: String, consultationId: String?, message: String) {
        // Unlike the other methods, this one writes its Timber detail line only when
        // authenticated.
        if (isAuthenticated()) {
            Timber.d("PrescriptionNotSentIssue: $screenName - $consultationId, message: $message")
            // A fixed tag takes the consultation id position, and the nullable id moves into the
            // message, where null appears as the text "null".
            TransporterInstance.logGenericEvent(
                screenName,
                "PrescriptionNotSentIssue",
                "$message, consultation Id: $consultationId"
            )
        } else {
            Timber.d("User not authenticated, skipping transporter log: $screenName - $consultationId")
        }
    }

    /**
     * Uses the wrapper with a fixed tag in the screen position and INFO level, so the wrapper
     * checks authentication a second time; consultationId is sent both as the id and inside the
     * message.
     */
    fun logPeldavikUrlChange(consultationId: String, extraMsg: String) {
        if (isAuthenticated()) {
     TransporterLoggerWrapper().logGenericMessage(
                "PELDAVIK_SIGNED_URL",
                consultationId,
                "consultation details api success, consultationId = $consultationId,  $extraMsg",
                LogLevel.INFO
            )
        } else {
            Timber.d("User not authenticated, skipping transporter log: Peldavik URL changes - $consultationId")
        }
    }

    /**
     * consultationsIds arrives as one preformatted string and is embedded verbatim, while the
     * feature tag takes the id position.
     */
    fun logRoomIdsUnavailable(screenName: String, consultationsIds: String) {
        if (isAuthenticated()) {
            TransporterInstance.logGenericEvent(
                screenName,
                featureTagInProgressConsultations,
                "room ids unavailable for consultations $consultationsIds"
            )
        } else {
            Timber.d("User not authenticated, skipping transporter log: $screenName - $consultationsIds")
        }
    }
}
