package com.quadevel.doctor.consultation.detail.presentation

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.text.CustomTypefaceSpan
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackConsultationEnded
import com.quadevel.doctor.consultation.analytics.trackConsultationStarted
import com.quadevel.doctor.consultation.analytics.trackDigitalClinicButtonClicked
import com.quadevel.doctor.consultation.analytics.trackPageScreenViewedWithPayment
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.data.RedirectToHistoryTabEvent
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.data.source.remote.PvtPatientStatus
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.util.showTopToast
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class ConsultationDetailFragment : BaseFragment(), BaseSummaryFragment.SubmitNotesListener,
    ConfirmationDialogFragment.Callback, ChatFragment.UserStateChangeListener,
    ChatFragment.UserTypingListener,
    DoctorChatFragment.MedicineRequestReviewListener, AidaSummaryReviewListener,
    SummaryFragment.SummaryUpdateListener,
    DoctorChatFragment.AidaSummaryListener {

    private lateinit var binding: FragmentConsultationDetailBinding

    private var mViewModel: ConsultationDetailViewModel? = null

    private var chatFragment: DoctorChatFragment? = null

    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null

    private var consultationDetailFragmentListener: ConsultationDetailFragmentListener? = null

    private var consultationId: String? = null
    private var consultationStatus: String? = null
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var consultationRoomData: ConsultationRoomData? = null
    private var patient: Patient? = null
    /**
     * Epoch milliseconds. The end-of-consultation duration is measured from this value.
     */
    private var consultationStartedAt: Long = 0L
    private var consultationDetai: ConsultationDetail? = null
    private var blockPn: Boolean? = false
    /**
     * This holds "online" until a fetched detail changes it, and it is passed to the chat fragment
     * after each fetch.
     */
    private var consultationType: String = "online"
    private var isAirbenderEnabled: Boolean = false

    private var aidaAssessmentStatus: String? = null

    private var retryCurrentCountForDoctorEntered = 0

    // Logs how long the consultation lasted once ending it has been confirmed
    private fun onConsultationEndResult(result: Int) {
        // Any result other than RESULT_OK skips both tracking and the flag reset.
        if (result != Activity.RESULT_OK) return
        val consultationEndAt = System.currentTimeMillis()
        // For example, a start at 1_000_000 and an end at 1_600_000 give 600_000 ms, which is ten
        // minutes.
        val consultationDuration = consultationEndAt - consultationStartedAt
        val summaryFragment = getSummaryFragment()
        // A missing summary fragment counts as not mini, so it is logged as a medicine
        // consultation.
        val isMiniConsultationReport = summaryFragment?.isMiniConsultation ?: false
        if (isMiniConsultationReport) {
            trackConsultationEnded(
                consultationId.orEmpty(),
                doctorId.orEmpty(),
                consultationDuration,
                isAirbenderEnabled,
                "online",
                "CD"
            )
        } else {
            trackConsultationEnded(
                consultationId.orEmpty(),
                doctorId.orEmpty(),
                consultationDuration,
                isAirbenderEnabled,
                "medicine_consultation", "pd"
            )
        }
        logSummaryAnalytics(summaryFragment)
        updateViewModelFlag(false)
    }

    private fun onBlockUnblockPatientResult(toLaunch: ConsultationDetailFragment, result: Result<*>) {
        when {
            result.status.equals("success", true) -> {
                // A success with null data returns before the chat pager is shown; the error path
                // below always shows it.
                if (result.data == null) return
                Timber.a("blockUnblockPatient success")
                // A non-null data of any type other than PvtPatientStatus throws
                // ClassCastException at this cast, so the success status must carry that type.
                val pvtPatientStatus = result.data as PvtPatientStatus?
                val callStatus = pvtPatientStatus?.status
                if (callStatus != null) {
                    toLaunch.apply {
                        logConsultationStatus(callStatus)
                        handleCallStatusChange(callStatus)
                        toolbarStatusViewModel?.toolbarStatus?.n(
                            ToolbarStatus.ReloadViewPatientStatus(
                                callStatus
                            )
                        )
                    }
                }
                // The chat pager is shown even when the status is null and no status handling ran.
                toLaunch.showChatPager()
            }
            result.status.equals("error", true) -> {
                if (result.error != null) {
                    Timber.c(
                        "blockUnblockPatient failed with : %s",
                        result.error?.message
                    )
                }
                toLaunch.showChatPager()
            }
        }
    }

    private fun logConsultationDetailFetched(detail: ConsultationDetail?) {
        if (detail != null && detail.consultationCard != null) {
            // Check if it's PVT Practice consultation
            if (consultationRoomData?.isPvtPractice == true) {
                val patientRelation = detail.patient?.relation ?: ""
                trackPageScreenViewedWithPayment(
                    "consultation_room",
                    doctorId ?: "",
                    doctorName ?: "",
                    patientRelation,
                    detail.patient?.name ?: "",
                    if (consultationRoomData?.lastPaymentStatus == "successful") "Settled" else "Pending"
                )

                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    "consultation chat",
                    consultationId ?: ""
                  , "fetch consultation details success for pvt practice ")
                return
            }
            if (detail.consultationCard?.consultationStatus.equals(
                    "scheduled",
                    ignoreCase = true
                )
            ) {
                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    "consultation chat",
                    consultationId ?: ""
                   , "fetch consultation details success & consultation form is schedule")
                trackPageScreenViewedWithPayment(
                    "instant",
                    doctorId ?: "",
                    doctorName ?: "",
                    detail.patient?.relation ?: "",
                    detail.patient?.name ?: "",
                    if (consultationRoomData?.lastPaymentStatus == "successful") "Settled" else "Pending"
                )

                // The counter starts from zero for each new fetch, so an earlier run's retries do
                // not count against this one.
                retryCurrentCountForDoctorEntered = 0
                retryDoctorEnteredChat()
            } else {
                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    "consultation chat",
                    consultationId ?: ""
                   , "fetch consultation details success & consultation form is not schedule")
            }
        } else {
            // Logs the same message when detail or its consultation card is null.
            TransporterLogger.getInstance().logDoctorEnterChatRoom(
                "consultation chat",
                consultationId ?: ""
               , "fetch consultation details success & consultation form is not schedule")
        }
    }

    private fun showIdCard(
        patientAcquirer: PrescriptionAcquirer,
        formattedAge: String?,
        capitalizationEnabled: Boolean,
        consultationType: String
    ) {
        // Prescription-enabled and pd_erx consultations show patient info instead. The ID card
        // stays hidden and the sticky layout keeps its position.
        if (isPrescriptionFeatureEnabled(consultationType)) {
            updatePatientInfo(patientAcquirer)
            return
        }
        if (consultationType.equals(
                "pd_erx_consultation",
                true
            )
        ) {
            updatePatientInfo(patientAcquirer)
            return
        }
        binding.idCard.setPatient(
            patientAcquirer,
            formattedAge ?: "",
            capitalizationEnabled
        )
        binding.idCard.visibility = View.VISIBLE
        // Place the HMO sticky message below the ID card
        val layout: ViewGroup.LayoutParams = binding.hmoStickyMessageLayout.getLayoutParams()
        // Throws ClassCastException unless the sticky message layout sits directly inside a
        // ConstraintLayout.
        val params: ConstraintLayout.LayoutParams = layout as ConstraintLayout.LayoutParams
        params.topToBottom = R.id.id_card
        // Reassigning the params makes the new top constraint take effect.
        binding.hmoStickyMessageLayout.setLayoutParams(params)
    }

    private fun showConfirmationDialog() {
        DialogUtils.showBlockPatientDialog(
            context = context,
            callback = this,
            patientName = consultationRoomData?.patientActive.orEmpty()
        )
    }

    private fun onConfirmationResult(result: Int) {
        when {
            // Only a confirmed dialog resets the call states. Other results do nothing.
            result == Activity.RESULT_OK -> {
                resetCallStates()
                showChatPage()
            }
        }
    }

    private fun setTextColorFromResource(view: TextView?, colorResId: Int) {
        if (view != null) {
            val color: Int = context.getResources().getColor(colorResId)
            view.setTextColor(color)
        }
    }

    private fun approveErx() {
        trackDigitalClinicButtonClicked(
            "erx_approved",
            consultationDetai?.consultation?.attributes?.dcConsultationParentCategory
                ?: "",
            consultationDetai?.consultation?.attributes?.dcConsultationCategory
                ?: "",
            null,
            consultationId ?: "",
            doctorId ?: "",
        )
        val erxStatus = "approved"
        // Approval sends an empty reject reason. The observer is bound to the view lifecycle, so a
        // result that arrives after the view is destroyed is not handled.
        mViewModel?.erxAction(consultationId ?: "", erxStatus, RejectReasonBody())
            ?.observe(viewLifecycleOwner) { toLaunch -> onErxApproveResult(toLaunch) }
    }

    private fun setToolbarTitle(title: String?) {
        toolbarStatusViewModel?.toolbarStatus?.q(ToolbarStatus.ToolbarTitle(title ?: ""))
    }

    private fun onErxApproveResult(toLaunch: Result<*>?) {
        when {
            // Any status other than success or error, such as a loading state, is ignored. A null
            // emission throws here.
            toLaunch!!.status.equals("success", ignoreCase = true) -> {
                showTopToast(
                    appCompatActivity,
                    getString(R.string.aida_erx_approve_success),
                    Gravity.TOP
                )
                // The event is posted before the screen closes.
                EventBus.getDefault().p(RedirectToHistoryTabEvent())
                closeScreen()
            }
            toLaunch.status.equals("error", ignoreCase = true) -> {
                showSnackbar(false, getString(R.string.smtg_went_wrong))
            }
        }
    }

    private fun onConsultationDetailFetched(cd: DoctorConsultationDetailResult.Detail) {
        val detail = cd.consultationDetail
        val attributes = detail?.consultation?.attributes
        // Only complete data is applied, but every step below still runs when detail is null.
        if (detail != null && detail.consultation != null && attributes != null) {
            applyConsultationDetail(detail, attributes)
        }
        pushDataToSummary()
        // A null blockPn leaves the chat fragment's setting untouched.
        blockPn?.let {
            chatFragment?.setBlockPn(it)
        }
        chatFragment?.setConsultationType2(consultationType)
        TransporterLogger.getInstance().logDoctorEnterChatRoom(
            "consultation chat",
            consultationId ?: "", "fetch consultation details success"
        )
        logConsultationDetailFetched(detail)
        when {
            // A null type is not equal to the string, so it falls to the online branch.
            detail?.consultation?.type.equals(
                "pd_erx_consultation",
                ignoreCase = true
            ) -> {
                trackConsultationStarted(
                    "pd",
                    consultationId ?: "",
                    isAirbenderEnabled,
                    "medicine_consultation"
                )
            }
            else -> {
                trackConsultationStarted(
                    "online",
                    consultationId ?: "",
                    isAirbenderEnabled,
                    "CD"
                )
            }
        }
        handleConsultationDetail(detail)
        if (detail != null) {
            logConsultationVisitType(detail)
        }
        if (detail != null) {
            consultationDetailFragmentListener?.onConsultationDetailLoaded(detail)
        }
        // This is called even when detail is null.
        setupExpiryTimer(detail)
    }

    private fun showHmoAlert() {
        val hmoAlertText: TextView = binding.hmoAlertText
        binding.hmoStickyMessageLayout.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                com.quadevel.designsystem.R.color.hds_banner_color_warning
            )
        )
        val alertHeader = getString(R.string.hmo_user_alert_header)
        val alertBody = getString(R.string.hmo_user_alert_body)
        val fullMessage = "$alertHeader $alertBody"
        val spannable = SpannableString(fullMessage)
        val boldFont: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.nunito_bold)
        // Without the font, the message still shows as plain text.
        if (boldFont != null) {
            // Only the header is bold. A 12-character header bolds indexes 0 to 11, and the
            // joining space at 12 stays regular. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge out of the span.
            spannable.setSpan(
                CustomTypefaceSpan("", boldFont),
                0,
                alertHeader.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        hmoAlertText.text = spannable
    }

    private val isConnectionFast: Boolean
        get() {
            val connectionType =
                ConnectivityUtils.a(context.applicationContext)
            // The comparison ignores case. Any other type, or null, counts as slow.
            return connectionType.equals("4g", ignoreCase = true) ||
                    connectionType.equals("3g", ignoreCase = true) ||
                    connectionType.equals("wifi", ignoreCase = true)
        }

    private fun updateChatState() {
        val isMiniConsultation = getSummaryFragment()
            ?.takeIf { it.isAdded }?.isMiniConsultation ?: false
        val status = consultationStatus

        if (shouldShowAirbender(isMiniConsultation)) {
            // call status & airbender status
            if (status != null && (status.equals(
                    "closed",
                    ignoreCase = true
                ) ||
                        status.equals("completed", ignoreCase = true))
            ) {
                KeyboardUtil.a(context, binding.vpChatPager)
                triggerSummaryReview()
            } else {
                showAidaAssessmentDialog()
            }
        } else if (this.isAirbenderEnabled && aidaAssessmentStatus.equals("completed")) {
            if (isTakeoverEnabled()) {
                KeyboardUtil.a(context, binding.vpChatPager)
                triggerSummaryReview()
            } else {
                onFloatingAiButtonClick()
            }
        } else {
            KeyboardUtil.a(context, binding.vpChatPager)
            triggerSummaryReview()
            // A null status is not "terminated", so the AI button action also runs.
            if (this.isAirbenderEnabled && aidaAssessmentStatus != "terminated")
                onFloatingAiButtonClick()
        }
    }
}
