/*
 * Shows a waiting screen while an invitation for medical personnel is pending, with a countdown
 * timer running in WaitingScreenViewModel and the screen drawn by the WaitingScreen composable.
 * Retrying sends the invitation again through InviteMedicalPersonnelViewModel, and its result
 * restarts or resets the timer. Cancelling or going back abandons the consultation, either at once
 * or after a confirmation dialog while time is left. The abandon result and the consultation
 * detail result decide whether to open the chat room, reopen the invite screen, or show a toast.
 * Observers are registered in onCreate before the timer starts, so no result emitted after that is
 * missed.
 */
package com.quadevel.doctor.consultation.waitingscreen.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.waitingscreen.model.WaitingScreenAttributes
import com.quadevel.doctor.consultation.waitingscreen.viewmodel.WaitingScreenViewModel
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import com.quadevel.eprescription.presentation.viewmodel.InviteMedicalPersonnelViewModel
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.InviteMedicalPersonnelActivity
import com.quadevel.eprescription.util.showTopToast
import kotlinx.coroutines.launch

class WaitingScreenActivity : AppCompatActivity(), ConfirmationDialogFragment.Callback {

    companion object {
        /**
         * Request code given to the cancel dialog and matched again in onResult to tell its answer
         * apart.
         */
        const val CANCEL_INVITATION_DIALOG = 1

        private var formGroupSubmissionId: String? = null

        /**
         * The extra keys written here must match the keys read back throughout the activity.
         * "is_follow_up" is not written here, so later reads of it return false unless the caller
         * adds that extra.
         */
        fun newIntent(context: Context, params: Params): Intent {
            val intent = Intent(context, WaitingScreenActivity::class.java)
            intent.putExtra("CONSULTATION_ID", params.consultationId)
            intent.putExtra("param_room_id", params.roomId)
            intent.putExtra("digital_clinic_parent_category", params.dcCategory)
            intent.putExtra("digital_clinic_subcategory", params.dcSubCategory)
            intent.putExtra("param_group_conversation_external_id", params.groupConsultationExternalId)
            intent.putExtra("treatment_id", params.treatmentId)
            intent.putExtra("param_patient_id", params.patientId)
            intent.putExtra("OLD_CONSULTATION_ID", params.oldConsultationId)
            intent.putExtra("DOCTOR_CATEGORY_ID", params.doctorCategoryId)
            return intent
        }
    }

    data class Params(
        val consultationId: String,
        val roomId: String,
        val dcCategory: String?,
        val dcSubCategory: String?,
        val groupConsultationExternalId: String?,
        val treatmentId: String?,
        val patientId: String?,
        val oldConsultationId: String,
        val doctorCategoryId: String,
    )

    /**
     * Lazy, so the intent is read only when first used in onCreate. ViewModelProvider keeps the
     * instance across configuration changes, so the factory lambda runs only when no instance is
     * stored yet.
     */
    private val waitingScreenViewModel: WaitingScreenViewModel by lazy { createWaitingScreenViewModel() }
    private val inviteMedicalPersonnelViewModel: InviteMedicalPersonnelViewModel by lazy { createInviteMedicalPersonnelViewModel() }

    private fun createWaitingScreenViewModel(): WaitingScreenViewModel {
        return ViewModelProvider(
            this,
            BaseViewModelFactory { newWaitingScreenViewModel() },
        )[WaitingScreenViewModel::class.java]
    }

    /**
     * A missing CONSULTATION_ID becomes an empty string rather than null.
     */
    private fun newWaitingScreenViewModel(): WaitingScreenViewModel = WaitingScreenViewModel(
        intent.getStringExtra("CONSULTATION_ID").orEmpty(),
    )

    private fun createInviteMedicalPersonnelViewModel(): InviteMedicalPersonnelViewModel {
        return ViewModelProvider(
            this,
            BaseViewModelFactory { newInviteMedicalPersonnelViewModel() },
        )[InviteMedicalPersonnelViewModel::class.java]
    }

