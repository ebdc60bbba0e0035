package quadevel.patientmanagement.presentation.editpatient

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.helper.runAfterDelay
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.flores.Flores
import com.quadevel.flores.dialogs.ChangePhoneNumberBottomSheet
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.PMMCallback
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCCheckProfileStatus
import quadevel.patientmanagement.domain.usecases.UCGetActiveTransactions
import quadevel.patientmanagement.domain.usecases.UCGetCalcData
import quadevel.patientmanagement.domain.usecases.UCGetLinkedService
import quadevel.patientmanagement.domain.usecases.UCLoadProfile
import quadevel.patientmanagement.domain.usecases.UCSaveProfile
import quadevel.patientmanagement.domain.usecases.UCUpdateCalcData
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.presentation.widget.RelationPickerSeed
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes
import quadevel.patientmanagement.util.TimeUtil
import java.util.Objects
import kotlinx.coroutines.channels.Channel

class EditPatientsActivity : AppCompatActivity(), EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener, DatePickerBottomSheet.IDatePickerListener, BottomSheetListener,
    DatePickerBottomSheet.DismissPickerListener,
    GenericBottomSheetDialogFragment.ICallback {
    private var binding: ActivityEditPatientsBinding? = null
    private var patient: Patient? = null
    private var changePhoneNumber: ChangePhoneNumberBottomSheet? = null
    private var genderFemale: Gender? = null
    private var genderMale: Gender? = null
    private var hasChangeDob = false
    private var hasChangeEmail = false
    private var hasChangeFullName = false
    private var hasChangeGender = false
    private var hasChangeHeight = false
    private var hasChangeRelation = false
    private var hasChangeWeight = false
    private var hasKKTabChanges = false
    private var hasPassPortTabChanges = false
    private var isBasicDetailsFilledForIDSection = false
    private var isInsuranceDobDisabled = false
    private var isSelfProfileNotCompleted = false
    private var ktpVerified = false
    private var pickedRelation: String? = null
    private var tabPosition = 0
    private var gender: String? = ""
    private var pickedDob: String? = ""
    private var updatedNumber: String? = ""
    /**
     * Starts as true until linked services are known.
     */
    private var isAnyInsuranceLinked = true

    /**
     * The buffered channel lets sheet requests be queued from non-suspending UI callbacks.
     */
    private val sheetRequests = Channel<EditPatientsSheet>(Channel.BUFFERED)

    private val editPatientViewModel: EditPatientViewModel by viewModels { createViewModelFactory() }

    private val assessmentViewModel: AssessmentViewModel by viewModels()

    private fun bindPatientName(patient: Patient) {
        // A typed name is kept only if the user changed it and the field is not empty. Otherwise
        // the patient's stored name is shown.
        val fullName = if (hasChangeFullName && !binding?.fullnameEdit?.text.isNullOrEmpty()) {
            binding?.fullnameEdit?.text.toString()
        } else {
            patient.fullName
        }
        binding?.fullnameEdit?.setText(fullName)
        binding?.fullnameEdit?.let { moveCursorToEnd(it) }
        // A non-empty updatedNumber means a phone change has just finished. The toast is shown
        // once, the typed name is replaced by the patient's name, and the field is cleared so the
        // toast does not repeat. Both null and "" count as no pending change.
        if (!TextUtils.isEmpty(updatedNumber)) {
            val message = getResources().getString(R.string.mnp_toast_message)
            showToast(message)
            binding?.fullnameEdit?.setText(patient.fullName)
            binding?.fullnameEdit?.let { moveCursorToEnd(it) }
            updatedNumber = null
            AnalyticsLogger.instance.logPhoneChangeSuccess()
        }
    }

    private fun retryPatientLoad(activity: EditPatientsActivity) {
        activity.onBottomSheetDismissed()
    }

    private fun scrollDataToBottom(activity: EditPatientsActivity) {
        activity.binding?.dataContainer?.fullScroll(View.FOCUS_DOWN)
    }

    private fun setupNumberChange(patient: Patient) {
        if (patient.phone == null) {
            binding?.numberChange?.visibility = View.GONE
        } else {
            val phone = Objects.requireNonNull(patient.phone)
            val phoneSupportedCountry = Flores.findSupportedCountry(applicationContext, phone)
            if (phoneSupportedCountry == null || !phoneSupportedCountry.isPortabilityEnabled) {
                binding?.numberChange?.visibility = View.GONE
            } else {
                // When the number can change, a tap shows progress and then hands off to the
                // ViewModel.
                binding?.numberChange?.setOnClickListener { view ->
                    onNumberChangeClicked(this, view)
                }
            }
        }
    }

    private fun runSheetAction(activity: EditPatientsActivity) {
        activity.handleSheetAction()
    }

    /** Applies the gender selection and updates related UI/validation state. */
    private fun setGenderSelection(isMale: Boolean) {
        val selectedGender = if (isMale) genderMale else genderFemale
        gender = selectedGender?.key
        updatePatientBoxes(isMale)
        updateSaveButtonState()
        // For an incomplete self profile, the save runs as soon as the basic details are complete.
        // It is skipped when there is no patient id, or when the ID section is already flagged as
        // filled.
        if (isSelfProfileNotCompleted && hasBasicDetails()) {
            if (patient?.id != null && !isBasicDetailsFilledForIDSection) {
                saveProfile()
            }
        }
    }

    private fun onNumberChangeClicked(activity: EditPatientsActivity, view: View) {
        activity.showNumberChangeProgress()
        activity.editPatientViewModel.onChangeNumberClicked()
    }

    private fun loadPatientData() {
        val patientId = intent.getStringExtra(Constant.PATIENT_ID)
        // A non-empty PATIENT_ID extra loads that patient directly. Otherwise the current patient
        // is fetched first, and its id is written back into the intent so later loads take the
        // direct path.
        val loadPatientForSelf = !TextUtils.isEmpty(patientId)
        if (loadPatientForSelf) {
            showSubmitProgress()
            editPatientViewModel.loadPatient(patientId!!)
        } else {
            showSubmitProgress()
            PatientManagement.fetchCurrentPatient(object : PMMCallback<Patient, UCError> {
                override fun onError(ucError: UCError) {
                    onSheetDismissed(this@EditPatientsActivity)
                }

                override fun onSuccess(patient: Patient?) {
                    val patientId = patient?.id
                    // A null or empty id from a successful fetch is handled the same way as a
                    // fetch error.
                    if (patientId.isNullOrEmpty()) {
                        onSheetDismissed(this@EditPatientsActivity)
                    } else {
                        // The id is stored on the activity's intent, which is kept when the
                        // activity is recreated, so a recreated screen skips the current-patient
                        // fetch.
                        intent.putExtra(Constant.PATIENT_ID, patientId)
                        editPatientViewModel.loadPatient(patientId)
                    }
                }
            })
        }
        // Calc data and linked services are requested on both paths, without waiting for the
        // patient load to finish.
        editPatientViewModel.fetchCalcData()
        editPatientViewModel.fetchLinkedServices()
    }

    /** Builds the ViewModel factory used by [Lazy]-based view-model property delegates. */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return BaseViewModelFactory {
            buildEditPatientViewModel()
        }
    }

    private fun isInsuranceDobLocked(): Boolean {
        return isGenderUnknown() || !isInsuranceDobDisabled || !isAnyInsuranceLinked
    }

    /** Wires the ViewModel with all use cases backed by the profile repository. */
    private fun buildEditPatientViewModel(): EditPatientViewModel {
        return EditPatientViewModel(
            UseCaseHandler.getInstance(),
            UCLoadProfile(Injection.provideProfileRepository()),
            UCSaveProfile(Injection.provideProfileRepository()),
            UCCheckProfileStatus(Injection.provideProfileRepository()),
            UCGetCalcData(Injection.provideProfileRepository()),
            UCUpdateCalcData(Injection.provideProfileRepository()),
            UCGetLinkedService(Injection.provideProfileRepository()),
            UCGetActiveTransactions(Injection.provideProfileRepository()),
            Injection.getEditPatientConfig()
        )
    }

    /** Redirects to the profile tab. */
    private fun redirectToProfileTab() {
        PMMConfig.instance.actionExecutorProtocol.executeAction(
            PatientManagementActionTypes.REDIRECT_TO_PROFILE_TAB,
            Bundle()
        )
    }

    private fun showChangePhoneNumberSheet() {
        // The check prevents a second sheet from stacking while one is already showing.
        if (changePhoneNumber?.isVisible == true) {
            return
        }
        changePhoneNumber = ChangePhoneNumberBottomSheet()
        changePhoneNumber?.show(supportFragmentManager, "changePhoneNumber")
        val bundle = Bundle().apply {
            putString("currentNumber", patient?.phone)
        }
        changePhoneNumber?.arguments = bundle
        trackChangePhoneScreen()
    }

    /**
     * Hides the cannot-delete notice and shows the delete button unless the patient
     * is the self profile.
     */
    private fun updateDeleteButtonVisibility() {
        binding?.cannotDeleteContainer?.visibility = View.GONE
        // The delete button is hidden only for the self profile. The cannot-delete notice is
        // always hidden here.
        binding?.deleteButtonContainer?.visibility =
            if (!isSelfRelation(patient)) View.VISIBLE else View.GONE
    }

    private fun hasRelationChange(): Boolean {
        // A self profile always counts as having a relation, even when none was picked.
        if (isSelfRelation(patient)) return true
        if (!TextUtils.isEmpty(pickedRelation)) {
            return true
        }
        return false
    }

    private fun showToast(message: String) {
        binding?.toastLayoutRoot?.visibility = View.VISIBLE
        binding?.toastText?.text = message
        // The toast hides itself after 3000 ms.
        binding?.toastLayoutRoot?.runAfterDelay(3000L) {
            hideToast(this@EditPatientsActivity)
        }
    }

    private fun fetchPatientDetails(patient: Patient) {
        patient.id?.let { editPatientViewModel.loadPatientDetails(it) }
    }

    /** Returns the patient's selected gender key, preferring the user-picked value after a change. */
    private fun resolveGender(patient: Patient): String? {
        // The picked gender wins only after a change and when it is non-empty. Otherwise the
        // patient's stored gender is used.
        return if (hasChangeGender && !gender.isNullOrEmpty()) gender else patient.gender
    }

    private fun hideToast(activity: EditPatientsActivity) {
        activity.binding?.toastLayoutRoot?.visibility = View.GONE
    }

    private fun finishWithTransition() {
        // The transition override applies to the close that finish() starts, so it comes after
        // finish().
        finish()
        // Level 34 and above use overrideActivityTransition with the close type. Lower levels fall
        // back to overridePendingTransition.
        if (Build.VERSION.SDK_INT >= 34) {
            // New API in Android 14 (UPSIDE_DOWN_CAKE)
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                com.quadevel.androidcommons.R.anim.no_anim,
                com.quadevel.androidcommons.R.anim.slide_out
            )
        } else {
            // Old API for compatibility with versions below 14
            @Suppress("DEPRECATION")
            overridePendingTransition(
                com.quadevel.androidcommons.R.anim.no_anim,
                com.quadevel.androidcommons.R.anim.slide_out
            )
        }
    }

    /** Restores saved instance state. */
    private fun restoreState(bundle: Bundle) {
        // These keys must match the ones used when state is saved. gender, pickedDob and
        // updatedNumber default to "", while pickedRelation defaults to null. The checks that read
        // these fields treat both values as unset.
        gender = bundle.getString("key_gender", "")
        pickedRelation = bundle.getString("key_picked_relation")
        pickedDob = bundle.getString("key_picked_dob", "")
        hasChangeFullName = bundle.getBoolean("key_has_change_full_name", false)
        hasChangeEmail = bundle.getBoolean("key_has_change_email", false)
        hasChangeDob = bundle.getBoolean("key_has_change_dob", false)
        hasChangeWeight = bundle.getBoolean("key_has_change_weight", false)
        hasChangeHeight = bundle.getBoolean("key_has_change_height", false)
        hasChangeRelation = bundle.getBoolean("key_has_change_relation", false)
        hasChangeGender = bundle.getBoolean("key_has_change_gender", false)
        ktpVerified = bundle.getBoolean("key_ktp_verified", false)
        tabPosition = bundle.getInt("key_tab_position", 0)
        hasKKTabChanges = bundle.getBoolean("key_has_kk_tab_changes", false)
        hasPassPortTabChanges = bundle.getBoolean("key_has_passport_tab_changes", false)
        isSelfProfileNotCompleted =
            bundle.getBoolean("key_is_self_profile_not_completed", false)
        isBasicDetailsFilledForIDSection =
            bundle.getBoolean("key_is_basic_details_filled_for_id_section", false)
        updatedNumber = bundle.getString("key_updated_number", "")
    }

    /**
     * Shows an appropriate error bottom sheet based on [message].
     * Maps known error strings to user-friendly messages.
     */
    private fun showErrorMessage(message: String) {
        // The first match wins. Matching is by substring against localized resource strings, so
        // the order of these branches decides which sheet appears. Any message that matches
        // nothing gets the generic server error.
        when {
            message.contains(getString(R.string.internet_exception)) -> {
                PMMCommonUtil.showSimpleErrorBottomSheet(
                    this,
                    getString(R.string.error_message_no_connection)
                )
            }

            message.contains(getString(R.string.duplicate_patient)) -> {
                PMMCommonUtil.showErrorBottomSheet(
                    this,
                    "",
                    getString(R.string.already_registered)
                )
            }

            message.contains(getString(R.string.error_message_max_length_first_name)) -> {
                PMMCommonUtil.showErrorBottomSheet(
                    this,
                    "",
                    getString(R.string.message_max_length_first_name)
                )
            }

            else -> {
                PMMCommonUtil.showSimpleErrorBottomSheet(
                    this,
                    getString(R.string.server_error_text)
                )
            }
        }
    }

    /** Shows the date-of-birth picker. */
    private fun showDatePicker() {
        // The double-click guard stops two pickers from opening on rapid taps.
        if (!CommonUtils.isFastDoubleClick()) {
            hideKeyboard()
            val datePicker = DatePickerBottomSheet.Builder()
                .setSelectedDate(if (TextUtils.isEmpty(binding?.dobEdit?.text.toString())) "01 January 1990" else binding?.dobEdit?.text.toString())
                .setSelectedDateFormat("d MMMM yyyy")
                .build()
            // TAG is used as the fragment tag for the date picker.
            datePicker.show(supportFragmentManager, TAG)
        }
    }

    /** Requests the relation picker, seeded with the currently picked relation. */
    private fun showRelationPicker() {
        // trySend does not suspend. If the buffer is full, the request is dropped without any
        // error.
        sheetRequests.trySend(
            EditPatientsSheet.RelationPicker(
                RelationPickerSeed.Argument(pickedRelation)
            )
        )
    }

    /** Populates DOB field from patient data or user picks. */
    private fun bindDateOfBirth(patient: Patient) {
        var dob: String? = pickedDob
        // The picked date is used only when the DOB was changed and the pick is non-empty.
        // Otherwise the patient's stored DOB is used.
        if (!hasChangeDob || pickedDob.isNullOrEmpty()) {
            dob = patient.dob
        }
        if (!dob.isNullOrEmpty()) {
            val dobValue = if (hasChangeDob && !pickedDob.isNullOrEmpty()) {
                TimeUtil.toViewDateFormat(pickedDob!!)
            } else if (isCalculatorEnabled()) {
                editPatientViewModel.formatCalculatorDob(patient)
            } else {
                editPatientViewModel.formatDob(patient)
            }
            binding?.dobEdit?.setText(dobValue)
            // After this, pickedDob holds the raw value that was chosen above, not the formatted
            // text that is shown.
            pickedDob = dob
        }
    }

    /** Wires focus-change handlers for DOB, email, and full name fields. */
    private fun setupFocusListeners() {
        binding?.dobEdit?.setOnFocusChangeListener { view, hasFocus ->
            onDobFocusChanged(
                this,
                view,
                hasFocus
            )
        }
        binding?.emailEdit?.setOnFocusChangeListener { view, hasFocus ->
            onEmailFocusChanged(
                this,
                view,
                hasFocus
            )
        }
        binding?.fullnameEdit?.setOnFocusChangeListener { view, hasFocus ->
            onFullNameFocusChanged(
                this,
                view,
                hasFocus
            )
        }
    }

    private fun hasAnyChanges(): Boolean {
        // Any single flag counts as an unsaved change, including changes on the KK and passport
        // tabs.
        return hasChangeFullName ||
                hasChangeEmail ||
                hasChangeDob ||
                hasChangeWeight ||
                hasChangeHeight ||
                hasTabChanges() ||
                hasChangeRelation ||
                hasChangeGender
    }

    private fun applyRoundedBorder(layout: ConstraintLayout) {
        val border = GradientDrawable()
        // The stroke width of 3 and corner radius of 10 are raw pixels, not dp, so they look
        // smaller on denser screens.
        border.setStroke(3, ContextCompat.getColor(this, R.color.color_d8d8d8))
        border.cornerRadius = 10f
        layout.background = border
    }

    private fun onDobFocusChanged(activity: EditPatientsActivity, view: View, hasFocus: Boolean) {
        // Only gaining focus opens the picker. The keyboard is hidden first so it does not cover
        // the sheet.
        if (hasFocus) {
            activity.hideKeyboard()
            activity.showDatePicker()
        }
    }

    companion object {
        private val TAG: String = EditPatientsActivity::class.java.simpleName
    }
}
