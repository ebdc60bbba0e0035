package com.quadevel.doctor.consultation.chat.util

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.bottomSheet.AirBenderFeedbackBottomSheet
import com.quadevel.androidcommons.bottomSheet.AirBenderFeedbackBottomSheetData
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.doctor.consultation.ASSESSEDBYAI
import com.quadevel.doctor.consultation.APPROVED
import com.quadevel.doctor.consultation.CANCELLED
import com.quadevel.doctor.consultation.CLOSED
import com.quadevel.doctor.consultation.COMPLETED
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.NOTE_SENT
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.REJECTED
import com.quadevel.doctor.consultation.chat.ui.model.AidaSnackbarData
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.getDoctorProfileInfo
import com.quadevel.doctor.consultation.summary.data.PrescriptionReviewComponentData
import com.quadevel.doctor.consultation.summary.presentation.PrescriptionReviewComponent
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.flores.Flores
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Shared helpers of the consultation screens: auth-token checks of the remote data sources,
 * consultation and eRx-review status checks, snackbars and the eRx review views.
 */
object Util {

    private const val STATUS_PENDING = "pending"
    private const val STATUS_INACTIVE = "inactive"
    private const val PD_ERX_CONSULTATION = "pd_erx_consultation"
    private const val CONSULTATION_DATE_FORMAT = "dd MMM yyyy"

    // Auth token: every remote call checks for a token first and logs the route it could not call.

    fun isAuthTokenNullOrEmpty(): Boolean = Flores.getAccessToken().isNullOrEmpty()

    fun isAuthTokenEmpty(): Boolean = isAuthTokenNullOrEmpty()

    fun isAuthTokenMissing(): Boolean = isAuthTokenNullOrEmpty()

    fun reportMissingAuthToken(route: String) {
        Timber.w("Auth token is null or empty, %s not called", route)
    }

    fun handleAuthError(route: String) = reportMissingAuthToken(route)

    fun handleInvalidAuth(route: String) = reportMissingAuthToken(route)

    fun saveLastRoute(route: String) = reportMissingAuthToken(route)

    fun setRedirectPath(route: String) = reportMissingAuthToken(route)

    fun openUrl(route: String) = reportMissingAuthToken(route)

    fun recordRoute(route: String) = reportMissingAuthToken(route)

    fun trackFailure(route: String) = reportMissingAuthToken(route)

    // Strings

    fun isEmptyString(value: String?): Boolean = value.isNullOrEmpty()

    fun isValidString(value: String?): Boolean = !value.isNullOrBlank()

    /** Epoch milliseconds as a day, e.g. "05 Mar 2024". */
    fun formatDate(timestamp: Long): String =
        SimpleDateFormat(CONSULTATION_DATE_FORMAT, Locale.getDefault()).format(Date(timestamp))

    // Consultation status

    fun isStatusPending(status: String?): Boolean = STATUS_PENDING.equals(status, ignoreCase = true)

    fun isConsultationClosed(status: String?): Boolean = CLOSED.equals(status, ignoreCase = true)

    /** Closed and completed consultations have ended. */
    fun isConsultationEnded(status: String?): Boolean =
        isConsultationClosed(status) || COMPLETED.equals(status, ignoreCase = true)

    /** Ended or cancelled consultations take no more input. */
    fun isInactiveConsultation(status: String?): Boolean =
        isConsultationEnded(status) || CANCELLED.equals(status, ignoreCase = true)

    /** Once notes are sent or the consultation has ended, the room opens on the summary. */
    fun isSummaryStatus(status: String?): Boolean =
        NOTE_SENT.equals(status, ignoreCase = true) || isConsultationEnded(status)

    /** A consultation AIDA assessed waits for the doctor's review of its eRx. */
    fun isReviewableStatus(status: String?): Boolean = ASSESSEDBYAI.equals(status, ignoreCase = true)

    /** The signed-in doctor is a participant of the consultation whose status is inactive. */
    fun isDoctorInactive(consultationDetail: ConsultationDetail?): Boolean {
        val doctorId = getDoctorProfileInfo().userId
        return consultationDetail?.consultation?.participantsList
            ?.firstOrNull { it.entityId == doctorId }
            ?.status?.toString().equals(STATUS_INACTIVE, ignoreCase = true)
    }

    /** Chat is restricted once the signed-in doctor is no longer active in the consultation. */
    fun isConsultationRestricted(consultationDetail: ConsultationDetail?): Boolean =
        isDoctorInactive(consultationDetail)

    /** The chat restriction applies to digital clinic consultations. */
    fun isFeatureEnabled(): Boolean = DoctorConsultationConfig.requireInstance().isDCConsultation == true

    /** A consultation that AIDA assessed before the doctor joined. */
    fun isProactiveConsultation(consultationDetail: ConsultationDetail?): Boolean =
        consultationDetail?.consultation?.attributes?.airbenderEnabled == true

