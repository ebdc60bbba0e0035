/*
 * Runs the screen that edits a loaded patient profile (name, email, date of birth, gender,
 * relation and KTP, KK or passport ID tabs) and its sign-up variant for an incomplete self
 * profile. onCreate requests the patient, and LiveData observers on EditPatientViewModel pass it
 * to showPatientDetail, which binds the fields. Watchers, pickers and gender boxes set the
 * hasChange flags and call updateSubmitState, which enables the button only for a valid, changed
 * form with no error on the visible ID tab. saveProfile merges the form into the loaded Patient,
 * and onProfileSaved then reloads, returns a result or opens the medical form.
 */
package quadevel.patientmanagement.presentation.editpatient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.data.findRelation
import com.quadevel.androidcommons.data.genderForRelation
import com.quadevel.androidcommons.data.relationOptions
import com.quadevel.androidcommons.extensions.applyImeActionListeners
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.flores.Flores
import com.quadevel.flores.activity.WebviewActivity
import com.quadevel.flores.dialogs.ChangePhoneNumberBottomSheet
import com.quadevel.flores.dialogs.TechnicalIssueErrorBottomSheet
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.io.File
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import org.greenrobot.eventbus.EventBus
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.PMMCallback
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.CalculatorData
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCCheckProfileStatus
import quadevel.patientmanagement.domain.usecases.UCGetActiveTransactions
import quadevel.patientmanagement.domain.usecases.UCGetCalcData
import quadevel.patientmanagement.domain.usecases.UCGetLinkedService
import quadevel.patientmanagement.domain.usecases.UCLoadProfile
import quadevel.patientmanagement.domain.usecases.UCSaveProfile
import quadevel.patientmanagement.domain.usecases.UCUpdateCalcData
import quadevel.patientmanagement.presentation.composeview.PatientBoxType
import quadevel.patientmanagement.presentation.composeview.PatientGenderView
import quadevel.patientmanagement.presentation.dialog.DeLinkBottomSheet
import quadevel.patientmanagement.presentation.dialog.DuplicateNumberSheetActions
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.patientIdDetails.PatientIDAdapter
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKKFragment
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKTPFragment
import quadevel.patientmanagement.presentation.patientIdDetails.PatientPassPortFragment
import quadevel.patientmanagement.presentation.profiledeletion.ActiveTransactionBottomSheet
import quadevel.patientmanagement.presentation.profiledeletion.DeleteProfileActivity
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.presentation.widget.RelationPickerSeed
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.MedicalInfoBuilderConfig
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes
import quadevel.patientmanagement.util.PatientMedicalInfoBuilder
import quadevel.patientmanagement.util.ProfileUpdateEvent
import quadevel.patientmanagement.util.TimeUtil
import timber.log.Timber

/**
 * Acts as the listener for its own date picker, leave-confirmation sheet and generic bottom
 * sheets: a picked date arrives in onDateSelected and a leave confirmation in onLeaveConfirmed.
 * The ID fragments reach back through the public setters and the set…ErrorStatus methods further
 * down.
 */
