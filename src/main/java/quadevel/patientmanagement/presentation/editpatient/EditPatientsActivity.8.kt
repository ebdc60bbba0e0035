package quadevel.patientmanagement.presentation.editpatient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.extensions.applyImeActionListeners
import com.quadevel.androidcommons.utils.setupActivityWindow
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.flores.dialogs.ChangePhoneNumberBottomSheet
import com.quadevel.flores.dialogs.TechnicalIssueErrorBottomSheet
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.CalculatorData
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.MedicalInfoBuilderConfig
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.PatientMedicalInfoBuilder
import quadevel.patientmanagement.util.ProfileUpdateEvent
import java.io.File
import org.greenrobot.eventbus.EventBus

class EditPatientsActivity :
    AppCompatActivity(),
    EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener,
    DatePickerBottomSheet.IDatePickerListener,
    BottomSheetListener,
    DatePickerBottomSheet.DismissPickerListener,
    GenericBottomSheetDialogFragment.ICallback {

    private var binding: ActivityEditPatientsBinding? = null
    private var gender: String? = ""
    private var pickedRelation: String? = null
    private var pickedDob: String? = ""
    private var hasChangeFullName = false
    private var hasChangeEmail = false
    private var hasChangeDob = false
    private var hasChangeWeight = false
    private var hasChangeHeight = false
    private var hasChangeRelation = false
    private var hasChangeGender = false
    private var hasKKTabChanges = false
    private var hasPassPortTabChanges = false
    private var ktpVerified = false

    private var kkFilledDetailsListener: KKFilledDetailsListener? = null
    private var passPortExpiryDateListener: PassPortExpiryDateListener? = null
    private var updatedNumber: String? = ""
    private var patient: Patient? = null
    private var isBasicDetailsFilledForIDSection: Boolean = false
    private var isSelfProfileNotCompleted = false
    private var changePhoneNumber: ChangePhoneNumberBottomSheet? = null
    private var tabPosition = 0
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var nameWatcher: TextWatcher? = null
    private var emailWatcher: TextWatcher? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var editStartTime: Float = 0f

    /**
     * Sets up the screen in a fixed order: saved flags are restored before the patient data loads
     * and before initViews learns whether this is a fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 34 and above the transition is set through overrideActivityTransition; older
        // versions use overridePendingTransition with the same slide-in animation.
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
        // The composition is disposed when the activity's view tree lifecycle is destroyed, so the
        // sheets do not outlive the screen.
        sheetHost.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        sheetHost.setContent {
            renderSheetHost(this@EditPatientsActivity)
        }
        addContentView(
            sheetHost,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        binding?.root?.applyImeActionListeners()
        setupActivityWindow()
        // Flags must be restored before initViews, which reads them.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        loadPatientData()
        setupObservers()
        // True only on a fresh start, so the views are not reset over restored state.
        initViews(savedInstanceState == null)
        registerBackPressHandler()
        registerKeyboardListener()
        fetchUserInsuranceData()
    }

    /**
     * Listeners are detached while binding is still set, because binding is cleared further down
     * and later calls through it do nothing.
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
        // Clears the privacy texts and their movement methods so these views hold no spans or
        // click handling after destroy.
        binding?.tvPrivacyPolicy?.text = null
        binding?.tvPrivacyPolicy?.movementMethod = null
        binding?.tvPrivacyPolicy1?.text = null
        binding?.tvPrivacyPolicy1?.movementMethod = null
        binding = null
        getEditPatientViewModel().release()
        selectVerificationMethodBottomSheet = null
    }

    /**
     * Keeps one entry only. With several keys, the one taken follows HashMap iteration order. An
     * empty map leaves calculatorData as it was.
     */
    override fun showCalculatorData(data: HashMap<String, CalculatorData>) {
        if (data.isNotEmpty()) {
            patient?.calculatorData = data[data.keys.iterator().next()]
        }
    }

    /**
     * Saves only the edit flags and picked values. The patient itself is not saved; onCreate
     * reloads it through loadPatientData.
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

    interface SelectedBottomSheetListener

    interface PassportFilledDetailsListener {
        fun onPassportFileSelected(file: File?)
        fun onPassportDetailsCleared()
    }

    interface KKFilledDetailsListener {
        fun onKkFileSelected(file: File?)
        fun onKkDetailsCleared()
    }

    /**
     * Closes without the exit animation, unlike onLeaveConfirmed.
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

    interface PassPortExpiryDateListener {
        fun onExpiryDateSelected(date: String?)
        fun onExpiryDateCleared()
    }

    private var selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet? = null

    companion object {
        /**
         * Converts using the current display density, e.g. 16 dp at density 2.0 gives 32 px.
         */
        fun dpToPx(context: Context, dp: Float): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        }

        private const val KEY_GENDER = "key_gender"
        private const val KEY_PICKED_RELATION = "key_picked_relation"
        private const val KEY_PICKED_DOB = "key_picked_dob"
        private const val KEY_HAS_CHANGE_FULL_NAME = "key_has_change_full_name"
        private const val KEY_HAS_CHANGE_EMAIL = "key_has_change_email"
        private const val KEY_HAS_CHANGE_DOB = "key_has_change_dob"
        private const val KEY_HAS_CHANGE_WEIGHT = "key_has_change_weight"
        private const val KEY_HAS_CHANGE_HEIGHT = "key_has_change_height"
        private const val KEY_HAS_CHANGE_RELATION = "key_has_change_relation"
        private const val KEY_HAS_CHANGE_GENDER = "key_has_change_gender"
        private const val KEY_KTP_VERIFIED = "key_ktp_verified"
        private const val KEY_TAB_POSITION = "key_tab_position"
        private const val KEY_HAS_KK_TAB_CHANGES = "key_has_kk_tab_changes"
        private const val KEY_HAS_PASSPORT_TAB_CHANGES = "key_has_passport_tab_changes"
        private const val KEY_IS_SELF_PROFILE_NOT_COMPLETED = "key_is_self_profile_not_completed"
        private const val KEY_IS_BASIC_DETAILS_FILLED_FOR_ID_SECTION = "key_is_basic_details_filled_for_id_section"
        private const val KEY_UPDATED_NUMBER = "key_updated_number"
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
     * RESULT_OK needs non-null data to be read as a number result. RESULT_CANCELED is passed on
     * even when data is null. 999 is a custom result code that is treated as a sheet dismissal.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleNumberResult(data, resultCode)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            handleVerificationResult(data)
        } else if (resultCode == 999) {
            onBottomSheetDismissed()
        }
    }

    /**
     * A null or empty message falls back to the generic error text.
     */
    fun showErrorToast(message: String?) {
        if (message != null && message.isNotEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, getString(R.string.patient_something_went_wrong), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only error code "400" shows a sheet. Other codes show nothing.
     */
    override fun showLinkedServicesError(errorCode: String) {
        if (errorCode == "400") {
            TechnicalIssueErrorBottomSheet().show(supportFragmentManager, "technicalBottomSheet")
        }
    }

    override fun showSaveError(errorMessage: String, errorCode: String) {
        if (!intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false)) {
            Nias.trackNamedEventForPlugins(
                "complete_profile_fail",
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
        } else {
            trackEditProfileFailure(errorMessage)
        }
        AnalyticsLogger.getInstance().logProfileSaveFailed(errorMessage)

        // 5101 and 5002 get their own title and description. Any other code gets the generic
        // server error.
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
     * Takes one of four exits in order: phone number change, pending ID section, editing an
     * existing profile (toolbar shown), and otherwise a newly added profile.
     */
    override fun onProfileSaved(patient: Patient) {
        // The save can return after the screen has started finishing. In that case nothing more is
        // done.
        if (isFinishing) return

        // The null check on the id is part of hasConsent, so the id is non-null inside this block.
        val hasConsent = binding?.consentGroup?.visibility == View.VISIBLE && patient.id != null
        if (hasConsent) {
            val screenData = FormModuleScreenData(
                consentConfig = PatientMedicalInfoBuilder.buildConsentConfig(this, patient.id!!, false)
            )
            getAssessmentViewModel().updateScreenData(screenData)
        }

        EventBus.getDefault().post(ProfileUpdateEvent())

        // The Long division truncates: a gap of 1999 ms counts as 1 second.
        val elapsedSeconds = (System.currentTimeMillis() - editStartTime).toLong() / 1000
        trackEditProfileSuccess(elapsedSeconds)

        val result = Intent()
        result.putExtra(Constant.PATIENT_ID, patient.id)

        // After a phone number change the patient is fetched again, and the screen neither sets a
        // result nor finishes here.
        if (!updatedNumber.isNullOrEmpty() && patient.id != null) {
            getEditPatientViewModel().fetchPatient(patient.id!!)

            if (changePhoneNumber?.isVisible == true) {
                changePhoneNumber?.dismiss()
            }
            return
        }

        AnalyticsLogger.getInstance().logManageProfileSaveClick(patient)
        AnalyticsLogger.getInstance().logProfileSaveSuccess(patient)
        val patientId = patient.id
        // A self profile that is still incomplete, with the ID section pending and its basic
        // details not yet filled, is fetched again instead of closing the screen.
        if (isSelfProfileNotCompleted && isIdSectionPending() && patientId != null && !isBasicDetailsFilledForIDSection) {
            getEditPatientViewModel().fetchPatient(patientId)
            return
        }

        // A visible toolbar marks editing an existing profile. Only this exit returns RESULT_OK
        // with the patient id, unless the screen was opened from insurance.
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
        // Reached for a new profile: it becomes the active patient before the medical form is
        // launched for it.
        if (patientId != null) {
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
        // Finishes even when the id is null, with no result set.
        finishWithTransition()
    }

    /**
     * Dismissing the date picker clears the passport expiry date.
     */
    override fun onDismiss() {
        passPortExpiryDateListener?.onExpiryDateCleared()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // camera permission request
        if (requestCode == 1001) {
            // An empty grantResults means the request was interrupted, so it counts as denied.
            val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allGranted) {
                selectVerificationMethodBottomSheet?.onCameraPermissionGranted()
            } else {
                // On denial the verification sheet is closed and the user is told why.
                selectVerificationMethodBottomSheet?.dismissSheet()
                Toast.makeText(this, getString(R.string.camera_permission_msg), Toast.LENGTH_LONG).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