    private fun newInviteMedicalPersonnelViewModel(): InviteMedicalPersonnelViewModel {
        return InviteMedicalPersonnelViewModel()
    }

    private fun openConsultationRoom() {
        // Uses OLD_CONSULTATION_ID, not CONSULTATION_ID, together with the room id from the
        // intent, and opens the room as a live chat rather than chat history.
        val consultationRoomData = ConsultationRoomData.Builder()
            .setContext(this)
            .setConsultationId(intent.getStringExtra("OLD_CONSULTATION_ID").orEmpty())
            .setConversationId(intent.getStringExtra("param_room_id").orEmpty())
            .setHistoryChat(false)
            .build()
        ChatRoomNavigator.navigateToChatRoom(consultationRoomData, "")
    }

    @Composable
    private fun WaitingScreenContent() {
        // isFailed is always passed as false here. The three callbacks connect the screen's
        // buttons to the retry, cancel and back handling below.
        WaitingScreen(
            WaitingScreenAttributes(
                waitingScreenViewModel = waitingScreenViewModel,
                isFailed = false,
                onTryAgainClick = ::submitInvitation,
                onCancelClick = ::onCancelClicked,
                onBackClick = ::onBackOrCancelClicked,
            ),
        )
    }

    /**
     * Retry path. The outcome does not come back from this call; it arrives through inviteState,
     * which observeViewModels collects.
     */
    private fun submitInvitation() {
        AnalyticsUtil.trackInviteMedicalPersonnelRetry()
        // DOCTOR_CATEGORY_ID is set as the selected personnel before submitTreatmentNotes is
        // called.
        inviteMedicalPersonnelViewModel.selectedPersonnel.value = intent.getStringExtra("DOCTOR_CATEGORY_ID")
        inviteMedicalPersonnelViewModel.submitTreatmentNotes(
            customerConsultationId = waitingScreenViewModel.consultationId,
            category = intent.getStringExtra("digital_clinic_subcategory"),
            referralId = intent.getStringExtra("param_group_conversation_external_id"),
            treatmentId = intent.getStringExtra("treatment_id"),
            patientId = intent.getStringExtra("param_patient_id"),
            isFollowUp = intent.getBooleanExtra("is_follow_up", false),
        )
    }

    /**
     * Unlike back, cancel abandons at once, without asking for confirmation.
     */
    private fun onCancelClicked() {
        AnalyticsUtil.trackInviteMedicalPersonnelCancel()
        waitingScreenViewModel.abandonConsultation()
    }

    /**
     * While the timer still has time left, the user must confirm first. Once time is up, the
     * consultation is abandoned directly. The system back callback in onCreate uses the same rule.
     */
    private fun onBackOrCancelClicked() {
        if (waitingScreenViewModel.hasTimeLeft()) {
            showCancelInvitationDialog()
        } else {
            waitingScreenViewModel.abandonConsultation()
        }
    }

