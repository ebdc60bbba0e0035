package com.quadevel.doctor.consultation.detail.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quadevel.androidcommons.helper.observeOnce
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.IntentBuilderForConsultation
import timber.log.Timber

/**
 * Opens the consultation room: the live room (ConsultationDetailActivity), the read-only history
 * room, or the prescription-validation review.
 */
object ChatRoomNavigator {

    /**
     * Opens the room described by [consultationData]; [source] names the screen that opened it
     * (for logs and analytics). From a non-activity context (a notification tap) the room opens in
     * a new task, above the data's parent screen when one is given.
     */
    fun navigateToChatRoom(consultationData: ConsultationRoomData, source: String) {
        val context = consultationData.context
            ?: DoctorConsultationConfig.requireInstance().applicationContext
        Timber.d("navigateToChatRoom consultationId %s source %s", consultationData.consultationId, source)
        val intent = if (consultationData.isHistoryChat) {
            HistoryConsultationDetailActivity.createIntent(
                context,
                consultationData.consultationId,
                consultationData.conversationId,
                consultationData.extras
            )
        } else {
            ConsultationDetailActivity.createIntent(
                context,
                IntentBuilderForConsultation(
                    context,
                    consultationData.consultationId,
                    consultationData.conversationId,
                    consultationData.externalId,
                    consultationData.lastPaymentStatus,
                    consultationData.patientActive,
                    consultationData.isPvtPractice,
                    source,
                    consultationData.extras
                )
            )
        }
        start(context, intent, consultationData.parentClass)
    }

    /**
     * Opens the live room of [consultationId] when only the id is known: its conversation is the
     * chat ("peldavik") room its consultation detail lists. Nothing opens when the detail has none.
     */
    fun navigateToChatRoom(consultationId: String, lastReceivedUpdateTag: String) {
        val detail = Injection.provideConsultationDetailRepository(consultationId).getConsultationDetailLiveData()
        observeOnce(detail) { result ->
            val room = (result as? DoctorConsultationDetailResult.Detail)?.consultationDetail?.consultationCard?.getRoomByType("peldavik")
            Timber.d("navigateToChatRoom consultationId %s room %s", consultationId, room?.roomId)
            room?.roomId?.let { conversationId ->
                navigateToChatRoom(
                    ConsultationRoomData.Builder().setConsultationId(consultationId).setConversationId(conversationId).build(),
                    lastReceivedUpdateTag
                )
            }
        }
    }

    /**
     * Opens the review of the prescription validation [validationId].
     */
    fun navigateToValidation(validationId: String, source: String) {
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        start(context, ConsultationDetailActivity.createValidationIntent(context, validationId, source), null)
    }

    private fun start(context: Context, intent: Intent, parentClass: Class<*>?) {
        if (context is Activity) {
            context.startActivity(intent)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (parentClass != null) {
            val parent = Intent(context, parentClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivities(arrayOf(parent, intent))
        } else {
            context.startActivity(intent)
        }
    }
}
