package quadevel.patientmanagement.presentation.editpatient

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.findRelation
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.flores.dialogs.TechnicalIssueErrorBottomSheet
import quadevel.patientmanagement.R
import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCLoadProfile
import quadevel.patientmanagement.presentation.dialog.DeLinkBottomSheet
import quadevel.patientmanagement.presentation.dialog.DuplicateNumberSheetActions
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.profiledeletion.ActiveTransactionBottomSheet
import quadevel.patientmanagement.presentation.profiledeletion.DeleteProfileActivity
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.TimeUtil
import java.io.File
import timber.log.Timber

class EditPatientsActivity : AppCompatActivity(), EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener, DatePickerBottomSheet.IDatePickerListener,
    BottomSheetListener, DatePickerBottomSheet.DismissPickerListener, GenericBottomSheetDialogFragment.ICallback {
    private var binding: ActivityEditPatientsBinding? = null
        private var modifiedProfile: Patient? = null
        private var pickedRelation: String? = null
    private var pickedDob: String? = ""
        private var patient: Patient? = null
        private var hasChangeRelation: Boolean = false
        private var hasChangeDob: Boolean = false
        private var isSelfProfileNotCompleted = false
        private var isIDDetailsMandatory = false
        private var isBasicDetailsFilledForIDSection = false
        private var passPortExpiryDateListener: PassPortExpiryDateListener? = null
        private var passportFilledDetailsListener: PassportFilledDetailsListener? = null
        private var kkFilledDetailsListener: KKFilledDetailsListener? = null
        private var passportFragmentErrorStatus = false
        private var kkFragmentErrorStatus = false
        private var selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet? = null


    /**
     * Receives the passport expiry date picked in the date picker.
     */
    interface PassPortExpiryDateListener {
        /**
         * Called when a passport expiry date is selected from the date picker.
         *
         * @param pickedDate The selected expiry date.
         */
        fun onExpiryDateSelected(pickedDate: String?)

        fun onExpiryDateCleared()
    }

    /**
     * Callback interface for notifying when a passport file has been selected/uploaded.
     */
    interface PassportFilledDetailsListener {

        fun onPassportFileSelected(passPortFile: File?)

        fun onPassportDetailsCleared()
    }

    /**
     * Callback interface for notifying when a KK file has been selected/uploaded.
     */
    interface KKFilledDetailsListener {

        fun onKkFileSelected(kkFile: File?)

        fun onKkDetailsCleared()
    }

    private fun observeProfileLoad() {
        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // active.
        getEditPatientViewModel().getProfileResult()
            .observe(this) { value: UCLoadProfile.ResponseValue -> onLoadProfileResult(this, value) }
        getEditPatientViewModel().getProfileError()
            .observe(this) { e: UCError -> onLoadProfileError(this, e) }
    }

    private fun updateNikText(patient: Patient) {
        if (!patient.nikNumber.isNullOrEmpty()) {
            // The patient's own NIK comes first, then the one passed in the intent. If neither is
            // present, the field is cleared so no earlier text stays.
            binding?.nikText?.setText(patient.nikNumber)
        } else if (!TextUtils.isEmpty(intent.getStringExtra(Constant.PATIENT_NIK))) {
            binding?.nikText?.setText(intent.getStringExtra(Constant.PATIENT_NIK))
        } else {
            binding?.nikText?.setText("")
        }
    }

    override fun showActiveTransactionsError(errorCode: String) {
        TechnicalIssueErrorBottomSheet().show(getSupportFragmentManager(), "technicalBottomSheet")
    }

    fun setPassportFilledDetailsListener(listener: PassportFilledDetailsListener?) {
        passportFilledDetailsListener = listener
    }

    fun setSelectVerificationMethodBottomSheet(selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet?) {
        this.selectVerificationMethodBottomSheet = selectVerificationMethodBottomSheet
    }

    override fun showPatientDetail(patientDetail: Patient) {
        // Captures whether the self profile was incomplete when the details arrive. While this is
        // true, onDateSelected never triggers an automatic save.
        isBasicDetailsFilledForIDSection = isSelfProfileNotCompleted
        this.patient = patientDetail
        bindPatient(patientDetail)
        selectRelationFromPatient()
        updateSubmitState()
        getEditPatientViewModel().fetchActiveTransactions()
    }

    override fun showActiveTransactions(activeTransactionsApi: ActiveTransactionsApi) {
        // With no active transactions, the user goes straight to profile deletion. Otherwise the
        // sheet for the active transactions is shown, and deletion is not opened.
        if (activeTransactionsApi.result.isEmpty()) {
            val intent = Intent(this, DeleteProfileActivity::class.java)
            intent.putExtra(Constant.PATIENT_ID, this.patient?.id)
            intent.putExtra(Constant.PATIENT_FULL_NAME, this.patient?.fullName)
            intent.putExtra(Constant.PATIENT_RELATION_LIST, this.patient?.relation)
            startActivity(intent)
            return
        }
        ActiveTransactionBottomSheet.newInstance(
            this.patient?.fullName, this.patient?.id
        ).show(supportFragmentManager, "ActiveTransactionBottomSheet")
    }

    fun setPassPortExpiryDateListener(listener: PassPortExpiryDateListener?) {
        passPortExpiryDateListener = listener
    }

    override fun showLoadProfileError(error: String) {
        Timber.a.c("showError: " + error)
        // An empty message is only logged, and no error is shown.
        if (!TextUtils.isEmpty(error)) {
            showErrorMessage(error)
        }
    }

    override fun hideTransactionsLoading() {
        binding?.deleteLoading?.hide()
        binding?.viewBlockingContainer?.visibility = View.GONE
        binding?.tvDeleteSubmit?.visibility = View.VISIBLE
    }

    override fun setProfileStatus(profileStatus: Boolean) {
        // A false status switches the screen to sign-up mode, with the ID section hidden. The
        // profile counts as incomplete only when ID details are mandatory.
        if (!profileStatus) {
            binding?.idDetailsLayout?.visibility = View.GONE
            binding?.tvIdDetails?.visibility = View.GONE
            if (isIDDetailsMandatory) {
                isSelfProfileNotCompleted = true
            }
            binding?.tvToolbarTitle?.text = getString(R.string.profile_completed)
            binding?.btnSubmit?.setText(R.string.create_account)
            binding?.toolbarContainer?.visibility = View.GONE
            binding?.consentGroup?.visibility = View.VISIBLE
            binding?.createAccountContainer?.visibility = View.VISIBLE
            binding?.tvPrivacyPolicy?.visibility = View.GONE
            AnalyticsLogger.getInstance().logProfileAddView("sign_up")
        } else {
            binding?.toolbarContainer?.visibility = View.VISIBLE
            setupIdSection(patient, isIDDetailsMandatory)
            isSelfProfileNotCompleted = false
            binding?.idDetailsLayout?.visibility = View.VISIBLE
            binding?.tvIdDetails?.visibility = View.VISIBLE
            binding?.createAccountContainer?.visibility = View.GONE
        }
    }

    /**
     * Creates the actions for the duplicate number bottom sheet.
     */
    @VisibleForTesting
    fun createDuplicateNumberActions(): DuplicateNumberSheetActions {
        // The first action retries loading the patient, and the second reloads after a save.
        return DuplicateNumberSheetActions(
            { retryPatientLoad(this) },
            { reloadAfterSave(this) }
        )
    }

    /**
     * Applies the picked relation to the form.
     *
     * @param displayRelation the picked relation
     */
    fun updateRelation(displayRelation: String) {
        val selectedRelation = findRelation(
            displayRelation,
            PMMConfig.getInstance().isProfileConfigFlagEnabled(),
            this@EditPatientsActivity
        )
        // A relation that findRelation cannot resolve leaves the field empty.
        val relationValue = selectedRelation?.displayValue ?: ""
        binding?.relationET?.setText(CommonUtils.formatDisplayText(relationValue))
        // Track if a relation change has been made
        if (pickedRelation != displayRelation) {
            hasChangeRelation = true
            updateSubmitState()
        }
        pickedRelation = displayRelation
        updateGenderSelection(displayRelation, true)
        updateSubmitState()
    }

    fun saveProfile() {
        // Rapid repeat taps are dropped before any form work is done.
        if (CommonUtils.isClickThrottled()) {
            return
        }
        val patient = buildPatientFromForm()
        // A form that cannot be built into a patient shows a generic error and sends nothing.
        if (patient == null) {
            PMMCommonUtil.showErrorBottomSheet(
                this,
                getString(R.string.server_error_header),
                getString(R.string.patient_something_went_wrong)
            )
            return
        }
        // The keyboard is hidden before the connectivity check, so it is also hidden when the
        // offline sheet appears.
        hideKeyboard()
        if (!ConnectivityUtils.isNetworkAvailable(applicationContext)) {
            PMMCommonUtil.showSimpleErrorBottomSheet(
                this,
                getString(R.string.error_message_no_connection)
            )
            return
        }
        // Holds the patient built from the form as the profile being submitted.
        modifiedProfile = patient
        showSubmitProgress()
        val patientId = patient.id
        if (patientId != null) {
            getEditPatientViewModel().updatePatient(patientId, patient)
        }
    }

    override fun hideLoading() {
        binding?.btnSubmitLoading?.hide()
        binding?.viewBlockingContainer?.visibility = View.GONE
        binding?.btnSubmit?.visibility = View.VISIBLE
    }

    override fun onResult(requestCode: Int, extras: Bundle?) {}

    override fun showLinkedServices(linkedService: List<LinkedServiceApi>) {
        // The phone number can only be changed directly when no services are linked. Otherwise the
        // de-link sheet comes first, and dismissing it opens the change sheet.
        if (linkedService.isEmpty()) {
            showChangePhoneNumberSheet()
        } else {
            DeLinkBottomSheet(linkedService).show(
                supportFragmentManager,
                "deLinkBottomSheet"
            )
        }
    }

    fun showSubmitProgress() {
        binding?.btnSubmit?.visibility = View.GONE
        // The blocking view covers the form while the request runs. hideLoading removes it again.
        binding?.viewBlockingContainer?.visibility = View.VISIBLE
        binding?.btnSubmitLoading?.show()
    }

    override fun showEmptyState() {
        PMMCommonUtil.showErrorBottomSheet(this, getString(R.string.server_error_header), getString(R.string.patient_something_went_wrong))

    }

    fun showNumberChangeProgress() {
        // Uses INVISIBLE instead of GONE, so the button keeps its space while the indicator shows.
        binding?.numberChange?.visibility = View.INVISIBLE
        binding?.changeIndicator?.visibility = View.VISIBLE
        binding?.changeIndicator?.show()
    }

    fun setKkFragmentErrorStatus(isError: Boolean) {
        kkFragmentErrorStatus = isError
        updateTabErrorStatus()
    }

    fun showDeleteProgress() {
        binding?.tvDeleteSubmit?.visibility = View.GONE
        binding?.viewBlockingContainer?.visibility = View.VISIBLE
        binding?.deleteLoading?.show()
    }

    override fun onBottomSheetDismissed() {
        showChangePhoneNumberSheet()
    }

    override fun onDateSelected(selectedDate: String) {
        // A pending passport expiry listener takes the date instead of the date of birth field
        if (passPortExpiryDateListener != null) {
            passPortExpiryDateListener!!.onExpiryDateSelected(selectedDate)
            // Cleared after one use, so the next date picked without a new listener fills the date
            // of birth field.
            passPortExpiryDateListener = null
            return
        }
        binding?.dobEdit?.setText(selectedDate)
        pickedDob = TimeUtil.toApiDateFormat(selectedDate)
        // If the date cannot be converted and pickedDob is null, validation is skipped and the
        // field is shown without an error.
        if (pickedDob != null && !getEditPatientViewModel().isDobValid(pickedDob!!)) {
            binding?.dobTextInput?.let { applyErrorBackground(it) }
            binding?.dobError?.visibility = View.VISIBLE
        } else {
            binding?.dobTextInput?.let { applyRoundedBorder(it) }
            binding?.dobError?.visibility = View.GONE
        }
        // Set even when the picked date is invalid, so the submit state sees that a change was
        // made.
        hasChangeDob = true
        updateSubmitState()
        // Auto-saves only when the self profile is incomplete, the ID section is valid, the
        // patient already has an id, and the basic details were not already marked as filled.
        if (isSelfProfileNotCompleted && isIdSectionValid() && patient?.id != null && !isBasicDetailsFilledForIDSection) {
           saveProfile()
        }
    }

    fun setPassportFragmentErrorStatus(isError: Boolean) {
        passportFragmentErrorStatus = isError
        updateTabErrorStatus()
    }

    fun notifyFilledDetails(isKkfile: Boolean, isPassportFile: Boolean, file: File?) {
        // If both flags are true, only the KK listener is notified. When the matching listener is
        // not set, the file is not passed on.
        if (isKkfile) {
            if (kkFilledDetailsListener != null) {
                kkFilledDetailsListener!!.onKkFileSelected(file)
            }
        } else if (isPassportFile) {
            if (passportFilledDetailsListener != null) {
                passportFilledDetailsListener!!.onPassportFileSelected(file)
            }
        }
    }

    override fun onPickerDismissed(requestCode: Int) {
    }
}