    fun isProactiveFeatureEnabled(): Boolean = DoctorConsultationConfig.requireInstance().isAirbenderEnabled()

    /** The chat-progress tab (photos, files, records) shows in every consultation room. */
    fun isChatProgressEnabled(): Boolean = true

    fun isProgressTabEnabled(): Boolean = isChatProgressEnabled()

    fun getDigitalClinicConfig(): DigitalClinicConfig? {
        // Null until the app has set the digital clinic configuration.
        return try {
            DoctorConsultationConfig.requireInstance().digitalClinicConfiguration
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
    }

    // eRx review status

    fun isErxStatusEmpty(status: String?): Boolean = status.isNullOrEmpty()

    fun isErxStatusPending(status: String?): Boolean = STATUS_PENDING.equals(status, ignoreCase = true)

    fun isErxReviewPending(status: String?): Boolean = isErxStatusPending(status)

    fun isErxReviewRejected(status: String?): Boolean = REJECTED.equals(status, ignoreCase = true)

    /** Approved or rejected: the doctor has acted on the eRx. */
    fun isErxReviewed(status: String?): Boolean =
        APPROVED.equals(status, ignoreCase = true) || isErxReviewRejected(status)

    // Snackbars

    fun makeSnackbar(
        view: View,
        message: String,
        backgroundRes: Int,
        duration: Int,
        gravity: Int = Gravity.BOTTOM
    ): Snackbar {
        val snackbar = Snackbar.make(view, message, duration)
        val snackbarView = snackbar.view
        snackbarView.background = ContextCompat.getDrawable(view.context, backgroundRes)
        (snackbarView.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.gravity = gravity
            snackbarView.layoutParams = it
        }
        return snackbar
    }

    fun makeColoredSnackbar(
        view: View,
        message: String,
        backgroundColor: Int,
        textColor: Int = Color.WHITE
    ): Snackbar {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
        snackbar.view.setBackgroundColor(backgroundColor)
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            ?.setTextColor(textColor)
        return snackbar
    }

    /**
     * The snackbar for an AIDA assessment sub-status, or null when the status has none. PD eRx
     * consultations have their own texts for completion, take-over and termination.
     */
    fun buildAidaSnackbarData(context: Context, status: String?, consultationType: String?): AidaSnackbarData? {
        val isPd = PD_ERX_CONSULTATION.equals(consultationType, ignoreCase = true)
        val (isSuccess, messageRes) = when (status?.lowercase(Locale.ROOT)) {
            "completed" -> true to if (isPd) R.string.aida_completed_snackbar_pd else R.string.aida_completed_snackbar
            "taken_over" -> true to if (isPd) R.string.aida_take_over_snackbar_pd else R.string.aida_takeover_snackbar
            "terminated" -> if (isPd) false to R.string.aida_terminate_snackbar_pd else return null
            "emergency" -> false to R.string.aida_emergency_snackbar
            "special_condition" -> false to R.string.aida_specialcondition_snackbar
            else -> return null
        }
        return AidaSnackbarData(messageText = context.getString(messageRes), isSuccess = isSuccess)
    }

    // eRx review views

    /**
     * Shows the approve/reject card for an AIDA eRx in composeView; reject opens the rejection
     * view, approve hands over to onApprove.
     */
    fun showPrescriptionReview(
        consultationDetail: ConsultationDetail,
        composeView: ComposeView,
        lifecycleOwner: LifecycleOwner,
        onReject: () -> Unit,
        onApprove: () -> Unit
    ) {
        Timber.d("showPrescriptionReview consultation=%s", consultationDetail.consultation?.consultationId)
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner)
        )
        composeView.visibility = View.VISIBLE
        composeView.setContent {
            PrescriptionReviewComponent(
                PrescriptionReviewComponentData(
                    onRejectClick = onReject,
                    onApproveClick = onApprove
                )
            )
        }
    }

    /**
     * Asks for the reasons of an eRx rejection in a bottom sheet; callback gets the submit flag,
     * the picked reasons and the written reason.
     */
    fun showRejectionBottomView(
        orderReason: String,
        composeView: ComposeView,
        callback: (Boolean, List<AIFeedbackDomainModel>, String) -> Unit
    ) {
        Timber.d("showRejectionBottomView orderReason=%s", orderReason)
        val reasons = DoctorConsultationConfig.getAiFeedbackOptions().map { it.toDomainModel() }
        val showSheet = mutableStateOf(true)
        composeView.visibility = View.VISIBLE
        composeView.setContent {
            AirBenderFeedbackBottomSheet(
                showSheetState = showSheet,
                feedbackConfiguration = reasons,
                airBenderFeedbackBottomSheetData = AirBenderFeedbackBottomSheetData(
                    titleText = composeView.context.getString(R.string.aida_erx_review_reject),
                    descriptionText = composeView.context.getString(R.string.aida_erx_review_subtitle)
                ),
                onFeedbackSubmitted = callback
            )
        }
    }
}
