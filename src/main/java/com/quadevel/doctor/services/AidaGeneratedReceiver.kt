/*
 * Handles the broadcast sent when notes generation for a consultation succeeds or fails. It
 * dismisses the matching notification, loads the consultation detail once on the main thread, and
 * opens a back stack built from the consultation detail screen. If the consultation has no doctor
 * note yet, the doctor notes screen is pushed on top of that stack. Both launch helpers start from
 * the same NotificationsHelper task stack so that back navigation lands on the detail screen.
 */
package com.quadevel.doctor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import com.quadevel.androidcommons.helper.observeOnce
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.IntentBuilderForConsultation
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import timber.log.Timber

class AidaGeneratedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // The context is needed to cancel the notification and to start activities, so without it
        // nothing is done.
        if (context == null) {
            return
        }
        val action = intent.action
        // May be null; it is passed through unchanged to the consultation intent builder.
        val bundle = intent.getBundleExtra("NOTIF_EXTRA_BUNDLE")
        val consultationId = intent.getStringExtra("consultation_id").orEmpty()
        // A missing or empty consultation id skips everything, including the notification cancel.
        if (consultationId.isNotEmpty()) {
            // Ids of the success and failure notifications
            val notifId = if (action.equals("AIDA_GENERATED_NOTES_SUCCESS", ignoreCase = true))
                // Any action other than the success one maps to the error id, matched
                // case-insensitively; a null action also maps to the error id because a null
                // receiver never equals a string.
                NotificationsHelper.AIDA_NOTES_GENERATED_SUCCESS else NotificationsHelper.AIDA_NOTES_GENERATED_ERROR
            val manager = NotificationManagerCompat.from(context)
            // The consultation id is the notification tag, so only this consultation's
            // notification with that id is removed.
            manager.cancel(consultationId, notifId)

            val doctorConsultationDetailRepository = Injection.provideConsultationDetailRepository(consultationId)
            // The observation is posted to the main looper because LiveData observers are
            // registered on the main thread, while a broadcast may arrive before any UI exists.
            Handler(Looper.getMainLooper()).post {
                observeOnce(doctorConsultationDetailRepository.getConsultationDetailLiveData()) { event ->
                    when (event) {
                        is DoctorConsultationDetailResult.Detail -> {
                            // With no peldavik room nothing is opened, and the notification stays
                            // cancelled.
                            val room = event.consultationDetail?.consultationCard?.getRoomByType(
                                "peldavik"
                            ) ?: return@observeOnce
                            // A room without an id gives an empty channel id rather than aborting.
                            val channelId = room.roomId.orEmpty()
                            val consultationBuilder = IntentBuilderForConsultation.IntentBuilder(
                                context, consultationId, channelId, "", "", "", false, "", bundle
                            ).build()
                            val consultationType = event.consultationDetail?.consultation?.type
                            val consultationDetailActivityIntent: Intent = ConsultationDetailActivity
                                .createIntent(context, consultationBuilder)
                            // A null or empty doctor note opens the notes screen; any existing
                            // note opens only the consultation.
                            if (event.consultationDetail?.consultationNotes?.doctorNote.isNullOrEmpty()) {
                                val isNotesError =
                                    action.equals("AIDA_GENERATED_NOTES_ERROR", ignoreCase = true)
                                val formGroupSubmissionExternalId =
                                    event.consultationDetail?.consultation?.attributes?.formGroupSubmissionExternalId
                                startDoctorNotesStack(
                                    context,
                                    consultationId,
                                    consultationType,
                                    consultationDetailActivityIntent,
                                    isNotesError,
                                    formGroupSubmissionExternalId
                                )
                            } else {
                                startConsultationStack(context, consultationDetailActivityIntent)
                            }
                        }
                        is DoctorConsultationDetailResult.Error -> {
                            // Only logged: no screen is opened and the notification stays
                            // cancelled.
                            Timber.d(" Error is consultation detail response for consultation Id $consultationId")
                        }
                        else -> {
                            // Any other result type is ignored.
                            Timber.d("")
                        }
                    }
                }
            }
        }
    }

    /**
     * Launches only the consultation detail stack, used when a doctor note already exists.
     */
    private fun startConsultationStack(context: Context, consultationDetailActivityIntent: Intent) {
        NotificationsHelper.createTaskStackBuilder(context, consultationDetailActivityIntent).startActivities()
    }

    /**
     * Launches the detail stack with the doctor notes screen started last, so it sits on top and
     * back returns to the consultation.
     */
    private fun startDoctorNotesStack(
        context: Context,
        consultationId: String,
        consultationType: String?,
        consultationDetailActivityIntent: Intent,
        isNotesError: Boolean,
        formGroupSubmissionExternalId: String?
    ) {
        // The notes intent is appended after whatever the helper's builder already holds, and then
        // every intent in the builder is started together.
        NotificationsHelper.createTaskStackBuilder(context, consultationDetailActivityIntent).apply {
            addNextIntent(
                DoctorNotesActivity.createIntentWithExtras(
                    consultationId, context, null, isFromPN = true, consultationType = consultationType,
                    aidaErrorOccurred = isNotesError, formGroupSubmissionId = formGroupSubmissionExternalId
                )
            )
        }.startActivities()
    }
}