class EditPatientsActivity : AppCompatActivity(), EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener, DatePickerBottomSheet.IDatePickerListener, BottomSheetListener,
    DatePickerBottomSheet.DismissPickerListener, GenericBottomSheetDialogFragment.ICallback {
    /**
     * Created in onCreate and set to null at the end of onDestroy, which is why every view access
     * goes through a safe call; calls that land after destroy do nothing.
     */
    private var binding: ActivityEditPatientsBinding? = null
    /**
     * The sheet opened by showChangePhoneNumberSheet, kept so a second request while it is visible
     * is ignored and so onProfileSaved can dismiss it after a number change is saved.
     */
    private var changePhoneNumber: ChangePhoneNumberBottomSheet? = null
    /**
     * Set only by onNumberChangeClicked and cleared by the linked-services observer, so the
     * linked-services fetch issued in loadPatientData opens no sheet; only a user tap does.
     */
    private var isNumberChangeRequested = false
    /**
     * SystemClock.elapsedRealtime() in milliseconds at onCreate, kept as a Float; onProfileSaved
     * and logEditFailEvent subtract it from the current time to report the seconds spent on the
     * screen.
     */
    private var editStartTime = 0f
    private var emailWatcher: TextWatcher? = null
    private var genderFemale: Gender? = null
    private var genderMale: Gender? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Per-field edit flags. hasAnyChanges ORs them with the ID tab flags to decide whether submit
     * is allowed and whether back opens the leave sheet; onSaveInstanceState and restoreState
     * carry them across recreation.
     */
    private var hasChangeDob = false
    private var hasChangeEmail = false
    private var hasChangeFullName = false
    private var hasChangeGender = false
    private var hasChangeHeight = false
    private var hasChangeRelation = false
    private var hasChangeWeight = false
    /**
     * Set by the KK and passport fragments through setHasKKTabChanges and
     * setHasPassPortTabChanges; they count as unsaved changes in hasAnyChanges.
     */
    private var hasKKTabChanges = false
    private var hasPassPortTabChanges = false
    /**
     * Copied from isSelfProfileNotCompleted each time showPatientDetail runs. While true, the
     * auto-save branches in the watchers, onDateSelected, setGenderSelection and
     * updateTabErrorStatus stay off.
     */
    private var isBasicDetailsFilledForIDSection = false
    /**
     * Read from the IS_ID_DETAILS_MANDATORY extra in initViews and bindPatient and forced false
     * once the KTP is verified. It keeps the ID section expanded, picks the complete-profile
     * layout in setupScreenForEdit, is passed to the tabs as the verification flag and decides
     * whether back returns RESULT_OK.
     */
    private var isIDDetailsMandatory = false
    /**
     * Insurance locks, read from shared preferences once fetchInsuranceLinkStatus gets a positive
     * answer; the gender lock also stops the relation picker from opening.
     */
    private var isInsuranceDobDisabled = false
    private var isInsuranceGenderDisabled = false
    /**
     * In the profile flow this comes from the is_ktp_enabled_for_profile preference with default
     * false; in any other flow the KTP tab is allowed.
     */
    private var isKtpEnabled = false
    /**
     * True when populateTabs put the KTP page at index 0, which shifts KK to 1 and passport to 2
     * in updateTabErrorStatus.
     */
    private var isKtpTabShown = false
    private var isLabSource: Boolean = false
    private var isProfileFlow: Boolean = false
    /**
     * Set by setProfileStatus(false) only when ID details are mandatory, cleared by
     * setProfileStatus(true). While true, updateSubmitState keeps the button disabled and
     * completed basic fields call saveProfile by themselves.
     */
    private var isSelfProfileNotCompleted = false
    private var kkFilledDetailsListener: KKFilledDetailsListener? = null
    /**
     * Latest error state reported by each ID fragment; updateTabErrorStatus copies only the one
     * for the visible page into tabErrorStatus.
     */
    private var kkFragmentErrorStatus = false
    private var ktpFragmentErrorStatus = false
    private var ktpVerified = false
    /**
     * The Patient last sent to updatePatient. The save-success observer hands this object, not a
     * server reply, to onProfileSaved.
     */
    private var modifiedProfile: Patient? = null
    private var nameWatcher: TextWatcher? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var passPortExpiryDateListener: PassPortExpiryDateListener? = null
    private var passportFilledDetailsListener: PassportFilledDetailsListener? = null
    private var passportFragmentErrorStatus = false
    private var patient: Patient? = null
    /**
     * Relation key chosen in the picker or matched from the loaded patient; for a non-self patient
     * an empty value makes hasRelationChange false and keeps submit disabled.
     */
    private var pickedRelation: String? = null
    private var selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet? = null
    /**
     * Error flag of the visible ID tab only; a true value blocks submit through
     * isFormCompleteWithoutTabError.
     */
    private var tabErrorStatus = false
    /**
     * Index of the visible ID page, updated by the pager callback and saved in the instance state
     * so populateTabs can return to it after a rebuild.
     */
    private var tabPosition = 0
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Gender key sent on save; an empty or null value means none is picked and isFormComplete
     * fails.
     */
    private var gender: String? = ""
    /**
     * Date of birth in the form TimeUtil.toApiDateFormat returns and isValidDob checks; filled
     * from the picker or from the loaded patient in bindDateOfBirth.
     */
    private var pickedDob: String? = ""
    /**
     * Non-empty once verification returns a new phone number: buildPatientFromForm sends it
     * instead of the phone field, onProfileSaved reloads the patient, and bindPatientName then
     * shows the toast and sets it to null.
     */
    private var updatedNumber: String? = ""
    /**
     * Read from a cancelled result's duplicate extra; only the exact value Yes opens the
     * duplicate-number sheet.
     */
    private var checkDuplicateNumber: String? = "No"
    /**
     * Starts true and turns false only when the insurance lookup answers something other than
     * true; an error leaves it untouched.
     */
    private var isAnyInsuranceLinked: Boolean = true
    /**
     * Sheet requests for the Compose host added in onCreate. trySend never suspends, and
     * receiveAsFlow hands each request to one collector once.
     */
    private val sheetRequests = Channel<EditPatientsSheet>(Channel.BUFFERED)
    /**
     * Both view models are built by local factories: EditPatientViewModel from the profile use
     * cases, AssessmentViewModel from the application alone.
     */
    private val editPatientViewModel: EditPatientViewModel by viewModels { createViewModelFactory() }
    private val assessmentViewModel: AssessmentViewModel by viewModels { viewModelFactory() }
    /**
     * For mandatory ID details the arrow is removed and the section forced open; toggleIdDetails
     * calls this last, so a tap that collapses a mandatory section reopens it at once.
     */
    private fun showMandatoryIdDetails() {
        if (isIDDetailsMandatory) {
            binding?.tvIdDetails?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding?.idDetailsLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Results that arrive while editPatientViewModel.isActive() is false are dropped without
     * hiding the progress. A null patient shows the generic error sheet through showEmptyState
     * instead of binding.
     */
    private fun onLoadProfileSuccess(value: UCLoadProfile.ResponseValue) {
        if (!editPatientViewModel.isActive()) {
            return
        }
        hideLoading()
        if (value.patient != null) {
            showPatientDetail(value.patient)
        } else {
            Timber.d("Patient Detail are null")
            showEmptyState()
        }
    }

    /**
     * Asks the host through the action executor whether the patient has linked insurance, passing
     * the current PATIENT_ID extra and the lab-source flag. A true answer sets the DOB and gender
     * locks from two shared-preference flags; any other answer marks no insurance. The gender lock
     * calls updateGenderSelection, which uses whatever patient is loaded when the answer arrives,
     * so it may run before or after showPatientDetail.
     */
    private fun fetchInsuranceLinkStatus() {
        val bundle = Bundle()
        bundle.putString(Constant.PATIENT_ID, intent.getStringExtra(Constant.PATIENT_ID))
        bundle.putBoolean("IS_LAB_SOURCE", isLabSource)
        PMMConfig.getInstance().actionExecutorProtocol
            .executeAsync(PatientManagementActionTypes.USER_INSURANCE_DATA, bundle,
                object : ActionExecutorProtocol.Callback<Any, UCError> {
                    override fun onError(error: UCError) {
                        Timber.e("No linked insurance found")
                    }

                    override fun onSuccess(response: Any) {
                        // Only the Boolean true counts; any other object is treated as no linked
                        // insurance.
                        if (response == true) {
                            isAnyInsuranceLinked = true
                            if (SharedPreferenceUtils.create(this@EditPatientsActivity).getBoolean("is_insurance_dob_disabled")) {
                                isInsuranceDobDisabled = true
                                disableDobInput()
                            } else {
                                isInsuranceDobDisabled = false
                            }
                            if (SharedPreferenceUtils.create(this@EditPatientsActivity).getBoolean("is_insurance_gender_disabled")) {
                                isInsuranceGenderDisabled = true
                                updateGenderSelection()
                                disableRelationInput()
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
        val currentFocus = currentFocus
        if (currentFocus != null) {
            KeyboardUtil.hideKeyboard(this, currentFocus)
        }
    }

    /**
     * Same activity guard as onLoadProfileSuccess before the message goes to showErrorMessage; a
     * null error passes an empty message.
     */
    private fun onLoadProfileError(error: UCError?) {
        if (!editPatientViewModel.isActive()) {
            return
        }
        hideLoading()
        val message = error?.message ?: ""
        showErrorMessage(message)
    }

    /**
     * Swaps the box between the neutral border and the red error border and toggles the message,
     * with EditPatientViewModel.isValidEmail as the only rule.
     */
    private fun validateEmail(email: String, layout: ConstraintLayout) {
        if (editPatientViewModel.isValidEmail(email)) {
            applyRoundedBorder(layout)
            binding?.emailError?.visibility = View.GONE
        } else {
            applyErrorBackground(layout)
            binding?.emailError?.visibility = View.VISIBLE
        }
    }

    /**
     * Both observers skip an inactive view model. Success hides progress and forwards
     * modifiedProfile; failure passes message and code to showSaveError, with null parts turned
     * into empty strings.
     */
    private fun observeSaveProfile() {
        editPatientViewModel.saveProfileResponse.observe(this) {
            if (!editPatientViewModel.isActive()) {
                return@observe
            }
            hideLoading()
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

    /**
     * On failure the error border is drawn even on a KTP-verified name box; only the valid case
     * keeps the locked background.
     */
    private fun validateFullName(fullName: String, layout: ConstraintLayout) {
        if (editPatientViewModel.isValidFullName(fullName)) {
            // A verified KTP keeps the name box in its locked style
            if (!ktpVerified) {
                applyRoundedBorder(layout)
            }
            binding?.fullNameError?.visibility = View.GONE
        } else {
            applyErrorBackground(layout)
            binding?.fullNameError?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs once per onCreate after loadPatientData, so the patient is usually not loaded yet. It
     * reads the intent flags, records the profile-flow flag in shared preferences, builds the term
     * links and blank gender boxes, and makes the phone and relation fields non-typable, the
     * relation opening the picker instead. isNewPatient is true only without saved state; then the
     * DOB and name extras prefill the form, and the DOB goes through onDateSelected, so it counts
     * as a change.
     */
    private fun initViews(isNewPatient: Boolean) {
        isIDDetailsMandatory = intent.getBooleanExtra(Constant.IS_ID_DETAILS_MANDATORY, false)
        isProfileFlow = intent.getBooleanExtra("is_profile_flow", false)
        SharedPreferenceUtils.create(this).putBoolean("is_ktp_flow_through_profile", isProfileFlow)
        isKtpEnabled = if (isProfileFlow) {
            SharedPreferenceUtils.create(this).getBooleanOrDefault("is_ktp_enabled_for_profile", false)
        } else {
            true
        }
        isLabSource = intent.getBooleanExtra("IS_LAB_SOURCE", false)
        showProfileCompletedToolbar()
        setupFocusListeners()
        if (!isNewPatient) {
            // With saved state the soft keyboard is kept hidden on return.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        val termsUrl = Flores.getLoginConfiguration()?.supportUrls?.tncUrl ?: ""
        val privacyPolicyUrl = Flores.getLoginConfiguration()?.supportUrls?.pPUrl ?: ""
        setTermsAndPrivacySpans(termsUrl, privacyPolicyUrl)
        genderMale = findGender("male", PMMConfig.getInstance().isProfileConfigFlagEnabled(), this)
        genderFemale = findGender("female", PMMConfig.getInstance().isProfileConfigFlagEnabled(), this)
        setupGenderBoxes(
            R.drawable.ic_male_unselected,
            R.drawable.ic_female_unselected,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            false
        )
        binding?.editPhone?.keyListener = null
        binding?.relationET?.keyListener = null
        binding?.relationET?.setOnClickListener {
            if (!isInsuranceGenderDisabled) {
                hideKeyboard()
                showRelationPicker()
            }
        }
        binding?.dobEdit?.setOnClickListener { showDatePicker() }
        binding?.tvIdDetails?.setOnClickListener { toggleIdDetails() }
        showMandatoryIdDetails()
        binding?.btnSubmit?.setOnClickListener { onSubmitClicked(it) }
        binding?.cbConsent?.setOnClickListener { refreshSubmitStateOnClick(it) }
        setTextWatchers()
        setUpIdDetailsTabs()
        if (isNewPatient) {
            val userDob = intent.getStringExtra(EXTRA_USER_DOB)
            if (userDob != null) {
                onDateSelected(userDob)
            }
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_USER_NAME))) {
                binding?.fullnameEdit?.setText(intent.getStringExtra(EXTRA_USER_NAME))
                binding?.fullnameEdit?.let { moveCursorToEnd(it) }
            }
        }
        // Without a patient id at this moment the ID section is hidden and tabErrorStatus is set
        // to isIDDetailsMandatory, so mandatory ID details block submit until a tab reports its
        // own state.
        if (TextUtils.isEmpty(intent.getStringExtra(Constant.PATIENT_ID))) {
            binding?.idDetailsLayout?.visibility = View.GONE
            binding?.tvIdDetails?.visibility = View.GONE
            updateIdDetailsState(!isIDDetailsMandatory)
        }
        updateSubmitState()
    }

    /**
     * Every LiveData the screen reacts to is observed here with the activity as owner; a value the
     * LiveData already holds is delivered once the activity is started.
     */
    private fun setUpObservers() {
        observeSaveProfile()
        observeProfileLoad()
        observeCalculatorData()
        observeActiveTransactions()
        observeLinkedServices()
        observeClawbackAmount()
        observeProfileStatus()
    }

    /**
     * Replaces the whole Compose content of the gender container on each call, so the last call
     * wins. isAtLeast(INITIALIZED) is false only for DESTROYED, so calls after destruction are
     * skipped.
     */
    private fun setupGenderBoxes(
        maleIcon: Int,
        femaleIcon: Int,
        maleBoxType: PatientBoxType,
        femaleBoxType: PatientBoxType,
        isBlocked: Boolean
    ) {
        val genderContainer = binding?.genderContainer
        if (genderContainer != null && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            genderContainer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            genderContainer.setContent {
                GenderSelectionBoxes(maleIcon, femaleIcon, maleBoxType, femaleBoxType, isBlocked, this@EditPatientsActivity)
            }
        }
    }

    /**
     * Matches value case-insensitively against the two gender keys, stores the key in its
     * configured spelling and shows tappable boxes. Example: value MALE with primary key male
     * stores male and selects the male box; a value matching neither key clears gender and shows
     * both boxes unselected.
     */
    private fun applyGender(
        value: String,
        primaryGender: Gender,
        secondaryGender: Gender?,
        maleIcon: Int,
        femaleIcon: Int,
        isBlocked: Boolean
    ) {
        if (value.equals(primaryGender.key, ignoreCase = true)) {
            gender = primaryGender.key
            updateGenderSelection(true)
            return
        }
        if (secondaryGender != null && value.equals(secondaryGender.key, ignoreCase = true)) {
            gender = secondaryGender.key
            updateGenderSelection(false)
            return
        }
        gender = ""
        setUnselectedBoxes(maleIcon, femaleIcon, isBlocked)
    }

    // The toolbar is hidden in the sign-up flow; that save is tracked separately.
    private fun onSubmitClicked(view: View) {
        if (binding?.toolbarContainer?.let { it.visibility != View.VISIBLE } == true) {
            AnalyticsLogger.getInstance().logSaveChangesClick("sign_up")
        }
        saveProfile()
    }

    private fun refreshSubmitStateOnClick(view: View) {
        updateSubmitState()
    }

    /**
     * Rebuilds the ID tabs and pager from scratch; called from setUpIdDetailsTabs and
     * setProfileStatus(true). Old tab and page listeners are detached first so repeated calls do
     * not stack them. Contact details for the KTP tab come from the loaded patient while the self
     * profile is incomplete, otherwise from the PHONE_NUMBER and PATIENT_EMAIL extras.
     */
    private fun populateTabs(patient: Patient?, isVerificationFlow: Boolean) {
        val patientPhoneNumber: String?
        val patientEmail: String?
        if (isSelfProfileNotCompleted) {
            patientPhoneNumber = patient?.phone
            patientEmail = patient?.email
        } else {
            patientPhoneNumber = intent.getStringExtra(Constant.PHONE_NUMBER)
            patientEmail = intent.getStringExtra(Constant.PATIENT_EMAIL)
        }

        // Drop the previous listeners and tabs before rebuilding them.
        tabSelectedListener?.let { listener ->
            binding?.idTab?.removeOnTabSelectedListener(listener)
        }

        pageChangeCallback?.let { callback ->
            binding?.idViewpager?.unregisterOnPageChangeCallback(callback)
        }

        binding?.idTab?.removeAllTabs()
        val adapter = PatientIDAdapter(this)

        val ktpFragment: PatientKTPFragment = PatientKTPFragment.newInstance(isLabSource)

        val kkFragment: PatientKKFragment = PatientKKFragment.newInstance(
            patient,
            isVerificationFlow
        )

        val passportFragment: PatientPassPortFragment = PatientPassPortFragment.newInstance(
            patient,
            isVerificationFlow
        )

        // The KTP page appears only for a loaded, not yet verified patient with KTP enabled, so
        // the pager has either three pages (KTP, KK, passport) or two (KK, passport).
        val enableKtpTab =
            !ktpVerified && patient != null && isKtpEnabled
        isKtpTabShown = enableKtpTab

        if (enableKtpTab) {
            adapter.setContactInfo(patientPhoneNumber, patientEmail, isLabSource)
            adapter.addFragment(ktpFragment, patient, isVerificationFlow)
            binding?.idTab?.let { tab ->
                tab.addTab(tab.newTab().setText(getString(R.string.profile_tab_ktp)))
            }
        }

        // Tabs are added in the same order as the adapter's fragments, so a tab's position equals
        // its page index, which both listeners below rely on.
        adapter.addFragment(kkFragment, patient, isVerificationFlow)
        adapter.addFragment(passportFragment, patient, isVerificationFlow)

        binding?.idTab?.addTab(binding!!.idTab.newTab().setText(getString(R.string.profile_kk)))

        binding?.idTab?.addTab(binding!!.idTab.newTab().setText(getString(R.string.passport)))

        binding?.idViewpager?.adapter = adapter

        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding?.idViewpager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        tabSelectedListener = listener
        binding?.idTab?.addOnTabSelectedListener(listener)

        // Every page change records tabPosition and calls setKtpFragmentErrorStatus, which re-runs
        // updateTabErrorStatus for the new page. On the KTP page of a verification flow the KTP
        // error is forced true, so submit stays disabled there; any other page clears it.
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabPosition = position
                setKtpFragmentErrorStatus(isKtpTabShown && position == 0 && isVerificationFlow)
                if (isKtpTabShown && position == 0) {
                    updateSubmitState()
                }
                // Keeps the tab strip in step when the page changes by swipe; selecting the
                // already selected tab only fires onTabReselected, which does nothing.
                binding?.idTab?.selectTab(binding!!.idTab.getTabAt(position))
            }
        }
        pageChangeCallback = callback
        binding?.idViewpager?.registerOnPageChangeCallback(callback)

        // A saved position is restored only if it exists in the new pager: with tabPosition 2 and
        // the KTP tab gone there are two pages, so the pager stays on page 0. Position 0 needs no
        // call.
        if (tabPosition > 0 && tabPosition < (binding?.idViewpager?.adapter?.itemCount ?: 0)) {
            binding?.idViewpager?.setCurrentItem(tabPosition, false)
        }
    }

    /**
     * Basic-field check used by the auto-save paths and onProfileSaved; it ignores tab errors.
     * With the consent group visible the box must be ticked, and a null binding fails the consent
     * test.
     */
    private fun isFormComplete(): Boolean {
        return editPatientViewModel.isValidFullName(binding?.fullnameEdit?.text.toString()) &&
            !gender.isNullOrEmpty() &&
            isDobValid() &&
            hasRelationChange() &&
            editPatientViewModel.isValidEmail(binding?.emailEdit?.text.toString()) &&
            (binding?.consentGroup?.let { it.visibility != View.VISIBLE } == true ||
                binding?.cbConsent?.isChecked == true)
    }

    /**
     * Shows the relation-implied gender with both boxes blocked; the last argument carries the pet
     * flag from updateGenderUI.
     */
    private fun setGenderBoxesSelected(isMaleSelected: Boolean, hideMaleFemaleAvailable: Boolean) {
        if (isMaleSelected) {
            setupGenderBoxes(
                R.drawable.ic_male_selected,
                R.drawable.ic_female_unselected,
                PatientBoxType.SELECTED_BLOCKED,
                PatientBoxType.UNSELECTED_BLOCKED,
                hideMaleFemaleAvailable
            )
        } else {
            setupGenderBoxes(
                R.drawable.ic_male_unselected,
                R.drawable.ic_female_selected,
                PatientBoxType.UNSELECTED_BLOCKED,
                PatientBoxType.SELECTED_BLOCKED,
                hideMaleFemaleAvailable
            )
        }
    }

    /**
     * Each tap calls setGenderSelection, whose own updateSubmitState runs before hasChangeGender
     * is set on the first tap; the second updateSubmitState here is what lets that first gender
     * change enable the button.
     */
    @Composable
    private fun GenderSelectionBoxes(
        maleDrawable: Int,
        femaleDrawable: Int,
        maleBoxType: PatientBoxType,
        femaleBoxType: PatientBoxType,
        hideMaleFemaleAvailable: Boolean,
        activity: EditPatientsActivity
    ) {
        PatientGenderView(
            maleDrawable,
            femaleDrawable,
            maleBoxType,
            femaleBoxType,
            hideMaleFemaleAvailable
        ) {
            activity.setGenderSelection(it)
            activity.hasChangeGender = true
            activity.updateSubmitState()
        }
    }

    /**
     * A KTP_VERIFIED status locks the identity fields: NIK shown read-only, name and DOB disabled
     * with grey backgrounds, gender shown blocked from the stored value and the relation picker
     * disabled. Otherwise the name is editable and the DOB follows isInsuranceDobLocked.
     */
    private fun applyKtpVerifiedState(patient: Patient) {
        if (patient.ktpStatus != null && patient.ktpStatus == Constant.KTP_VERIFIED) {
            ktpVerified = true
            binding?.nikContainer?.visibility = View.VISIBLE
            binding?.nikTitle?.visibility = View.VISIBLE

            updateNikText(patient)

            binding?.nikText?.keyListener = null

            binding?.fullnameEdit?.isEnabled = false
            binding?.dobEdit?.isEnabled = false
            binding?.dobEdit?.setCompoundDrawables(null, null, null, null)
            binding?.ktpVerifiedContainer?.visibility = View.VISIBLE
            setKtpVerifiedDescription()

            updateGenderSelection()

            disableRelationInput()

            binding?.fullNameTextInput?.let { view ->
                setDisabledBackground(view)
            }
            binding?.dobTextInput?.let { view ->
                setDisabledBackground(view)
            }
            binding?.nikContainer?.let { view ->
                setDisabledBackground(view)
            }
        } else {
            ktpVerified = false
            binding?.fullnameEdit?.isEnabled = true
            binding?.dobEdit?.isEnabled = isInsuranceDobLocked()

            binding?.nikContainer?.visibility = View.GONE
            binding?.nikTitle?.visibility = View.GONE
            binding?.ktpVerifiedContainer?.visibility = View.GONE
        }
    }

    /**
     * Same checks as isFormComplete plus the visible ID tab's error flag; only updateSubmitState
     * uses it.
     */
    private fun isFormCompleteWithoutTabError(): Boolean {
        return editPatientViewModel.isValidFullName(binding?.fullnameEdit?.text.toString()) &&
            !gender.isNullOrEmpty() &&
            isDobValid() &&
            hasRelationChange() &&
            editPatientViewModel.isValidEmail(binding?.emailEdit?.text.toString()) &&
            !tabErrorStatus &&
            (binding?.consentGroup?.let { it.visibility != View.VISIBLE } == true ||
                binding?.cbConsent?.isChecked == true)
    }

    /**
     * Initial title and back wiring; bindPatient retitles later through setupScreenForEdit, and
     * setProfileStatus(false) sets this title again.
     */
    private fun showProfileCompletedToolbar() {
        binding?.tvToolbarTitle?.text = getString(R.string.profile_completed)
        binding?.ivBack?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Enables submit only when all hold: valid basic fields with no tab error, not in incomplete
     * self-profile mode (where completed fields call saveProfile directly) and at least one
     * change. Example: a valid form whose only edit is a DOB pick has hasChangeDob true and
     * enables it; the same form with nothing edited stays disabled.
     */
    private fun updateSubmitState() {
        if (isFormCompleteWithoutTabError() && !isSelfProfileNotCompleted && hasAnyChanges()) {
            binding?.btnSubmit?.isEnabled = true
            binding?.btnSubmit?.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding?.btnSubmit?.setBackgroundResource(com.quadevel.androidcommons.R.drawable.bg_primary_btn_selector)
        } else {
            binding?.btnSubmit?.isEnabled = false
            binding?.btnSubmit?.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color))
            binding?.btnSubmit?.setBackgroundResource(com.quadevel.androidcommons.R.drawable.bg_primary_btn_disabled)
        }
    }

    private fun viewModelFactory(): ViewModelProvider.Factory = BaseViewModelFactory {
        createAssessmentViewModel()
    }

    private fun createAssessmentViewModel(): AssessmentViewModel = AssessmentViewModel(application)

    /**
     * Compares the default locale's language code with the english_version string resource;
     * bindDateOfBirth uses it to choose the DOB formatter.
     */
    private fun isEnglishVersion(): Boolean =
        Locale.getDefault().language.equals(getString(R.string.english_version), ignoreCase = true)

    /**
     * Asks the host to run the help action with an empty bundle; the reply goes to
     * EditPatientsActivityInitiateHelpCallback.
     */
    private fun initiateHelpActivity() {
        val args = Bundle()
        PMMConfig.getInstance().actionExecutorProtocol.executeAsync(
            PatientManagementActionTypes.HELP_INTENT_FOR_PMM,
            args,
            EditPatientsActivityInitiateHelpCallback()
        )
    }

    /**
     * Maps tabPosition to the fragment whose error applies: without KTP, page 0 is KK and 1
     * passport; with KTP, 0 is KTP, 1 KK and 2 passport. Example: KTP shown, position 1 and
     * kkFragmentErrorStatus true give tabErrorStatus true. A position outside these keeps the
     * previous value. The auto-save at the end is the same one the field watchers use.
     */
    private fun updateTabErrorStatus() {
        if (!isKtpTabShown) {
            when (tabPosition) {
                0 -> tabErrorStatus = kkFragmentErrorStatus
                1 -> tabErrorStatus = passportFragmentErrorStatus
            }
        } else {
            when (tabPosition) {
                0 -> tabErrorStatus = ktpFragmentErrorStatus
                1 -> tabErrorStatus = kkFragmentErrorStatus
                2 -> tabErrorStatus = passportFragmentErrorStatus
            }
        }
        updateSubmitState()
        if (isSelfProfileNotCompleted && isFormComplete() && patient?.id != null && !isBasicDetailsFilledForIDSection) {
            saveProfile()
        }
    }

    /**
     * Appends the contact link after one space and makes only that part clickable. Example: a
     * 30-character description and 10-character link text give a span from 31 to 41. A tap records
     * an event and then asks for the help screen.
     */
    private fun setKtpVerifiedDescription() {

        val clickableText = resources.getString(R.string.contact_cs)
        val mainString =
            resources.getString(R.string.ktp_verified_desc)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                loginToCallSupport()
                initiateHelpActivity()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.linkColor = getColor(R.color.colorPrimary)
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false
            }
        }
        val spannableString = SpannableString("$mainString $clickableText")
        spannableString.setSpan(
            clickableSpan,
            mainString.length + 1,
            mainString.length + clickableText.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding?.ktpVerifiedDesc?.movementMethod = LinkMovementMethod.getInstance()
        binding?.ktpVerifiedDesc?.text = spannableString
    }

    /**
     * Used when a non-self patient still has a positive clawback amount: the delete button is
     * replaced by the notice.
     */
    private fun showCannotDeleteState() {
        binding?.cannotDeleteContainer?.visibility = View.VISIBLE
        binding?.deleteButtonContainer?.visibility = View.GONE
    }

    /**
     * On a missing patient this shows a toast and finishes the activity before returning false;
     * saveProfile then also shows its error sheet.
     */
    private fun ensurePatientLoaded(): Boolean {
        if (patient == null) {
            Toast.makeText(this, getString(R.string.server_error_text), Toast.LENGTH_SHORT).show()
            finishWithTransition()
            return false
        }
        return true
    }

    /**
     * Both watchers run on every edit, including setText calls in bindPatient: validate the box,
     * recompute the change flag against the loaded patient, refresh submit, and auto-save when the
     * self profile is incomplete, the basics are valid, the patient has an id and
     * isBasicDetailsFilledForIDSection is still false. They are kept in fields so onDestroy can
     * remove them.
     */
    private fun setTextWatchers() {

        nameWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding?.fullNameTextInput?.let { validateFullName(s.toString(), it) }
                checkIfFullNameHasChanged()
                updateSubmitState()
                if (isSelfProfileNotCompleted && isFormComplete() &&
                    patient?.id != null && !isBasicDetailsFilledForIDSection
                ) {
                    saveProfile()
                }
            }
        }
        binding?.fullnameEdit?.addTextChangedListener(nameWatcher)

        emailWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding?.emailTextInput?.let { validateEmail(s.toString(), it) }
                checkIfEmailHasChanged()
                updateSubmitState()
                if (isSelfProfileNotCompleted && isFormComplete() &&
                    patient?.id != null && !isBasicDetailsFilledForIDSection
                ) {
                    saveProfile()
                }
            }
        }
        binding?.emailEdit?.addTextChangedListener(emailWatcher)


    }

    /**
     * Grey disabled background used for the locked KTP fields and the read-only phone box.
     */
    private fun setDisabledBackground(relationLayout: ConstraintLayout) {
        relationLayout.background =
            ContextCompat.getDrawable(this, R.drawable.patient_diff_btn_disabled)
    }

    /**
     * A missing relation counts as self, as does a null patient, so before loading the relation
     * check always passes and the delete button stays hidden.
     */
    private fun isSelfRelation(patient: Patient?): Boolean {
        return patient?.relation == null || patient.relation == "SELF"
    }

    private fun setUnselectedBoxes(male: Int, female: Int, isPet: Boolean) {
        setupGenderBoxes(
            male,
            female,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            isPet
        )
    }

    /**
     * Locks the DOB field and its container with the grey background also used for the locked
     * relation row.
     */
    private fun disableDobInput() {
        binding?.dobEdit?.isEnabled = false
        binding?.dobTextInput?.isEnabled = false
        binding?.dobTextInput?.background = ContextCompat.getDrawable(
            this,
            R.drawable.bg_rectangle_grey_f0f0f0_border_d8d8d8_radius_4
        )
    }

    /**
     * Read from the SOURCE_INSURANCE extra; after a save in edit mode it sends the user to the
     * profile tab instead of returning a result.
     */
    private fun isFromInsurance(): Boolean {
        return intent.getBooleanExtra("SOURCE_INSURANCE", false)
    }

    /**
     * A stored consent of true in any case hides the checkbox group and shows the plain terms
     * line; anything else, null included, shows the checkbox. This must run before
     * setTermsAndPrivacySpans, which picks its text view by tvPrivacyPolicy's visibility.
     */
    private fun updateConsentVisibility(patient: Patient) {
        val hasConsented = patient.consent.equals("true", true)
        binding?.consentGroup?.visibility = if (hasConsented) View.GONE else View.VISIBLE
        binding?.tvPrivacyPolicy?.visibility = if (hasConsented) View.VISIBLE else View.GONE
    }

    /**
     * Shows the stored patient gender with both boxes blocked, for KTP-verified or
     * insurance-locked profiles. Only a case-insensitive match with the female key counts as
     * female; any other value, null, or no loaded patient selects male and stores the male key.
     */
    private fun updateGenderSelection() {
        val isPet = editPatientViewModel.isPatientPetRelation(pickedRelation ?: patient?.relation)
        val activeMale = if (isPet) R.drawable.ic_male_pet_selected else R.drawable.ic_male_selected
        val passiveMale = if (isPet) R.drawable.ic_male_pet_unselected
        else R.drawable.ic_male_unselected
        val activeFemale =
            if (isPet) R.drawable.ic_female_pet_selected else R.drawable.ic_female_selected
        val passiveFemale = if (isPet) R.drawable.ic_female_pet_unselected
        else R.drawable.ic_female_unselected
        val femaleGender = findGender("female", PMMConfig.getInstance().isProfileConfigFlagEnabled(), this)
        val isFemale = femaleGender != null && patient?.gender.equals(femaleGender.key, true)
        if (!isFemale) {
            gender = genderMale?.key
        } else {
            gender = femaleGender?.key
        }
        if (isFemale) {
            setupGenderBoxes(
                passiveMale,
                activeFemale,
                PatientBoxType.UNSELECTED_BLOCKED,
                PatientBoxType.SELECTED_BLOCKED,
                isPet
            )
        } else {
            setupGenderBoxes(
                activeMale,
                passiveFemale,
                PatientBoxType.SELECTED_BLOCKED,
                PatientBoxType.UNSELECTED_BLOCKED,
                isPet
            )
        }
    }

    private fun hasUpdatedNumber() = !updatedNumber.isNullOrEmpty()

    /**
     * After an email edit the typed text wins if non-empty; otherwise the stored email is used. An
     * empty result leaves the field untouched.
     */
    private fun setEmailFromPatient(patient: Patient) {
        val rawEmail = if (hasChangeEmail)
            binding?.emailEdit?.text.takeIf { !it.isNullOrEmpty() }?.toString()
                ?: patient.email
        else patient.email
        val emailToShow = rawEmail?.takeIf { it.isNotEmpty() }
        if (emailToShow != null) {
            binding?.emailEdit?.setText(emailToShow)
            binding?.emailEdit?.let { moveCursorToEnd(it) }
        }
    }

    /**
     * Disables the relation row and greys it out; the relationET click listener also checks
     * isInsuranceGenderDisabled before opening the picker.
     */
    private fun disableRelationInput() {
        binding?.relationContainer?.isEnabled = false
        binding?.relationET?.isEnabled = false
        binding?.relationContainer?.background = ContextCompat.getDrawable(
            this,
            R.drawable.bg_rectangle_grey_f0f0f0_border_d8d8d8_radius_4
        )
    }

    /**
     * Places the caret after the last character; a null text places it at 0.
     */
    private fun moveCursorToEnd(editText: EditText) {
        editText.setSelection(editText.text?.length ?: 0)
    }

    /**
     * Treats the keyboard as open when the window's root view is more than 200 dp taller than the
     * edit_patient view, and hides the bottom buttons meanwhile. Example: at density 2.0 the
     * threshold is 400 px, so a 1,800 px window over 1,300 px of content counts as open. An
     * earlier listener is removed first so re-registering never stacks them.
     */
    private fun registerKeyboardListener() {
        val rootView = findViewById<View>(R.id.edit_patient)!!
        globalLayoutListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Hide the bottom buttons while the soft keyboard takes up the screen
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (rootView.rootView.height - rootView.height > dpToPx(this@EditPatientsActivity, 200f)) {
                binding?.bottomButtonContainer?.visibility = View.GONE
            } else {
                binding?.bottomButtonContainer?.visibility = View.VISIBLE
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * True when the patient has no DOB or its gender is null, empty or unknown in any case; it
     * also holds when no patient is loaded.
     */
    private fun isGenderUnknown(): Boolean =
        patient?.dob == null || patient?.gender == null || patient?.gender?.isEmpty() == true ||
                patient?.gender.equals("unknown", true)

    /**
     * An empty or null pickedDob fails before isValidDob is called, so the non-null assertion
     * holds.
     */
    private fun isDobValid(): Boolean {
        return pickedDob?.isNotEmpty() == true &&
                editPatientViewModel.isValidDob(pickedDob!!)
    }

    /**
     * Flips the ID section and its arrow; opening it scrolls the form to the bottom after the next
     * layout pass so the section is in view.
     */
    private fun toggleIdDetails() {
        if (binding?.idDetailsLayout?.visibility == View.VISIBLE) {
            binding?.idDetailsLayout?.visibility = View.GONE
            binding?.tvIdDetails?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_down_filled, 0
            )
        } else {
            binding?.idDetailsLayout?.visibility = View.VISIBLE
            binding?.tvIdDetails?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_up_filled, 0
            )
            // Scroll to show the expanded content
            binding?.dataContainer?.post {
                scrollDataToBottom(this)
            }
        }
        showMandatoryIdDetails()
    }

    /**
     * Keeps a name typed before a reload, else uses the stored one. A non-empty updatedNumber
     * means this bind follows a saved number change: the toast is shown, the stored name replaces
     * any typed one, and updatedNumber becomes null so the next bind behaves normally.
     */
    private fun bindPatientName(patient: Patient) {
        val fullName = if (hasChangeFullName && !binding?.fullnameEdit?.text.isNullOrEmpty()) {
            binding?.fullnameEdit?.text.toString()
        } else {
            patient.fullName
        }
        binding?.fullnameEdit?.setText(fullName)
        binding?.fullnameEdit?.let { moveCursorToEnd(it) }
        if (!TextUtils.isEmpty(updatedNumber)) {
            val message = getResources().getString(R.string.mnp_toast_message)
            showToast(message)
            binding?.fullnameEdit?.setText(patient.fullName)
            binding?.fullnameEdit?.let { moveCursorToEnd(it) }
            updatedNumber = null
            AnalyticsLogger.getInstance().logPhoneChangeSuccess()
        }
    }

    /**
     * Reopens the change-phone sheet through onBottomSheetDismissed; the duplicate-number sheet
     * uses it as its first action.
     */
    private fun retryPatientLoad(activity: EditPatientsActivity) {
        activity.onBottomSheetDismissed()
    }

    private fun scrollDataToBottom(activity: EditPatientsActivity) {
        activity.binding?.dataContainer?.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Hides the change link when there is no phone or Flores finds no supported country with
     * number portability for it; otherwise a tap starts the linked-services check.
     */
    private fun setupNumberChange(patient: Patient) {
        if (patient.phone == null) {
            binding?.numberChange?.visibility = View.GONE
        } else {
            val phone = Objects.requireNonNull(patient.phone)
            val phoneSupportedCountry = Flores.findSupportedCountry(applicationContext, phone)
            if (phoneSupportedCountry == null || !phoneSupportedCountry.portabilityEnabled) {
                binding?.numberChange?.visibility = View.GONE
            } else {
                binding?.numberChange?.setOnClickListener { view ->
                    onNumberChangeClicked(this, view)
                }
            }
        }
    }

    private fun runSheetAction(activity: EditPatientsActivity) {
        activity.initiateHelpActivity()
    }

    /** Applies the gender selection and updates related UI/validation state. */
    private fun setGenderSelection(isMale: Boolean) {
        // A null Gender stores a null key, which isFormComplete treats as no gender. The
        // one-argument updateGenderSelection leaves both boxes tappable.
        val selectedGender = if (isMale) genderMale else genderFemale
        gender = selectedGender?.key
        updateGenderSelection(isMale)
        updateSubmitState()
        if (isSelfProfileNotCompleted && isFormComplete()) {
            if (patient?.id != null && !isBasicDetailsFilledForIDSection) {
                saveProfile()
            }
        }
    }

    /**
     * Shows the spinner in place of the link and marks the request so observeLinkedServices opens
     * a sheet with the reply.
     */
    private fun onNumberChangeClicked(activity: EditPatientsActivity, view: View) {
        activity.showNumberChangeProgress()
        activity.isNumberChangeRequested = true
        activity.editPatientViewModel.onChangeNumberClicked()
    }

    /**
     * With a PATIENT_ID extra the profile loads at once; otherwise the current patient is fetched
     * first and its id is written back into the intent, which later reads of PATIENT_ID such as
     * delete and analytics depend on. A failed fetch or missing id shows a toast and closes the
     * screen. Calculator data and linked services are requested on both paths.
     */
    private fun loadPatientData() {
        val patientId = intent.getStringExtra(Constant.PATIENT_ID)
        val loadPatientForSelf = !TextUtils.isEmpty(patientId)
        if (loadPatientForSelf) {
            showSubmitProgress()
            editPatientViewModel.loadPatient(patientId!!)
        } else {
            showSubmitProgress()
            PatientManagement.fetchCurrentPatient(object : PMMCallback<Patient, UCError> {
                override fun onError(ucError: UCError) {
                    showServerError()
                }

                override fun onSuccess(patient: Patient?) {
                    val patientId = patient?.id
                    if (patientId.isNullOrEmpty()) {
                        showServerError()
                    } else {
                        intent.putExtra(Constant.PATIENT_ID, patientId)
                        editPatientViewModel.loadPatient(patientId)
                    }
                }
            })
        }
        editPatientViewModel.fetchCalcData()
        editPatientViewModel.fetchLinkedServices()
    }

    /** Builds the ViewModel factory used by [Lazy]-based view-model property delegates. */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return BaseViewModelFactory {
            buildEditPatientViewModel()
        }
    }

    /**
     * Returns true, which lets applyKtpVerifiedState enable the DOB field and bindPatient draw its
     * normal border, unless an insurance is linked, the insurance DOB lock is set and the patient
     * has a DOB and a known gender. Example: linked insurance, lock on and gender female give
     * false.
     */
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
        PMMConfig.getInstance().actionExecutorProtocol.executeSync<Any?>(
            PatientManagementActionTypes.REDIRECT_TO_PROFILE_TAB,
            Bundle()
        )
    }

    /**
     * Opens at most one change-phone sheet at a time, passing the current phone as currentNumber;
     * openPhoneChangeActivity here only records a page-view event.
     */
    private fun showChangePhoneNumberSheet() {
        if (changePhoneNumber?.isVisible == true) {
            return
        }
        changePhoneNumber = ChangePhoneNumberBottomSheet()
        changePhoneNumber?.show(supportFragmentManager, "changePhoneNumber")
        val bundle = Bundle().apply {
            putString("currentNumber", patient?.phone)
        }
        changePhoneNumber?.arguments = bundle
        openPhoneChangeActivity()
    }

    /**
     * Hides the cannot-delete notice and shows the delete button unless the patient
     * is the self profile.
     */
    private fun handleNoClawbackAmount() {
        binding?.cannotDeleteContainer?.visibility = View.GONE
        binding?.deleteButtonContainer?.visibility =
            if (!isSelfRelation(patient)) View.VISIBLE else View.GONE
    }

    /**
     * Self profiles always pass; any other patient needs a non-empty pickedRelation.
     */
    private fun hasRelationChange(): Boolean {
        if (isSelfRelation(patient)) return true
        if (!TextUtils.isEmpty(pickedRelation)) {
            return true
        }
        return false
    }

    /**
     * Shows the in-layout toast bar and hides it again after 3,000 ms through delayOnLifeCycle.
     */
    private fun showToast(message: String) {
        binding?.toastLayoutRoot?.visibility = View.VISIBLE
        binding?.toastText?.text = message
        binding?.toastLayoutRoot?.delayOnLifeCycle(3000L) {
            hideToast(this@EditPatientsActivity)
        }
    }

    /**
     * Calls loadPatientDetails only for a patient with an id.
     */
    private fun fetchPatientDetails(patient: Patient) {
        patient.id?.let { editPatientViewModel.loadPatientDetails(it) }
    }

    /** Returns the patient's selected gender key, preferring the user-picked value after a change. */
    private fun resolveGender(patient: Patient): String? {
        return if (hasChangeGender && !gender.isNullOrEmpty()) gender else patient.gender
    }

    private fun hideToast(activity: EditPatientsActivity) {
        activity.binding?.toastLayoutRoot?.visibility = View.GONE
    }

    /**
     * Closes with the slide-out animation: API 34 and newer use overrideActivityTransition, older
     * versions the deprecated overridePendingTransition, both right after finish().
     */
    private fun finishWithTransition() {
        finish()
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
        // These literals must stay equal to the KEY_ constants written in onSaveInstanceState.
        // gender, pickedDob and updatedNumber default to empty strings, pickedRelation to null.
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
        when {
            // Checks run in order and the first contained text wins; a message matching none of
            // them gets the generic server error.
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
        // Ignores rapid repeat taps. The picker opens on the field's current date, or on 01
        // January 1990 when it is empty, parsed as d MMMM yyyy, so the DOB field text must stay in
        // that format. onDateSelected also receives passport expiry picks while
        // passPortExpiryDateListener is set.
        if (!CommonUtils.isDoubleClick()) {
            hideKeyboard()
            val datePicker = DatePickerBottomSheet.Builder()
                .setSelectedDate(if (TextUtils.isEmpty(binding?.dobEdit?.text.toString())) "01 January 1990" else binding?.dobEdit?.text.toString())
                .setSelectedDateFormat("d MMMM yyyy")
                .build()
            datePicker.show(supportFragmentManager, TAG)
        }
    }

    /** Requests the relation picker, seeded with the currently picked relation. */
    private fun showRelationPicker() {
        // trySend on the buffered channel does not block; the pick comes back through the host's
        // onRelationSelected handler.
        sheetRequests.trySend(
            EditPatientsSheet.RelationPicker(
                RelationPickerSeed.Argument(pickedRelation)
            )
        )
    }

    /** Populates DOB field from patient data or user picks. */
    private fun bindDateOfBirth(patient: Patient) {
        // Picks the DOB source. Example: after a pick, hasChangeDob is true and pickedDob holds
        // the API date, so the field shows TimeUtil.toViewDateFormat of it; without a pick, dob is
        // patient.dob and the view model formats it, with the calculator format in English.
        // pickedDob then takes that value, so an empty stored DOB with no pick leaves field and
        // pickedDob as they were.
        var dob: String? = pickedDob
        if (!hasChangeDob || pickedDob.isNullOrEmpty()) {
            dob = patient.dob
        }
        if (!dob.isNullOrEmpty()) {
            val dobValue = if (hasChangeDob && !pickedDob.isNullOrEmpty()) {
                TimeUtil.toViewDateFormat(pickedDob!!)
            } else if (isEnglishVersion()) {
                editPatientViewModel.formatCalculatorDob(patient)
            } else {
                editPatientViewModel.formatDob(patient)
            }
            binding?.dobEdit?.setText(dobValue)
            pickedDob = dob
        }
    }

    /** Wires focus-change handlers for DOB, email, and full name fields. */
    private fun setupFocusListeners() {
        // Focusing the DOB field opens the picker instead of the keyboard; email focus puts the
        // caret at the end and shows the keyboard; name focus only moves the caret.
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

    /**
     * A single true flag counts, the KK and passport tab flags included; the back handler and
     * updateSubmitState both use this.
     */
    private fun hasAnyChanges(): Boolean {
        return hasChangeFullName ||
                hasChangeEmail ||
                hasChangeDob ||
                hasChangeWeight ||
                hasChangeHeight ||
                hasIdDocumentTabChanges() ||
                hasChangeRelation ||
                hasChangeGender
    }

    /**
     * Neutral box border: 3 px stroke in color_d8d8d8 with 10 px corners; GradientDrawable takes
     * both in pixels.
     */
    private fun applyRoundedBorder(layout: ConstraintLayout) {
        val border = GradientDrawable()
        border.setStroke(3, ContextCompat.getColor(this, R.color.color_d8d8d8))
        border.cornerRadius = 10f
        layout.background = border
    }

    private fun onDobFocusChanged(activity: EditPatientsActivity, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            activity.hideKeyboard()
            activity.showDatePicker()
        }
    }

    /**
     * Same shape as applyRoundedBorder but stroked in color_e0340b to mark an invalid field.
     */
    private fun applyErrorBackground(layout: ConstraintLayout) {
        val gradientDrawable =
            GradientDrawable().apply {
                setStroke(3, ContextCompat.getColor(this@EditPatientsActivity, R.color.color_e0340b))
                cornerRadius = 10f
            }
        layout.background = gradientDrawable
    }

    /**
     * Merges the form into a copy of the loaded patient. DOB is pickedDob after a pick, else the
     * stored DOB, or pickedDob when none is stored; an empty email keeps the stored one; a
     * verified new number replaces the phone field; non-self patients send pickedRelation, self
     * ones SELF. When genderForRelation returns a gender it overwrites gender before the copy, and
     * the ID fragments are told to clear their details first.
     */
    private fun buildPatientFromForm(): Patient? {
        if (!ensurePatientLoaded()) return null

        val fullname = formatFullName()
        val dob = if (patient?.dob == null) pickedDob else patient?.dob
        val dateOfBirth = if (hasChangeDob) pickedDob else dob

        val email =
            binding?.emailEdit
                ?.text
                .toString()
                .trim()
        val phone = if (hasUpdatedNumber()) updatedNumber else binding?.editPhone?.text.toString()
        val relation = if (isSelfRelation(patient)) "SELF" else pickedRelation
        val updatedEmail = if (TextUtils.isEmpty(email)) patient?.email else email
        if (relation != null) {
            if (genderForRelation(relation) != null) {
                gender = genderForRelation(relation)
            }
        }
        clearIdDocumentDetails()
        var namePair =
            CommonUtils.splitFullName(fullname)
        // A single-part name gets a blank second part
        if (namePair.second.isEmpty()) {
            namePair = Pair(namePair.first, " ")
        }
        // The gender is the one picked on this form, and a ticked consent box gives consent. Every
        // other document and medical field is copied from the loaded patient.
        return Patient(
            patient?.id,
            namePair.first,
            namePair.second,
            fullName = fullname,
            gender = gender,
            dob = dateOfBirth,
            height = patient?.height,
            weight = patient?.weight,
            relation = relation,
            email = updatedEmail,
            phone = phone,
            nikNumber = patient?.nikNumber,
            calculatorData = patient?.calculatorData,
            ktpStatus = patient?.ktpStatus,
            kkNik = patient?.kkNik,
            kkNumber = patient?.kkNumber,
            kkUrl = patient?.kkUrl,
            passportNumber = patient?.passportNumber,
            passportExpiryDate = patient?.passportExpiryDate,
            passportUrl = patient?.passportUrl,
            kkUpdatedAt = patient?.kkUpdatedAt,
            passportUpdatedAt = patient?.passportUpdatedAt,
            selfie = patient?.selfie,
            consent = if (binding?.cbConsent?.isChecked == true) "true" else patient?.consent,
            bmi = patient?.bmi,
            patientMedical = patient?.patientMedical
        )
    }

    /**
     * Loaded transactions and errors both hide the delete spinner first; an error opens the
     * technical-issue sheet whatever its code.
     */
    private fun observeActiveTransactions() {
        editPatientViewModel.activeTransactions.observe(this) { onActiveTransactionsLoaded(this, it) }
        editPatientViewModel.transactionError.observe(this) { onUCError(this, it) }
    }

    /**
     * Binds a freshly loaded patient. Order matters: consent visibility is set before
     * setTermsAndPrivacySpans, which picks its text view from it; applyKtpVerifiedState runs
     * before applyPatientGender, which then skips verified profiles; the name and email setters
     * fire their watchers with patient already set. isIDDetailsMandatory is re-read and forced
     * false for a verified KTP before setupScreenForEdit chooses the layout.
     */
    private fun bindPatient(patient: Patient) {
        patient.id?.let { com.quadevel.androidcommons.Injection.setActivePatientId(it) }
        updateConsentVisibility(patient)
        fetchPatientDetails(patient)
        isIDDetailsMandatory = intent.getBooleanExtra(Constant.IS_ID_DETAILS_MANDATORY, false) == true
        val maleLabel =
            findGender(
                "male",
                PMMConfig.getInstance().isProfileConfigFlagEnabled(),
                this
            )
        val femaleLabel =
            findGender(
                "female",
                PMMConfig.getInstance().isProfileConfigFlagEnabled(),
                this
            )
        // The name border is drawn only when the field already has text and the DOB border only
        // while the field stays editable; the phone box is always grey.
        if (!TextUtils.isEmpty(binding?.fullnameEdit?.text)) {
            binding?.fullNameTextInput?.let { applyRoundedBorder(it) }
        }
        if (isInsuranceDobLocked()) {
            binding?.dobTextInput?.let { applyRoundedBorder(it) }
        }
        binding?.nikContainer?.let { applyRoundedBorder(it) }
        binding?.mobileHint?.let { setDisabledBackground(it) }
        binding?.emailTextInput?.let { applyRoundedBorder(it) }
        applyKtpVerifiedState(patient)
        val termsUrl =
            Flores.getLoginConfiguration()?.supportUrls?.tncUrl ?: ""
        val privacyUrl =
            Flores.getLoginConfiguration()?.supportUrls?.pPUrl
                ?: ""
        setTermsAndPrivacySpans(termsUrl, privacyUrl)

        applyPatientGender(patient, maleLabel, femaleLabel)
        editPatientViewModel.fetchCalcData()

        // Non-self patients hide the contact section and show the relation row.
        if (!isSelfRelation(patient)) {
            binding?.contactDetailsLayout?.visibility = View.GONE
            binding?.relationContainer?.visibility = View.VISIBLE
            binding?.relationTitle?.visibility = View.VISIBLE
        }
        updateDeleteButtonVisibility()
        bindPatientName(patient)
        binding?.editPhone?.setText(patient.phone)
        setEmailFromPatient(patient)
        bindDateOfBirth(patient)
        // The DOB field takes no typing; it is set only through the picker.
        binding?.dobEdit?.keyListener = null
        hideLinkedServicesLoading()
        setupNumberChange(patient)
        binding?.tvDeleteSubmit?.setOnClickListener { onDeleteClicked(this, patient, it) }
        if (ktpVerified) {
            isIDDetailsMandatory = false
        }
        setupScreenForEdit(isIDDetailsMandatory == false)
    }

    /**
     * Trims the typed name, upper-cases the first character and lower-cases the rest in the
     * default locale. Example: aNNa LEE becomes Anna lee. An empty field gives an empty string.
     */
    private fun formatFullName(): String =
        binding?.fullnameEdit?.text
            ?.toString()
            ?.trim()
            ?.let { name ->
                if (name.isEmpty()) {
                    ""
                } else {
                    name.first().uppercaseChar() + name.substring(1).lowercase(Locale.getDefault())
                }
            }
            ?: ""

    private fun hasIdDocumentTabChanges(): Boolean = hasKKTabChanges || hasPassPortTabChanges

    /**
     * Prefers a relation picked before a reload over the stored one and looks for its key,
     * case-insensitively, among the configured relation options. On a match the display text is
     * shown, pickedRelation takes the value and updateGenderUI applies any relation-implied gender
     * without clearing the member's own; with no match nothing changes.
     */
    private fun selectRelationFromPatient() {
        val relationToSelect: String? =
            if (hasChangeRelation && !pickedRelation.isNullOrEmpty()) {
                pickedRelation
            } else {
                patient?.relation
            }
        for (relation in relationOptions(
            PMMConfig.getInstance().isProfileConfigFlagEnabled(),
            this
        )) {
            if (relation.key.equals(relationToSelect, ignoreCase = true)) {
                binding?.relationET?.setText(
                    CommonUtils.formatDisplayText(relation.displayString))
                pickedRelation = relationToSelect
                relationToSelect?.let {
                    updateGenderUI(it)
                }
                break
            }
        }
    }

    /**
     * Back with unsaved changes opens the leave sheet and stays; onLeaveConfirmed closes the
     * screen later. Otherwise, with mandatory ID details, the patient id and lab-source flag are
     * returned as RESULT_OK before closing with the slide-out animation.
     */
    private fun registerBackPressHandler() {
        addBackPressCallback {
            hideKeyboard()

            if (hasAnyChanges()) {
                ProfileLeaveBottomSheet().show(supportFragmentManager, null)
                return@addBackPressCallback
            }

            if (isIDDetailsMandatory) {
                val intent =
                    Intent().apply {
                        putExtra(Constant.PATIENT_ID, patient?.id)
                        putExtra("IS_LAB_SOURCE", isLabSource)
                    }
                setResult(Activity.RESULT_OK, intent)
            }

            finish()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    com.quadevel.androidcommons.R.anim.no_anim, // enter animation
                    com.quadevel.androidcommons.R.anim.slide_out
                )
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition( // Changes the animation between two activities
                    com.quadevel.androidcommons.R.anim.no_anim,
                    com.quadevel.androidcommons.R.anim.slide_out
                )
            }
        }
    }

    private fun observeCalculatorData() {
        editPatientViewModel.calculatorData.observe(this) { onCalculatorDataLoaded(this, it) }
    }

    /**
     * Used when the current patient cannot be fetched: the toast is followed by closing the
     * screen.
     */
    private fun showServerError() {
        hideLoading()
        Toast.makeText(this, getString(R.string.server_error_text), Toast.LENGTH_SHORT).show()
        finishWithTransition()
    }

    /**
     * Builds one line: leading text, privacy link, middle text and terms link, joined by single
     * spaces. Example: lengths 20, 14, 3 and 16 put the privacy span at 21 to 35 and the terms
     * span at 40 to 56. The leading text and target view depend on tvPrivacyPolicy's visibility,
     * so consent visibility must be set first. An empty URL makes the tap do nothing.
     */
    private fun setTermsAndPrivacySpans(
        termsAndConditionsUrl: String,
        privacyPolicyUrl: String
    ) {
        val leadingPart =
            if (binding?.tvPrivacyPolicy?.visibility ==
                View.VISIBLE
            ) {
                getString(R.string.pmm_message_term_of_service_provided)
            } else {
                getString(R.string.pmm_message_term_of_service)
            }
        val linkPrivacyPolicy =
            getString(com.quadevel.flores.R.string.fl_message_term_of_service_action2)
        val midPart = getString(com.quadevel.flores.R.string.fl_message_term_of_service_part2)
        val linkTerms = getString(R.string.pmm_message_term_of_service_actions)

        val fullText =
            "$leadingPart $linkPrivacyPolicy $midPart $linkTerms"
        val spannable = SpannableStringBuilder(fullText)

        val privacyStart = leadingPart.length + 1
        val privacyEnd = privacyStart + linkPrivacyPolicy.length

        val termsStart = privacyEnd + 1 + midPart.length + 1
        val termsEnd = termsStart + linkTerms.length

        val privacyPolicySpan =
            object : ClickableSpan() {
                override fun onClick(v: View) {
                    navigateToUrl(getString(com.quadevel.flores.R.string.title_privacy_and_policy),
                        privacyPolicyUrl
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    applyLinkTextStyle(ds)
                }
            }

        val termsSpan =
            object : ClickableSpan() {
                override fun onClick(v: View) {
                    navigateToUrl(getString(com.quadevel.flores.R.string.title_terms_and_conditions),
                        termsAndConditionsUrl
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    applyLinkTextStyle(ds)
                }
            }

        spannable.setSpan(
            privacyPolicySpan,
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            termsSpan,
            termsStart,
            termsEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvTos =
            if (binding?.tvPrivacyPolicy?.visibility ==
                View.VISIBLE
            ) {
                binding?.tvPrivacyPolicy
            } else {
                binding?.tvPrivacyPolicy1
            }
        tvTos?.highlightColor = Color.TRANSPARENT
        tvTos?.text = spannable
        tvTos?.movementMethod = LinkMovementMethod.getInstance()
        // Autofill is switched off for the terms line; the attribute exists from API 26.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            tvTos?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }
    }

    /**
     * Delete is shown only for non-self patients when the profile configuration enables it; a
     * missing configuration or flag hides it.
     */
    private fun updateDeleteButtonVisibility() {
        var isDeleteEnabled: Boolean? = false
        if (PMMConfig.getInstance().profileConfiguration != null) {
            isDeleteEnabled =
                PMMConfig.getInstance().profileConfiguration?.deleteProfileConfiguration?.enableDeleteProfile
        }
        binding?.deleteButtonContainer?.visibility =
            if (!isSelfRelation(patient) && isDeleteEnabled == true) View.VISIBLE else View.GONE
    }

    /**
     * Both observers do nothing unless shouldCheckProfileStatus() is true; an error counts as an
     * incomplete profile and a null value is ignored.
     */
    private fun observeProfileStatus() {
        editPatientViewModel.getProfileStatusData().observe(this) { value ->
            if (!editPatientViewModel.shouldCheckProfileStatus()) {
                return@observe
            }
            value?.let { setProfileStatus(it.isComplete) }
        }
        editPatientViewModel.getProfileStatusError().observe(this) {
            if (!editPatientViewModel.shouldCheckProfileStatus()) {
                return@observe
            }
            setProfileStatus(false)
        }
    }

    /**
     * Passes the result on only when a verification sheet is registered.
     */
    private fun forwardVerificationResult(intent: Intent, requestCode: Int, isFromCamera: Boolean) {
        selectVerificationMethodBottomSheet?.onActivityResultReceived(requestCode, intent, isFromCamera)
    }

    /**
     * Skipped for a verified KTP, whose gender applyKtpVerifiedState already showed blocked, and
     * when the male Gender is missing. The gender shown is the picked one after a change, else the
     * stored one, with pet icons when the relation is a pet relation.
     */
    private fun applyPatientGender(patient: Patient, gender: Gender?, otherGender: Gender?) {
        if (!ktpVerified && gender != null) {
            val isPet = editPatientViewModel.isPatientPetRelation(pickedRelation ?: patient.relation)
            val maleDrawable =
                if (isPet) R.drawable.ic_male_pet_unselected else R.drawable.ic_male_unselected
            val femaleDrawable =
                if (isPet) R.drawable.ic_female_pet_unselected else R.drawable.ic_female_unselected
            applyGender(resolveGender(patient) ?: "", gender, otherGender, maleDrawable, femaleDrawable, isPet)
        }
    }

    /**
     * Tappable variant used after a user pick: the chosen box is selected but neither is blocked.
     * Icons follow the pet check on the picked or stored relation.
     */
    private fun updateGenderSelection(isMaleSelected: Boolean) {
        if (binding != null) {
            val isPet = editPatientViewModel.isPatientPetRelation(pickedRelation ?: patient?.relation)
            val maleSelected = if (isPet) R.drawable.ic_male_pet_selected else R.drawable.ic_male_selected
            val maleUnselected = if (isPet) R.drawable.ic_male_pet_unselected else R.drawable.ic_male_unselected
            val femaleSelected = if (isPet) R.drawable.ic_female_pet_selected else R.drawable.ic_female_selected
            val femaleUnselected =
                if (isPet) R.drawable.ic_female_pet_unselected else R.drawable.ic_female_unselected
            if (isMaleSelected) {
                setupGenderBoxes(
                    maleSelected,
                    femaleUnselected,
                    PatientBoxType.SELECTED_UNBLOCKED,
                    PatientBoxType.UNSELECTED_UNBLOCKED,
                    isPet
                )
                return
            }
            setupGenderBoxes(
                maleUnselected,
                femaleSelected,
                PatientBoxType.UNSELECTED_UNBLOCKED,
                PatientBoxType.SELECTED_UNBLOCKED,
                isPet
            )
        }
    }

    /**
     * A positive clawback total hides the number-change controls for a self profile and, for any
     * other patient, replaces the delete button with the cannot-delete notice. A null or zero
     * total, or an error, hides the notice and shows delete for non-self patients; a self profile
     * also gets its change link back.
     */
    private fun observeClawbackAmount() {
        editPatientViewModel.getClawbackAmountData().observe(this) { amount ->
            if (amount?.totalAmount != null && amount.totalAmount!! > 0L) {
                if (isSelfRelation(patient)) {
                    binding?.numberChange?.visibility = View.GONE
                    binding?.changeIndicator?.visibility = View.GONE
                    return@observe
                }
                showCannotDeleteState()
                return@observe
            }
            handleNoClawbackAmount()
            if (isSelfRelation(patient)) {
                binding?.numberChange?.visibility = View.VISIBLE
            }
        }
        editPatientViewModel.getClawbackAmountError().observe(this) {
            handleNoClawbackAmount()
        }
    }

    /**
     * Notifies the registered KK and passport listeners that their details are cleared; a missing
     * listener is skipped.
     */
    private fun clearIdDocumentDetails() {
        kkFilledDetailsListener?.onKkDetailsCleared()
        passportFilledDetailsListener?.onPassportDetailsCleared()
    }

    /**
     * Asks the view model which gender label the given value implies and, for male or female,
     * stores that key and shows blocked boxes. enable is true only from updateRelation; labels
     * other than the three handled are ignored.
     */
    private fun updateGenderUI(currentGender: String?, enable: Boolean = false) {
        binding?.let { binding ->
            binding.genderContainer.visibility = View.VISIBLE
            val isPet = editPatientViewModel.isPatientPetRelation(currentGender)

            val maleDrawable =
                if (isPet) R.drawable.ic_male_pet_unselected else R.drawable.ic_male_unselected

            val femaleDrawable =
                if (isPet) R.drawable.ic_female_pet_unselected else R.drawable.ic_female_unselected

            val genderLabel = editPatientViewModel.getGenderLabel(currentGender)
            when (genderLabel) {
                "male" -> {
                    gender = genderMale?.key.toString()
                    setGenderBoxesSelected(true, isPet)
                }

                "female" -> {
                    gender = genderFemale?.key.toString()
                    setGenderBoxesSelected(false, isPet)
                }

                "unselected" -> {
                    // A picked relation (enable is true) with no gender of its own clears the stored
                    // key and resets the boxes; a loaded member keeps the gender it has.
                    if (enable) {
                        gender = ""
                        setUnselectedBoxes(maleDrawable, femaleDrawable, isPet)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * The seconds are computed in floating point, so the time field carries a fraction: 12,500 ms
     * elapsed is reported as 12.5.
     */
    private fun logEditFailEvent(error: String?) {
        val injectionTime = SystemClock.elapsedRealtime() - editStartTime
        val mapData = HashMap<String, Any?>()
        mapData["member_id"] = intent.getStringExtra(Constant.PATIENT_ID)
        mapData["is_checkout"] = intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false).toString()
        mapData["edit_profile_time_spent"] = (injectionTime / 1000).toString()
        mapData["edit_profile_error_message"] = error
        mapData["edit_profile_source"] = intent.getStringExtra(Constant.SOURCE_MENU)
        Nias.trackNamedEvent(
            "edit_profile_fail",
            mapData,
            NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
        )
    }

    /**
     * Every reply calls hideLoading for the submit spinner, but services are shown only for a
     * user-requested change. Error codes go to showLinkedServicesError, which reacts only to 400.
     */
    private fun observeLinkedServices() {
        editPatientViewModel.getLinkedServiceData().observe(this) { value ->
            hideLoading()
            if (isNumberChangeRequested) {
                isNumberChangeRequested = false
                showLinkedServices(value.data)
            }
        }
        editPatientViewModel.getLinkedServiceError().observe(this) { error ->
            hideLoading()
            val code = error.code
            showLinkedServicesError(code ?: "")
        }
    }

    /**
     * Colours the link color_2f7de1 and tries the bold font, keeping the current typeface if
     * loading throws. super.updateDrawState is not called, so ClickableSpan's default link colour
     * and underline are not applied.
     */
    private fun applyLinkTextStyle(paint: TextPaint) {
        paint.color = ContextCompat.getColor(this, R.color.color_2f7de1)
        try {
            paint.typeface = loadFontOrDefault(this, com.quadevel.androidcommons.R.font.nunito_bold)
        } catch (e: Exception) {
            Timber.e(e)
            e.printStackTrace()
        }
    }

    /**
     * true gives the edit layout with the save_changes button, edit_profile title and booking
     * block hidden; false gives the complete-profile layout, which hides contact details and
     * delete and shows the toolbar and booking block.
     */
    private fun setupScreenForEdit(isEditProfile: Boolean) {
        if (isEditProfile) {
            binding?.bookingIDContainer?.visibility = View.GONE
            binding?.idDesc?.setText(R.string.id_desc)
            binding?.btnSubmit?.setText(R.string.save_changes)
            binding?.tvToolbarTitle?.text = getString(R.string.edit_profile)
        } else {
            binding?.contactDetailsLayout?.visibility = View.GONE
            binding?.bookingIDContainer?.visibility = View.VISIBLE
            binding?.idDesc?.setText(R.string.booking_id_desc)
            binding?.deleteButtonContainer?.visibility = View.GONE
            binding?.btnSubmit?.setText(R.string.continue_to_schedule_btn)
            binding?.tvToolbarTitle?.text = getString(R.string.complete_profile)
            binding?.toolbarContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Only a non-empty field updates the flag, so clearing the field keeps the last result; the
     * text is trimmed before comparing with the stored email.
     */
    private fun checkIfEmailHasChanged() {
        patient?.let { pt ->
            if (binding?.emailEdit?.text?.isNotEmpty() == true) {
                hasChangeEmail = pt.email != binding?.emailEdit?.text.toString().trim()
            }
        }
    }

    /**
     * When COMPLETE_PROFILE is false only complete_profile_success is sent; when true an
     * edit_profile_success event with member id, seconds, checkout source and type old is sent,
     * followed by a second edit_profile_success without parameters.
     */
    private fun trackEditProfileSuccess(timeSpent: Long) {
        if (!intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false)) {
            Nias.trackNamedEventForPlugins(
                "complete_profile_success",
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
        } else {
            val mapData = HashMap<String, Any?>()
            mapData["member_id"] = intent.getStringExtra(Constant.PATIENT_ID)
            mapData["edit_profile_time_spent"] = timeSpent.toString()
            when {
                intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false) -> {
                    mapData["edit_profile_source"] = "checkout"
                }

                else -> {
                    mapData["edit_profile_source"] = "profile"
                }
            }
            mapData["edit_profile_type"] = "old"
            Nias.trackNamedEvent(
                "edit_profile_success",
                mapData,
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
            Nias.trackNamedEventForPlugins(
                "edit_profile_success",
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
        }
    }

    /**
     * As with email: an empty field leaves hasChangeFullName as it was, and the trimmed text is
     * compared with the stored full name.
     */
    private fun checkIfFullNameHasChanged() {
        patient?.let {
            if (binding?.fullnameEdit?.text?.isNotEmpty() == true) {
                hasChangeFullName =
                    it.fullName != binding?.fullnameEdit?.text.toString().trim()
            }
        }
    }

    /**
     * Only records a page-view event for the change-phone screen; the sheet itself is shown by
     * showChangePhoneNumberSheet.
     */
    private fun openPhoneChangeActivity() {
        val mapData = HashMap<String, Any?>()
        mapData["pagescreen_name"] = "change_phone_number_screen"
        Nias.trackNamedEvent(
            "pagescreen_view",
            mapData,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Records the contact-support tap from the KTP-verified note.
     */
    private fun loginToCallSupport() {
        val mapData = HashMap<String, Any?>()
        mapData["pagescreen_name"] = "contact_cs_clicked"
        mapData["pagescreen_location"] = "ktp_verify_edit_profile"
        Nias.trackNamedEvent(
            "cs_call",
            mapData,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Opens the in-app web view with the URL and title; an empty or null URL does nothing.
     */
    private fun navigateToUrl(title: String?, url: String?) {
        if (TextUtils.isEmpty(url)) return
        val intent = Intent(this, WebviewActivity::class.java)
        intent.putExtra("Url", url)
        intent.putExtra("page_title", title)
        startActivity(intent)
    }

    /**
     * Handles a cancelled result. Data with duplicate set to Yes queues the duplicate-number
     * sheet; data with intial_flow true cancels this screen too and passes the same intent back;
     * no data is reported to the verification sheet as nulls.
     */
    private fun processIntentData(intent: Intent?) {
        if (intent != null) {
            checkDuplicateNumber = intent.getStringExtra("duplicate")
            if (checkDuplicateNumber != null && checkDuplicateNumber == "Yes") {
                sheetRequests.trySend(EditPatientsSheet.DuplicateNumber)
            } else {
                if (intent.getBooleanExtra("intial_flow", false)) {
                    setResult(RESULT_CANCELED, intent)
                    finish()
                }
            }
        } else {
            selectVerificationMethodBottomSheet?.onActivityResultReceived(null, null, false)
        }
    }

    /**
     * onActivityResult passes its result code here. A non-empty mySecNumber is a verified new
     * phone number and is saved at once. Otherwise the result goes to a registered verification
     * sheet: a missing resultSource or gallery counts as not from the camera, camera as from the
     * camera, and any other value is dropped.
     */
    private fun handleVerificationResult(intent: Intent, requestCode: Int) {
        val number = intent.getStringExtra("mySecNumber")
        updatedNumber = number
        if (number != null && number.length > 0) {
            Timber.d("new number is %s", updatedNumber)
            saveProfile()
            return
        }
        if (selectVerificationMethodBottomSheet != null) {
            val resultSource = intent.getStringExtra("resultSource")
            if (resultSource.isNullOrEmpty()) {
                forwardVerificationResult(intent, requestCode, false)
            } else if (resultSource == "camera") {
                forwardVerificationResult(intent, requestCode, true)
            } else if (resultSource == "gallery") {
                forwardVerificationResult(intent, requestCode, false)
            }
        }
    }

    private fun observeProfileLoad() {
        editPatientViewModel.getProfileResult()
            .observe(this) { value: UCLoadProfile.ResponseValue -> onLoadProfileSuccess(value) }
        editPatientViewModel.getProfileError()
            .observe(this) { e: UCError -> onLoadProfileError(e) }
    }

    /**
     * The NIK shown comes from the patient, then from the PATIENT_NIK extra, else is blank.
     */
    private fun updateNikText(patient: Patient) {
        if (!patient.nikNumber.isNullOrEmpty()) {
            binding?.nikText?.setText(patient.nikNumber)
        } else if (!TextUtils.isEmpty(intent.getStringExtra(Constant.PATIENT_NIK))) {
            binding?.nikText?.setText(intent.getStringExtra(Constant.PATIENT_NIK))
        } else {
            binding?.nikText?.setText("")
        }
    }

    /**
     * Any error code shows the same technical-issue sheet.
     */
    override fun showActiveTransactionsError(errorCode: String) {
        TechnicalIssueErrorBottomSheet().show(getSupportFragmentManager(), "technicalBottomSheet")
    }

    /**
     * Receives passport file picks and clear requests; setting null stops them.
     */
    fun setPassportFilledDetailsListener(listener: PassportFilledDetailsListener?) {
        passportFilledDetailsListener = listener
    }

    /**
     * The verification sheet that activity and permission results are forwarded to; onDestroy
     * drops it.
     */
    fun setSelectVerificationMethodBottomSheet(selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet?) {
        this.selectVerificationMethodBottomSheet = selectVerificationMethodBottomSheet
    }

    /**
     * Entry point for every load and reload. isBasicDetailsFilledForIDSection is fixed from the
     * current mode before binding, so a reload in incomplete self-profile mode, such as the one
     * onProfileSaved triggers after an auto-save, switches auto-save off. Each load also requests
     * active transactions.
     */
    override fun showPatientDetail(patientDetail: Patient) {
        isBasicDetailsFilledForIDSection = isSelfProfileNotCompleted
        this.patient = patientDetail
        bindPatient(patientDetail)
        selectRelationFromPatient()
        updateSubmitState()
        editPatientViewModel.fetchActiveTransactions()
    }

    /**
     * An empty list opens DeleteProfileActivity with the patient id, full name and relation;
     * otherwise ActiveTransactionBottomSheet is shown instead.
     */
    override fun showActiveTransactions(activeTransactionsApi: ActiveTransactionsApi) {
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

    /**
     * Logs the error and shows the matching sheet; an empty text is only logged.
     */
    override fun showLoadProfileError(error: String) {
        Timber.e("showError: " + error)
        if (!TextUtils.isEmpty(error)) {
            showErrorMessage(error)
        }
    }

    override fun hideTransactionsLoading() {
        binding?.deleteLoading?.hide()
        binding?.viewBlockingContainer?.visibility = View.GONE
        binding?.tvDeleteSubmit?.visibility = View.VISIBLE
    }

    /**
     * false switches to the sign-up layout (no toolbar, create-account button, consent checkbox,
     * ID section hidden) and, with mandatory ID details, turns on incomplete self-profile mode.
     * true shows the toolbar, rebuilds the tabs now that the patient is known, leaves that mode
     * and shows the ID section.
     */
    override fun setProfileStatus(profileStatus: Boolean) {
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
            populateTabs(patient, isIDDetailsMandatory)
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
        // The first action reopens the change-phone sheet, the second asks for the help screen.
        return DuplicateNumberSheetActions(
            { retryPatientLoad(this) },
            { runSheetAction(this) }
        )
    }

    /**
     * Applies the picked relation to the form.
     *
     * @param displayRelation the picked relation
     */
    fun updateRelation(displayRelation: String) {
        // The same string is looked up through findRelation for display, compared with
        // pickedRelation, stored and handed to updateGenderUI with enable true, which may set a
        // relation-implied gender or clear the old one. Picking the current relation again leaves
        // hasChangeRelation as it was.
        val selectedRelation = findRelation(
            displayRelation,
            PMMConfig.getInstance().isProfileConfigFlagEnabled(),
            this@EditPatientsActivity
        )
        val relationValue = selectedRelation?.displayString ?: ""
        binding?.relationET?.setText(CommonUtils.formatDisplayText(relationValue))
        // Track if a relation change has been made
        if (pickedRelation != displayRelation) {
            hasChangeRelation = true
            updateSubmitState()
        }
        pickedRelation = displayRelation
        updateGenderUI(displayRelation, true)
        updateSubmitState()
    }

    /**
     * Shared by the button, the auto-save paths and a verified number. Rapid repeats are dropped;
     * a missing patient or no network ends with an error sheet. The built Patient is kept in
     * modifiedProfile for onProfileSaved, and the request goes out only when it has an id.
     */
    fun saveProfile() {
        if (CommonUtils.isDoubleClick()) {
            return
        }
        val patient = buildPatientFromForm()
        if (patient == null) {
            PMMCommonUtil.showErrorBottomSheet(
                this,
                getString(R.string.server_error_header),
                getString(R.string.patient_something_went_wrong)
            )
            return
        }
        hideKeyboard()
        if (!ConnectivityUtils.isNetworkAvailable(applicationContext)) {
            PMMCommonUtil.showSimpleErrorBottomSheet(
                this,
                getString(R.string.error_message_no_connection)
            )
            return
        }
        modifiedProfile = patient
        showSubmitProgress()
        val patientId = patient.id
        if (patientId != null) {
            editPatientViewModel.updatePatient(patientId, patient)
        }
    }

    /**
     * Reverses showSubmitProgress; the blocking layer it hides is shared with the delete and
     * transactions spinners.
     */
    override fun hideLoading() {
        binding?.btnSubmitLoading?.hide()
        binding?.viewBlockingContainer?.visibility = View.GONE
        binding?.btnSubmit?.visibility = View.VISIBLE
    }

    override fun onResult(requestCode: Int, extras: Bundle?) {}

    /** The screen is driven by EditPatientViewModel; no presenter is attached to it. */
    override fun setPresenter(presenter: EditPatientContract.Presenter?) {}

    /**
     * Builds the ID tabs before the patient has loaded: without a patient only KK and passport
     * are shown. setProfileStatus rebuilds them for the loaded patient.
     */
    private fun setUpIdDetailsTabs() {
        populateTabs(patient, isIDDetailsMandatory)
    }

    /**
     * A complete ID section reports no tab error, so only the basic details decide the submit
     * state.
     */
    private fun updateIdDetailsState(isComplete: Boolean) {
        tabErrorStatus = !isComplete
        updateSubmitState()
    }

    /** Hosts the relation picker and duplicate-number sheets requested through sheetRequests. */
    @Composable
    private fun renderSheetHost(activity: EditPatientsActivity) {
        EditPatientsSheetHost(
            requests = activity.sheetRequests.receiveAsFlow(),
            onRelationSelected = EditPatientsActivityOnRelationSelected(activity),
            duplicateNumberActions = activity.createDuplicateNumberActions(),
        )
    }

    /**
     * With no linked services the change-phone sheet opens; otherwise DeLinkBottomSheet lists the
     * services.
     */
    override fun showLinkedServices(linkedService: List<LinkedServiceApi>) {
        if (linkedService.isEmpty()) {
            showChangePhoneNumberSheet()
        } else {
            DeLinkBottomSheet(linkedService).show(
                supportFragmentManager,
                "deLinkBottomSheet"
            )
        }
    }

    /**
     * Swaps the button for a spinner and covers the form with the blocking layer until
     * hideLoading.
     */
    fun showSubmitProgress() {
        binding?.btnSubmit?.visibility = View.GONE
        binding?.viewBlockingContainer?.visibility = View.VISIBLE
        binding?.btnSubmitLoading?.show()
    }

    override fun showEmptyState() {
        PMMCommonUtil.showErrorBottomSheet(this, getString(R.string.server_error_header), getString(R.string.patient_something_went_wrong))

    }

    /**
     * INVISIBLE keeps the link's space while the spinner shows; hideLinkedServicesLoading reverses
     * it.
     */
    fun showNumberChangeProgress() {
        binding?.numberChange?.visibility = View.INVISIBLE
        binding?.changeIndicator?.visibility = View.VISIBLE
        binding?.changeIndicator?.show()
    }

    /**
     * Each fragment error setter stores its flag and re-evaluates against the visible page, so a
     * report from a hidden tab matters only once that tab is shown.
     */
    fun setKkFragmentErrorStatus(isError: Boolean) {
        kkFragmentErrorStatus = isError
        updateTabErrorStatus()
    }

    fun showDeleteProgress() {
        binding?.tvDeleteSubmit?.visibility = View.GONE
        binding?.viewBlockingContainer?.visibility = View.VISIBLE
        binding?.deleteLoading?.show()
    }

    /**
     * Reached from the 999 result code and the duplicate sheet's first action; reopens the
     * change-phone sheet.
     */
    override fun onBottomSheetDismissed() {
        showChangePhoneNumberSheet()
    }

    /**
     * Used for the DOB picker and the extras prefill in initViews. A DOB pick always sets
     * hasChangeDob, even when the date fails isValidDob, but an invalid date still keeps submit
     * disabled through isDobValid. A null from toApiDateFormat skips the error check.
     */
    override fun onDateSelected(selectedDate: String) {
        // A pending passport expiry listener takes the date instead of the date of birth field
        if (passPortExpiryDateListener != null) {
            passPortExpiryDateListener!!.onExpiryDateSelected(selectedDate)
            // Cleared after one date so the next pick goes to the DOB field.
            passPortExpiryDateListener = null
            return
        }
        binding?.dobEdit?.setText(selectedDate)
        pickedDob = TimeUtil.toApiDateFormat(selectedDate)
        if (pickedDob != null && !editPatientViewModel.isValidDob(pickedDob!!)) {
            binding?.dobTextInput?.let { applyErrorBackground(it) }
            binding?.dobError?.visibility = View.VISIBLE
        } else {
            binding?.dobTextInput?.let { applyRoundedBorder(it) }
            binding?.dobError?.visibility = View.GONE
        }
        hasChangeDob = true
        updateSubmitState()
        if (isSelfProfileNotCompleted && isFormComplete() && patient?.id != null && !isBasicDetailsFilledForIDSection) {
           saveProfile()
        }
    }

    fun setKtpFragmentErrorStatus(isError: Boolean) {
        ktpFragmentErrorStatus = isError
        updateTabErrorStatus()
    }

    fun setPassportFragmentErrorStatus(isError: Boolean) {
        passportFragmentErrorStatus = isError
        updateTabErrorStatus()
    }

    /**
     * Routes a picked file to the KK listener when isKkfile is true, else to the passport listener
     * when isPassportFile is true; a missing listener drops it.
     */
    fun notifyFilledDetails(isKkfile: Boolean, isPassportFile: Boolean, file: File?) {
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

    override fun onDismiss(requestCode: Int) {
    }

    /**
     * Order: restoreState runs before loadPatientData and initViews so restored flags shape the
     * first bind; observers attach after the load request, which works because LiveData hands its
     * latest value to a new observer; the insurance lookup is last. editStartTime restarts on
     * every creation, recreation included.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editStartTime = SystemClock.elapsedRealtime().toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                com.quadevel.androidcommons.R.anim.slide_in,
                com.quadevel.androidcommons.R.anim.no_anim
            )
        } else {
            overridePendingTransition(
                com.quadevel.androidcommons.R.anim.slide_in,
                com.quadevel.androidcommons.R.anim.no_anim
            )
        }
        binding = ActivityEditPatientsBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Compose host for the bottom sheets shown over this screen
        val sheetHost = ComposeView(this)
        sheetHost.id = R.id.editPatientsSheetHost
        sheetHost.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        sheetHost.setContent {
            renderSheetHost(this@EditPatientsActivity)
        }
        addContentView(
            sheetHost,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        binding?.root?.applyImeActionListeners()
        configureWindow()
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        loadPatientData()
        setUpObservers()
        initViews(savedInstanceState == null)
        registerBackPressHandler()
        registerKeyboardListener()
        fetchInsuranceLinkStatus()
    }

    /**
     * Listeners and callbacks are detached while binding still exists; then the span text views
     * are cleared, binding is dropped and the view model released.
     */
    override fun onDestroy() {
        binding?.fullnameEdit?.removeTextChangedListener(nameWatcher)
        nameWatcher = null
        binding?.emailEdit?.removeTextChangedListener(emailWatcher)
        emailWatcher = null
        binding?.fullnameEdit?.onFocusChangeListener = null
        binding?.emailEdit?.onFocusChangeListener = null
        binding?.dobEdit?.onFocusChangeListener = null
        tabSelectedListener?.let { listener ->
            binding?.idTab?.removeOnTabSelectedListener(listener)
        }
        tabSelectedListener = null
        pageChangeCallback?.let { callback ->
            binding?.idViewpager?.unregisterOnPageChangeCallback(callback)
        }
        pageChangeCallback = null
        globalLayoutListener?.let { listener ->
            findViewById<View>(R.id.edit_patient)?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        globalLayoutListener = null
        super.onDestroy()
        binding?.tvPrivacyPolicy?.text = null
        binding?.tvPrivacyPolicy?.movementMethod = null
        binding?.tvPrivacyPolicy1?.text = null
        binding?.tvPrivacyPolicy1?.movementMethod = null
        binding = null
        editPatientViewModel.release()
        selectVerificationMethodBottomSheet = null
    }

    /**
     * Keeps the first entry the map's iterator returns, which for a HashMap with several keys is
     * not a fixed one; an empty map or no loaded patient changes nothing.
     */
    override fun showCalculatorData(data: HashMap<String, CalculatorData>) {
        if (data.isNotEmpty()) {
            patient?.calculatorData = data[data.keys.iterator().next()]
        }
    }

    /**
     * Saves the flags restoreState reads; the fragment error flags and insurance locks are not
     * among them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_GENDER, gender)
        outState.putString(KEY_PICKED_RELATION, pickedRelation)
        outState.putString(KEY_PICKED_DOB, pickedDob)
        outState.putBoolean(KEY_HAS_CHANGE_FULL_NAME, hasChangeFullName)
        outState.putBoolean(KEY_HAS_CHANGE_EMAIL, hasChangeEmail)
        outState.putBoolean(KEY_HAS_CHANGE_DOB, hasChangeDob)
        outState.putBoolean(KEY_HAS_CHANGE_WEIGHT, hasChangeWeight)
        outState.putBoolean(KEY_HAS_CHANGE_HEIGHT, hasChangeHeight)
        outState.putBoolean(KEY_HAS_CHANGE_RELATION, hasChangeRelation)
        outState.putBoolean(KEY_HAS_CHANGE_GENDER, hasChangeGender)
        outState.putBoolean(KEY_KTP_VERIFIED, ktpVerified)
        outState.putInt(KEY_TAB_POSITION, tabPosition)
        outState.putBoolean(KEY_HAS_KK_TAB_CHANGES, hasKKTabChanges)
        outState.putBoolean(KEY_HAS_PASSPORT_TAB_CHANGES, hasPassPortTabChanges)
        outState.putBoolean(KEY_IS_SELF_PROFILE_NOT_COMPLETED, isSelfProfileNotCompleted)
        outState.putBoolean(KEY_IS_BASIC_DETAILS_FILLED_FOR_ID_SECTION, isBasicDetailsFilledForIDSection)
        outState.putString(KEY_UPDATED_NUMBER, updatedNumber)
    }

    /**
     * Closes without the slide-out animation used elsewhere.
     */
    override fun onBottomSheetConfirmed() {
        finish()
    }

    fun setHasKKTabChanges(hasKkChanges: Boolean) {
        this.hasKKTabChanges = hasKkChanges
    }

    fun setHasPassPortTabChanges(hasPassportChanges: Boolean) {
        this.hasPassPortTabChanges = hasPassportChanges
    }

    fun setKkFilledDetailsListener(listener: KKFilledDetailsListener?) {
        this.kkFilledDetailsListener = listener
    }

    override fun onLeaveConfirmed() {
        finishWithTransition()
    }

    override fun hideLinkedServicesLoading() {
        binding?.numberChange?.visibility = View.VISIBLE
        binding?.changeIndicator?.hide()
        binding?.changeIndicator?.visibility = View.GONE
    }

    /**
     * RESULT_OK with data goes to handleVerificationResult, RESULT_CANCELED with or without data
     * to processIntentData, and 999 reopens the change-phone sheet; RESULT_OK without data is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleVerificationResult(data, resultCode)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            processIntentData(data)
        } else if (resultCode == 999) {
            onBottomSheetDismissed()
        }
    }

    /**
     * An empty or null message falls back to the generic error text.
     */
    fun showErrorToast(message: String?) {
        if (message != null && message.isNotEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, getString(R.string.patient_something_went_wrong), Toast.LENGTH_LONG).show()
        }
    }

    override fun showLinkedServicesError(errorCode: String) {
        if (errorCode == "400") {
            TechnicalIssueErrorBottomSheet().show(supportFragmentManager, "technicalBottomSheet")
        }
    }

    /**
     * Failure analytics follow the same COMPLETE_PROFILE split as trackEditProfileSuccess. Code
     * 5101 picks the email-already-registered texts, 5002 the invalid-email texts, anything else
     * the generic error.
     */
    override fun showSaveError(errorMessage: String, errorCode: String) {
        if (!intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false)) {
            Nias.trackNamedEventForPlugins(
                "complete_profile_fail",
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
        } else {
            logEditFailEvent(errorMessage)
        }
        AnalyticsLogger.getInstance().logProfileSaveFailed(errorMessage)

        val (title, description) = when (errorCode) {
            "5101" -> Pair(
                getString(R.string.error_title_email_already_registered),
                getString(R.string.error_description_email_already_registered)
            )
            "5002" -> Pair(
                getString(R.string.edit_email_valid_warning),
                getString(R.string.error_description_invalid_email)
            )
            else -> Pair(
                getString(R.string.server_error_header),
                getString(R.string.patient_something_went_wrong)
            )
        }

        PMMCommonUtil.showErrorBottomSheet(this, title, description)
    }

    /**
     * Ignored once finishing. With the consent group still visible, consent is saved first; then
     * the update event and success analytics go out. A number change reloads the patient and
     * closes the phone sheet; the incomplete self-profile auto-save also reloads. Otherwise edit
     * mode returns RESULT_OK with the id, or goes to the profile tab when opened from insurance,
     * and sign-up mode opens the medical form for the new account before closing.
     */
    override fun onProfileSaved(patient: Patient) {
        if (isFinishing) return

        val hasConsent = binding?.consentGroup?.visibility == View.VISIBLE && patient.id != null
        if (hasConsent) {
            val screenData = FormModuleScreenData(
                consentConfig = PatientMedicalInfoBuilder.buildConsentConfig(this, patient.id!!, false)
            )
            assessmentViewModel.saveConsent(screenData)
        }

        EventBus.getDefault().post(ProfileUpdateEvent())

        // Example: started at 5,000 ms and saved at 17,500 ms gives 12 whole seconds.
        val elapsedSeconds = (SystemClock.elapsedRealtime() - editStartTime).toLong() / 1000
        trackEditProfileSuccess(elapsedSeconds)

        val result = Intent()
        result.putExtra(Constant.PATIENT_ID, patient.id)

        // Stops here without finishing; the reload reaches bindPatientName, which shows the
        // number-change toast and clears updatedNumber.
        if (!updatedNumber.isNullOrEmpty() && patient.id != null) {
            editPatientViewModel.loadPatient(patient.id!!)

            if (changePhoneNumber?.isVisible == true) {
                changePhoneNumber?.dismiss()
            }
            return
        }

        AnalyticsLogger.getInstance().logManageProfileSaveClick(patient)
        AnalyticsLogger.getInstance().logProfileSaveSuccess(patient)
        val patientId = patient.id
        if (isSelfProfileNotCompleted && isFormComplete() && patientId != null && !isBasicDetailsFilledForIDSection) {
            editPatientViewModel.loadPatient(patientId)
            return
        }

        // A visible toolbar marks edit mode; setProfileStatus(false) hides it for sign-up.
        if (binding?.toolbarContainer?.visibility == View.VISIBLE) {
            if (isFromInsurance()) {
                redirectToProfileTab()
            } else {
                setResult(Activity.RESULT_OK, result)
                finishWithTransition()
            }
            return
        }

        AnalyticsLogger.getInstance().logProfileAdded(patient)
        if (patientId != null) {
            // The saved profile becomes the active patient before the medical form for a new
            // account opens.
            com.quadevel.androidcommons.Injection.setActivePatientId(patientId)
            val config = MedicalInfoBuilderConfig(
                context = this,
                lifecycleScope = lifecycleScope,
                patientID = patientId,
                isConsentRequired = false,
                profileType = ProfileType.NEW_ACCOUNT
            )
            PatientMedicalInfoBuilder.launchPatientMedicalForm(config)
        }
        finishWithTransition()
    }

    /**
     * When the date picker reports a dismiss, a registered passport listener is told the expiry
     * was cleared; the listener stays set.
     */
    override fun onDismiss() {
        passPortExpiryDateListener?.onExpiryDateCleared()
    }

    /**
     * An empty grant array, as for an interrupted request, counts as denied: the verification
     * sheet is dismissed and a toast is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // camera permission request
        if (requestCode == 1001) {
            val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allGranted) {
                selectVerificationMethodBottomSheet?.onCameraPermissionGranted()
            } else {
                selectVerificationMethodBottomSheet?.dismissSheet()
                Toast.makeText(this, getString(R.string.camera_permission_msg), Toast.LENGTH_LONG).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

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

        /**
         * Called from onDismiss when the date picker reports a dismiss.
         */
        fun onExpiryDateCleared()
    }

    /**
     * Callback interface for notifying when a KK file has been selected/uploaded.
     */
    interface KKFilledDetailsListener {

        /**
         * Called from notifyFilledDetails with the picked file, which may be null.
         */
        fun onKkFileSelected(kkFile: File?)

        /**
         * Called through clearIdDocumentDetails each time buildPatientFromForm builds a Patient.
         */
        fun onKkDetailsCleared()
    }

    /**
     * Callback interface for notifying when a passport file has been selected/uploaded.
     */
    interface PassportFilledDetailsListener {

        /**
         * Called from notifyFilledDetails with the picked file, which may be null.
         */
        fun onPassportFileSelected(passPortFile: File?)

        /**
         * Called through clearIdDocumentDetails each time buildPatientFromForm builds a Patient.
         */
        fun onPassportDetailsCleared()
    }

    /** The verification sheet the screen forwards permission and activity results to. */
    interface SelectedBottomSheetListener {
        fun dismissSheet()
        fun onCameraPermissionGranted()
        fun onActivityResultReceived(resultCode: Int?, data: Intent?, isFromCameraRequest: Boolean)
    }

    companion object {
        /**
         * Read in initViews for a new screen and passed to onDateSelected, so it must be date text
         * TimeUtil.toApiDateFormat accepts.
         */
        const val EXTRA_USER_DOB: String = "user_dob"

        /**
         * Prefills the name field for a new screen when non-empty.
         */
        const val EXTRA_USER_NAME: String = "user_name"

        /**
         * Instance-state keys; restoreState reads the same strings as literals, so both must
         * change together.
         */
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

        /**
         * Fragment tag for the date picker.
         */
        private val TAG: String = EditPatientsActivity::class.java.simpleName

        /**
         * Converts dp to pixels with the display density. Example: 200 dp at density 2.75 gives
         * 550 px.
         */
        fun dpToPx(context: Context, dp: Float): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        }

        private fun onUCError(
            activity: EditPatientsActivity,
            e: UCError
        ) {
            activity.hideTransactionsLoading()
            activity.showActiveTransactionsError(e.code ?: "")
        }

        private fun onEmailFocusChanged(
            activity: EditPatientsActivity,
            v: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                activity.binding?.emailEdit?.let {
                    activity.moveCursorToEnd(it)
                    KeyboardUtil.showKeyboard(activity, it)
                }
            }
        }

        private fun onRefreshRequested(activity: EditPatientsActivity) {
            activity.disableDobInput()
        }

        private fun onFullNameFocusChanged(
            activity: EditPatientsActivity,
            v: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                activity.binding?.fullnameEdit?.let {
                    activity.moveCursorToEnd(it)
                }
            }
        }

        private fun onSaveRequested(activity: EditPatientsActivity) {
            activity.updateGenderSelection()
        }

        private fun invokeDisableRelationInput(activity: EditPatientsActivity) {
            activity.disableRelationInput()
        }

        private fun onActiveTransactionsLoaded(
            activity: EditPatientsActivity,
            value: UCGetActiveTransactions.ResponseValue
        ) {
            activity.hideTransactionsLoading()
            activity.showActiveTransactions(value.data)
        }

        /**
         * Shows the delete spinner and asks for deletion of the id in the PATIENT_ID extra; the
         * passed patient is only logged, and with no extra no request is made.
         */
        private fun onDeleteClicked(
            activity: EditPatientsActivity,
            patient: Patient,
            it: View
        ) {
            activity.showDeleteProgress()
            activity.intent.getStringExtra(Constant.PATIENT_ID)?.let { patientId ->
                activity.editPatientViewModel.deletePatient(patientId)
            }
            AnalyticsLogger.getInstance().logDeleteProfileClick(patient)
        }

        private fun getBinding(activity: EditPatientsActivity) = activity.binding

        private fun getViewModel(activity: EditPatientsActivity) = activity.editPatientViewModel

        private fun getPatient(activity: EditPatientsActivity) = activity.patient

        /**
         * A null data map is ignored.
         */
        private fun onCalculatorDataLoaded(
            activity: EditPatientsActivity,
            value: UCGetCalcData.ResponseValue
        ) {
            value.data?.let { activity.showCalculatorData(it) }
        }

    }
}