    private fun openInviteMedicalPersonnel() {
        startActivity(
            InviteMedicalPersonnelActivity.createIntent(
                context = this,
                consultationId = waitingScreenViewModel.consultationId,
                roomId = intent.getStringExtra("param_room_id").orEmpty(),
                dcConsultationParentCategory = intent.getStringExtra("digital_clinic_parent_category"),
                dcConsultationSubCategory = intent.getStringExtra("digital_clinic_subcategory"),
                groupConversationExternalId = intent.getStringExtra("param_group_conversation_external_id"),
                treatmentId = intent.getStringExtra("treatment_id"),
                patientId = intent.getStringExtra("param_patient_id"),
                isFollowUp = intent.getBooleanExtra("is_follow_up", false),
            ).apply {
                // REORDER_TO_FRONT brings an existing InviteMedicalPersonnelActivity forward
                // instead of stacking a new copy. finish() then removes this waiting screen from
                // the back stack.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            },
        )
        finish()
    }

    private fun observeViewModels() {
        // Only a Detail result does anything; onConsultationDetailResult ignores every other kind.
        waitingScreenViewModel.consultationDetailLiveData.observe(this) { result: DoctorConsultationDetailResult ->
            onConsultationDetailResult(result)
        }

        waitingScreenViewModel.abandonConsultationLiveData.observe(this) { result ->
            onInviteResult(result)
        }

        // Collection is tied to lifecycleScope and stops when the activity is destroyed. A null
        // value carries no result and is skipped. Any status other than "success" or "error" is
        // ignored.
        lifecycleScope.launch {
            inviteMedicalPersonnelViewModel.inviteState.collect { result: Result<ConsultationDetailApi>? ->
                if (result == null) return@collect
                when (result.status) {
                    "success" -> {
                        // On success the timer is reset and then started again, so the countdown
                        // begins from the start.
                        waitingScreenViewModel.resetTimer()
                        waitingScreenViewModel.startTimer()
                    }
                    "error" -> {
                        this@WaitingScreenActivity.showTopToast(
                            message = getString(com.quadevel.doctor.consultation.R.string.smtg_went_wrong),
                            gravityFlags = Gravity.BOTTOM,
                        )
                        // On error the timer is only reset, not restarted.
                        waitingScreenViewModel.resetTimer()
                    }
                }
            }
        }
    }

    private fun onConsultationDetailResult(result: DoctorConsultationDetailResult) = when (result) {
        is DoctorConsultationDetailResult.Detail -> openConsultationRoom()
        else -> Unit
    }

    /**
     * Handles the outcome of abandonConsultation. Success moves on to the invite screen. Error
     * code "5213" opens the consultation room. Any other error shows its message at the top, and
     * an error with no message shows nothing.
     */
    private fun onInviteResult(result: Result<*>) {
        when (result.status) {
            "success" -> openInviteMedicalPersonnel()
            "error" -> {
                if (result.error?.code == "5213") {
                    openConsultationRoom()
                } else {
                    result.error?.message?.let { message ->
                        this@WaitingScreenActivity.showTopToast(
                            message = message,
                            gravityFlags = Gravity.TOP,
                        )
                    }
                }
            }
        }
    }

    private fun showCancelInvitationDialog() {
        // Showing a fragment dialog can throw, for example once the activity state is saved. A
        // failure is only printed, and the screen stays as it is.
        runCatching {
            ConfirmationDialogFragment.newBuilder()
                .setMessage(getString(R.string.invitation_cancel_message))
                .setPositiveButtonText(getString(R.string.yes))
                .setNegativeButtonText(getString(com.quadevel.doctor.consultation.R.string.close_text))
                .setRequestCode(CANCEL_INVITATION_DIALOG)
                .setTheme(R.style.ReviewNotesDialogStyle)
                .build()
                .show(supportFragmentManager, WaitingScreenActivity::class.simpleName)
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before the timer starts and before any user action, so early
        // results are delivered.
        observeViewModels()

        setContent {
            WaitingScreenContent()
        }

        waitingScreenViewModel.startTimer()

        // Enabled from the start, so system back never simply closes the activity. It applies the
        // same rule as onBackOrCancelClicked.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (waitingScreenViewModel.hasTimeLeft()) {
                        showCancelInvitationDialog()
                    } else {
                        waitingScreenViewModel.abandonConsultation()
                    }
                }
            },
        )
    }

    override fun onResult(resultCode: Int, requestCode: Int, data: Bundle?) {
        when (requestCode) {
            // The user confirmed cancelling the invitation
            CANCEL_INVITATION_DIALOG -> {
                // Only a positive answer abandons the consultation. Any other result code leaves
                // the invitation and timer running.
                if (resultCode == Activity.RESULT_OK) {
                    waitingScreenViewModel.abandonConsultation()
                }
            }
        }
    }

    /**
     * Dismissing the dialog needs no action; the timer keeps counting.
     */
    override fun onCancelled(requestCode: Int, data: Bundle?) = Unit
}
