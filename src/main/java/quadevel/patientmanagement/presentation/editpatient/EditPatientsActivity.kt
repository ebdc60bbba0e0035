package quadevel.patientmanagement.presentation.editpatient

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.flores.Flores
import com.quadevel.flores.dialogs.ChangePhoneNumberBottomSheet
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCLoadProfile
import quadevel.patientmanagement.presentation.composeview.PatientBoxType
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes
import kotlinx.coroutines.channels.Channel
import timber.log.Timber
import java.io.File

class EditPatientsActivity : AppCompatActivity(), EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener, DatePickerBottomSheet.IDatePickerListener, BottomSheetListener,
    DatePickerBottomSheet.DismissPickerListener, GenericBottomSheetDialogFragment.ICallback {
    private var binding: ActivityEditPatientsBinding? = null
    private var changePhoneNumber: ChangePhoneNumberBottomSheet? = null
    private var editStartTime = 0f
    private var emailWatcher: TextWatcher? = null
    private var genderFemale: Gender? = null
    private var genderMale: Gender? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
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
    private var isIDDetailsMandatory = false
    private var isInsuranceDobDisabled = false
    private var isInsuranceGenderDisabled = false
    private var isKtpEnabled = false
    private var isKtpTabShown = false
    private var isLabSource: Boolean = false
    private var isProfileFlow: Boolean = false
    private var isSelfProfileNotCompleted = false
    private var kkFilledDetailsListener: KKFilledDetailsListener? = null
    private var kkFragmentErrorStatus = false
    private var ktpFragmentErrorStatus = false
    private var ktpVerified = false
    private var modifiedProfile: Patient? = null
    private var nameWatcher: TextWatcher? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var passPortExpiryDateListener: PassPortExpiryDateListener? = null
    private var passportFilledDetailsListener: PassportFilledDetailsListener? = null
    private var passportFragmentErrorStatus = false
    private var patient: Patient? = null
    private var pickedRelation: String? = null
    private var selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet? = null
    private var tabErrorStatus = false
    private var tabPosition = 0
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var gender: String? = ""
    private var pickedDob: String? = ""
    private var updatedNumber: String? = ""
    private var checkDuplicateNumber: String? = "No"
    private var isAnyInsuranceLinked: Boolean = true

    /**
     * Buffered so sheet requests queue until collected. A send only suspends once the buffer is
     * full.
     */
    private val sheetRequests = Channel<EditPatientsSheet>(Channel.BUFFERED)
    private val editPatientViewModel: EditPatientViewModel by viewModels { editPatientViewModelFactory() }
    private val assessmentViewModel: AssessmentViewModel by viewModels { assessmentViewModelFactory() }

    /**
     * In mandatory mode the label drawables are cleared and the section is forced visible, so it
     * cannot stay collapsed.
     */
    private fun showMandatoryIdDetails() {
        if (isIDDetailsMandatory) {
            binding?.tvIdDetails?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding?.idDetailsLayout?.visibility = View.VISIBLE
        }
    }

    private fun onLoadProfileSuccess(value: UCLoadProfile.ResponseValue) {
        // Drops results that arrive after the view model stopped being active, so a stale load
        // cannot hide loading or draw details.
        if (!editPatientViewModel.isActive()) {
            return
        }
        hideLoading()
        if (value.patientDetail != null) {
            showPatientDetails(value.patientDetail)
        } else {
            Timber.a.a("Patient Detail are null")
            onPatientDetailMissing()
        }
    }

    private fun fetchInsuranceLinkStatus() {
        val bundle = Bundle()
        bundle.putString(Constant.PATIENT_ID, intent.getStringExtra(Constant.PATIENT_ID))
        bundle.putBoolean("IS_LAB_SOURCE", isLabSource)
        PMMConfig.getInstance().getActionExecutor()
            .execute(PatientManagementActionTypes.USER_INSURANCE_DATA, bundle,
                object : ActionExecutorProtocol.Callback<Any, UCError> {
                    // Failure only logs, so isAnyInsuranceLinked keeps its previous value, which
                    // is true until a success says otherwise.
                    override fun onFailure(error: UCError) {
                        Timber.a.c("No linked insurance found")
                    }

                    override fun onSuccess(response: Any) {
                        // Only a Boolean true counts as linked. False, null or any other object
                        // falls through and clears isAnyInsuranceLinked.
                        if (response == true) {
                            isAnyInsuranceLinked = true
                            // The DOB lock and the gender lock are read from separate preferences,
                            // so either can apply without the other.
                            if (SharedPreferenceUtils.create(this@EditPatientsActivity).getBoolean("is_insurance_dob_disabled")) {
                                isInsuranceDobDisabled = true
                                disableDobSelection()
                            } else {
                                isInsuranceDobDisabled = false
                            }
                            if (SharedPreferenceUtils.create(this@EditPatientsActivity).getBoolean("is_insurance_gender_disabled")) {
                                isInsuranceGenderDisabled = true
                                disableGenderSelection()
                                // Locking gender also locks relation. The relation click handler
                                // checks isInsuranceGenderDisabled for this reason.
                                disableRelationSelection()
                                // The early returns keep a linked result from reaching the reset
                                // below.
                                return
                            }
                            isInsuranceGenderDisabled = false
                            return
                        }
                        isAnyInsuranceLinked = false
                    }
                })
    }

    private fun hideKeyboard() {
        // Copied to a local so the null check still holds for the call. Without focus there is
        // nothing to hide the keyboard from.
        val currentFocus = currentFocus
        if (currentFocus != null) {
            KeyboardUtil.hideKeyboard(this, currentFocus)
        }
    }

    private fun onLoadProfileError(error: UCError?) {
        if (!editPatientViewModel.isActive()) {
            return
        }
        hideLoading()
        // A null error or message is shown as an empty string, not skipped.
        val message = error?.message ?: ""
        showErrorMessage(message)
    }

    private fun validateEmail(email: String, layout: ConstraintLayout) {
        if (editPatientViewModel.isValidEmail(email)) {
            setValidBackground(layout)
            binding?.emailError?.visibility = View.GONE
        } else {
            setErrorBackground(layout)
            binding?.emailError?.visibility = View.VISIBLE
        }
    }

    private fun observeSaveProfile() {
        editPatientViewModel.saveProfileResponse.observe(this) {
            // Save results are also ignored once the view model is inactive.
            if (!editPatientViewModel.isActive()) {
                return@observe
            }
            hideLoading()
            // Copied to a local so the null check still holds for the call, since the field is a
            // mutable var.
            val modifiedProfile = modifiedProfile
            if (modifiedProfile != null) {
                onProfileSaved(modifiedProfile)
            }
        }
        editPatientViewModel.saveProfileError.observe(this) { error ->
            if (!editPatientViewModel.isActive()) {
                return@observe
            }
            hideLoading()
            val message = error.message ?: ""
            showSaveError(message, error.code ?: "")
        }
    }

    private fun validateFullName(fullName: String, layout: ConstraintLayout) {
        if (editPatientViewModel.isValidFullName(fullName)) {
            // A verified KTP keeps the name box in its locked style
            if (!ktpVerified) {
                setValidBackground(layout)
            }
            binding?.fullNameError?.visibility = View.GONE
        } else {
            setErrorBackground(layout)
            binding?.fullNameError?.visibility = View.VISIBLE
        }
    }

    private fun initViews(isNewPatient: Boolean) {
        isIDDetailsMandatory = intent.getBooleanExtra(Constant.IS_ID_DETAILS_MANDATORY, false)
        isProfileFlow = intent.getBooleanExtra("is_profile_flow", false)
        // Stored before the KTP check so later screens can tell this flow came through the
        // profile.
        SharedPreferenceUtils.create(this).putBoolean("is_ktp_flow_through_profile", isProfileFlow)
        // Outside the profile flow KTP is always enabled. Inside it, the stored flag decides, and
        // it is false when never set.
        isKtpEnabled = if (isProfileFlow) {
            SharedPreferenceUtils.create(this).getBooleanOrDefault("is_ktp_enabled_for_profile", false)
        } else {
            true
        }
        isLabSource = intent.getBooleanExtra("IS_LAB_SOURCE", false)
        setUpToolbar()
        setUpInputFields()
        // Editing an existing patient opens without the soft keyboard. New patients keep the
        // default input mode.
        if (!isNewPatient) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        // A missing login configuration yields empty links rather than a crash.
        val termsUrl = Flores.getLoginConfiguration()?.supportUrls?.termsUrl ?: ""
        val privacyPolicyUrl = Flores.getLoginConfiguration()?.supportUrls?.privacyPolicyUrl ?: ""
        setTermsAndPrivacyLinks(termsUrl, privacyPolicyUrl)
        // findGender may return null. applyGender accepts a null secondary gender for this case.
        genderMale = findGender("male", PMMConfig.getInstance().getGenders(), this)
        genderFemale = findGender("female", PMMConfig.getInstance().getGenders(), this)
        renderGenderBoxes(
            R.drawable.ic_male_unselected,
            R.drawable.ic_female_unselected,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            false
        )
        // Clearing the key listener blocks typing. Phone changes go through other paths, and
        // relation goes through the picker.
        binding?.editPhone?.keyListener = null
        binding?.relationET?.keyListener = null
        binding?.relationET?.setOnClickListener {
            // When insurance locks gender, relation taps are ignored as well.
            if (!isInsuranceGenderDisabled) {
                hideKeyboard()
                showRelationPicker()
            }
        }
        binding?.dobEdit?.setOnClickListener { showDatePicker() }
        binding?.tvIdDetails?.setOnClickListener { onIdDetailsClicked() }
        showMandatoryIdDetails()
        binding?.btnSubmit?.setOnClickListener { onSubmitClicked() }
        binding?.cbConsent?.setOnClickListener { onConsentClicked() }
        setUpWatchers()
        setUpIdDetailsTabs()
        // Prefill from extras applies to new patients only. The DOB goes through onDobSelected so
        // it follows the same path as a picked date.
        if (isNewPatient) {
            val userDob = intent.getStringExtra(EXTRA_USER_DOB)
            if (userDob != null) {
                onDobSelected(userDob)
            }
            // The name is set only when the extra is non-empty. The cursor then moves to the end
            // so typing appends.
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_USER_NAME))) {
                binding?.fullnameEdit?.setText(intent.getStringExtra(EXTRA_USER_NAME))
                binding?.fullnameEdit?.let { moveCursorToEnd(it) }
            }
        }
        // Without a patient ID the ID section is hidden. Its state becomes complete unless ID
        // details are mandatory.
        if (TextUtils.isEmpty(intent.getStringExtra(Constant.PATIENT_ID))) {
            binding?.idDetailsLayout?.visibility = View.GONE
            binding?.tvIdDetails?.visibility = View.GONE
            updateIdDetailsState(!isIDDetailsMandatory)
        }
        onViewReady()
    }

    private fun setUpObservers() {
        observeSaveProfile()
        observeLoadProfile()
        observeHealthRecords()
        observeDeleteProfile()
        observeRelations()
        observeVerification()
        observeSelfProfileStatus()
    }

    private fun renderGenderBoxes(
        maleIcon: Int,
        femaleIcon: Int,
        maleBoxType: PatientBoxType,
        femaleBoxType: PatientBoxType,
        isBlocked: Boolean
    ) {
        val genderContainer = binding?.genderContainer
        // Every state except DESTROYED is at least INITIALIZED, so content is skipped only after
        // destruction.
        if (genderContainer != null && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            // The composition is disposed with the view tree lifecycle, so repeated renders
            // replace content without outliving the view.
            genderContainer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            genderContainer.setContent {
                GenderSelectionBoxes(maleIcon, femaleIcon, maleBoxType, femaleBoxType, isBlocked)
            }
        }
    }

    private fun applyGender(
        value: String,
        primaryGender: Gender,
        secondaryGender: Gender?,
        maleIcon: Int,
        femaleIcon: Int,
        isBlocked: Boolean
    ) {
        // Matching ignores case, but the stored value takes the key's own casing. For example,
        // "MALE" against key "male" stores "male".
        if (value.equals(primaryGender.key, ignoreCase = true)) {
            gender = primaryGender.key
            selectGenderBox(true)
            return
        }
        if (secondaryGender != null && value.equals(secondaryGender.key, ignoreCase = true)) {
            gender = secondaryGender.key
            selectGenderBox(false)
            return
        }
        // An unknown or empty value clears the gender and resets both boxes, keeping the blocked
        // state passed in.
        gender = ""
        resetGenderBoxes(maleIcon, femaleIcon, isBlocked)
    }

    interface PassPortExpiryDateListener {
        fun onExpiryDateCleared()
        fun onExpiryDateSelected(date: String?)
    }

    interface KKFilledDetailsListener {
        fun onKkDetailsCleared()
        fun onKkFileSelected(file: File?)
    }

    interface PassportFilledDetailsListener {
        fun onPassportFileSelected(file: File?)
        fun onPassportDetailsCleared()
    }

    companion object {
        const val EXTRA_USER_DOB: String = "user_dob"
        const val EXTRA_USER_NAME: String = "user_name"
        private const val KEY_GENDER = "key_gender"
        private const val KEY_HAS_CHANGE_DOB = "key_has_change_dob"
        private const val KEY_HAS_CHANGE_EMAIL = "key_has_change_email"
        private const val KEY_HAS_CHANGE_FULL_NAME = "key_has_change_full_name"
        private const val KEY_HAS_CHANGE_GENDER = "key_has_change_gender"
        private const val KEY_HAS_CHANGE_HEIGHT = "key_has_change_height"
        private const val KEY_HAS_CHANGE_RELATION = "key_has_change_relation"
        private const val KEY_HAS_CHANGE_WEIGHT = "key_has_change_weight"
        private const val KEY_HAS_KK_TAB_CHANGES = "key_has_kk_tab_changes"
        private const val KEY_HAS_PASSPORT_TAB_CHANGES = "key_has_passport_tab_changes"
        private const val KEY_IS_BASIC_DETAILS_FILLED_FOR_ID_SECTION = "key_is_basic_details_filled_for_id_section"
        private const val KEY_IS_SELF_PROFILE_NOT_COMPLETED = "key_is_self_profile_not_completed"
        private const val KEY_KTP_VERIFIED = "key_ktp_verified"
        private const val KEY_PICKED_DOB = "key_picked_dob"
        private const val KEY_PICKED_RELATION = "key_picked_relation"
        private const val KEY_TAB_POSITION = "key_tab_position"
        private const val KEY_UPDATED_NUMBER = "key_updated_number"

        private const val TO_SELF = "SELF"

        private val TAG: String = EditPatientsActivity::class.java.simpleName

        /**
         * Converts using the display density. At density 2.0, 8dp gives 16px, and at 3.0 it gives
         * 24px.
         */
        fun dpToPx(context: Context, dp: Float): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        }
    }

}
