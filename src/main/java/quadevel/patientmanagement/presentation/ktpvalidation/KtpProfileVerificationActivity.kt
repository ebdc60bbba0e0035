/*
 * Runs a KTP identity-verification screen for one patient profile: it loads the family profile
 * list through UploadKtpViewModel and shows it in a spinner. When a NIK is already known, the
 * continue button starts a VIDA liveness selfie check; otherwise it opens
 * SelectVerificationMethodBottomSheet to upload a KTP/KIA card. onCreate either binds intent
 * extras or restores saved state, then starts loading and attaches the flow collectors; onResume
 * reloads the list and calls setupViews, which rebuilds the UI from the current fields.
 * Patient-list results go to onPatientListLoaded, which sorts the list, selects a profile and
 * positions the spinner. Verification results launch ProfileVerificationResponseActivity, and a
 * cancel carrying "intial_flow" true is passed back up to the caller and closes this screen.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AdapterView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.ErrorViewCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorView
import com.quadevel.androidcommons.compose.view.ErrorViewAttributes
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.flores.Flores
import com.quadevel.flores.activity.WebviewActivity
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.adapters.KTPProfileRelationSpinnerAdapter
import quadevel.patientmanagement.data.source.PatientDataRepository
import quadevel.patientmanagement.databinding.ActivityKtpVerificationBinding
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.model.ProfileVerificationSuccessData
import quadevel.patientmanagement.presentation.editpatient.EditPatientConfig
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpViewModel.KtpVerifyDetailsResponse
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpViewModel.PatientListResponse
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PMMUtilWrapper
import id.vida.liveness.VIDAException
import id.vida.liveness.VidaLiveness
import id.vida.liveness.config.VidaFaceDetectionOption
import id.vida.liveness.config.VidaUICustomizationOption
import id.vida.liveness.dto.VidaLivenessRequest
import id.vida.liveness.listeners.VidaLivenessListener
import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections
import kotlinx.coroutines.launch
import timber.log.Timber
import com.quadevel.androidcommons.Injection as CommonInjection

/**
 * Serves as the spinner's item-selected listener (set in onPatientListLoaded) and as the callback
 * target for ErrorView retries.
 */
class KtpProfileVerificationActivity :
    AppCompatActivity(),
    AdapterView.OnItemSelectedListener,
    ErrorViewCallbacks {
    /**
     * Used both as the fragment tag for the bottom sheet and as the source reported to ErrorView.
     */
    private val TAG = KtpProfileVerificationActivity::class.java.simpleName
    private lateinit var binding: ActivityKtpVerificationBinding
    /**
     * Assigned only by selectPatient when an id matches; it supplies the profile name for the
     * upload-click analytics event.
     */
    private var selectedPatient: Patient? = null
    /**
     * Saved across recreation. When null, setupViews falls back to the globally active patient id;
     * when null or empty, onPatientListLoaded falls back to the SELF entry.
     */
    private var selectedPatientId: String? = null
    /**
     * Holds the sorted patients plus one trailing add-profile entry; this same list instance is
     * handed to the spinner adapter, so indexes match spinner positions.
     */
    private var patientList = mutableListOf<Patient>()
    /**
     * Set by selectSpinnerPosition; its name and dob go into the bottom sheet arguments.
     */
    private var patientInfo: Patient? = null
    private var phoneNumber: String? = null
    private var email: String? = null
    /**
     * After bindIntentData, a missing extra is stored as the four-letter text "null", so callers
     * test for both null and "null".
     */
    private var nik: String? = null
    private var dob: String? = null
    private var fullName: String? = null
    private var isLabSource: Boolean = false
    private var file: String? = null
    /**
     * Assigned only in restoreState, and only when the saved path still points to an existing
     * file.
     */
    private var selfieFile: File? = null
    /**
     * Passed as the selfie file name in the success data sent to the result screen.
     */
    val filename = "vida_selfie_file_name.png"
    private val targetFormat = "dd/MM/yyyy"
    private val previousFormat = "d MMMM yyyy"
    private var kTPProfileRelationSpinnerAdapter: KTPProfileRelationSpinnerAdapter? = null
    /**
     * A new instance is built on each selfie start and released in onDestroy.
     */
    private var liveNessDetection: VidaLiveness? = null
    /**
     * A non-null value marks the insurance-linking flow: it hides the spinner, adds a "source"
     * property to page-view analytics, and travels to the sheet and result screens.
     */
    var fillInsuranceData: FillInsuranceData? = null
        private set
    private val errorView: ErrorView = ErrorView()
    private var isCheckboxChecked: Boolean = false

    // Boolean flag to track if activity was restored from saved state
    private var isRestoredFromSavedState: Boolean = false

    // Boolean flag to track if loading spinner should be visible
    private var isLoadingVisible: Boolean = false

    // File path to restore selfieFile after process death
    private var selfieFilePath: String? = null

    /**
     * Created on first use, which is the loadPatientList call in onCreate. ViewModelProvider
     * returns the same instance after a configuration change, so a recreated activity reattaches
     * to the existing state.
     */
    private val viewModel: UploadKtpViewModel by lazy { createViewModel() }
    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires. It launches the add-family picker.
     */
    private val activityForResultHelper =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handlePatientPickerResult(result)
        }

    /**
     * Bundle keys for onSaveInstanceState and restoreState; each key must be identical in both
     * places.
     */
    companion object {
        // SavedState keys
        private const val KEY_SELECTED_PATIENT_ID = "key_selected_patient_id"
        private const val KEY_PHONE_NUMBER = "key_phone_number"
        private const val KEY_EMAIL = "key_email"
        private const val KEY_NIK = "key_nik"
        private const val KEY_DOB = "key_dob"
        private const val KEY_FULL_NAME = "key_full_name"
        private const val KEY_IS_LAB_SOURCE = "key_is_lab_source"
        private const val KEY_FILE = "key_file"
        private const val KEY_SELFIE_FILE_PATH = "key_selfie_file_path"
        private const val KEY_IS_CHECKBOX_CHECKED = "key_is_checkbox_checked"
        private const val KEY_IS_LOADING_VISIBLE = "key_is_loading_visible"
        private const val KEY_FILL_INSURANCE_DATA = "key_fill_insurance_data"
    }

    /**
     * Launches ProfileVerificationResponseActivity; its result is routed to handleProfileResult.
     */
    private val selectedProfileResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleProfileResult(result)
        }

    /**
     * Handles results delivered through the older startActivityForResult path. It follows the same
     * rules as handleProfileResult: a cancel with "intial_flow" true propagates and finishes;
     * anything else rebinds any returned extras and calls setupViews(true, false), which hides the
     * loading view.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The key "intial_flow" must match exactly the key written in setupBackPress and read in
        // handleProfileResult.
        if (resultCode == RESULT_CANCELED && data != null && data.getBooleanExtra("intial_flow", false)) {
            setResult(RESULT_CANCELED, data)
            finish()
        } else if (resultCode == RESULT_CANCELED && data != null && !data.getBooleanExtra("intial_flow", false)) {
            val userName = data.getStringExtra(Constant.PATIENT_NIK)
            if (!TextUtils.isEmpty(userName)) {
                bindIntentData(intent = data)
                setupViews(true, false)
            } else {
                bindIntentData(intent = data)
                setupViews(true, false)
            }
        } else if (data != null && data.hasExtra(Constant.PATIENT_NIK)) {
            bindIntentData(intent = data)
            setupViews(true, false)
        } else {
            setupViews(true, false)
        }
    }

    /**
     * called when activity first initiated
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here: binding and state must exist before setupErrorView attaches the
        // container and before any collector touches views.
        super.onCreate(savedInstanceState)
        binding = ActivityKtpVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureWindow()

        // Restore state if available
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        } else {
            bindIntentData(intent = intent)
        }

        setupBackPress()
        // The fetch starts before the collectors are attached; results reach them through the view
        // model's state flows.
        loadPatientList()
        observePatientList()
        observeKtpVerifyDetails()
        setupErrorView()
    }

    /**
     * Saves the state of views and data for recreation after process death
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps everything needed to rebuild the screen after process death, because intent extras
        // alone would lose any updates made by returned results.
        super.onSaveInstanceState(outState)

        // Save critical data
        outState.putString(KEY_SELECTED_PATIENT_ID, selectedPatientId)
        outState.putString(KEY_PHONE_NUMBER, phoneNumber)
        outState.putString(KEY_EMAIL, email)
        outState.putString(KEY_NIK, nik)
        outState.putString(KEY_DOB, dob)
        outState.putString(KEY_FULL_NAME, fullName)
        outState.putBoolean(KEY_IS_LAB_SOURCE, isLabSource)
        outState.putString(KEY_FILE, file)

        // Save selfie file path if it exists
        outState.putString(KEY_SELFIE_FILE_PATH, selfieFile?.absolutePath)

        // Save UI state
        outState.putBoolean(KEY_IS_CHECKBOX_CHECKED, binding.cbSelectForPrivacyConditions.isChecked)
        // Loading is read from the actual visibility of verificationLayout rather than from the
        // isLoadingVisible flag.
        outState.putBoolean(KEY_IS_LOADING_VISIBLE, binding.verificationLayout.visibility == VISIBLE)

        // Save Parcelable objects if they exist
        fillInsuranceData?.let {
            outState.putParcelable(KEY_FILL_INSURANCE_DATA, it)
        }
    }

    /**
     * Restores the state from a saved instance bundle
     */
    private fun restoreState(bundle: Bundle) {
        // Restore data
        selectedPatientId = bundle.getString(KEY_SELECTED_PATIENT_ID)
        phoneNumber = bundle.getString(KEY_PHONE_NUMBER)
        email = bundle.getString(KEY_EMAIL)
        nik = bundle.getString(KEY_NIK)
        dob = bundle.getString(KEY_DOB)
        fullName = bundle.getString(KEY_FULL_NAME)
        isLabSource = bundle.getBoolean(KEY_IS_LAB_SOURCE, false)
        file = bundle.getString(KEY_FILE)

        // Restore selfie file reference
        selfieFilePath = bundle.getString(KEY_SELFIE_FILE_PATH)

        // Restore UI state flags
        isCheckboxChecked = bundle.getBoolean(KEY_IS_CHECKBOX_CHECKED, false)
        isLoadingVisible = bundle.getBoolean(KEY_IS_LOADING_VISIBLE, false)

        // BundleCompat gives a typed Parcelable read that works on every API level.
        fillInsuranceData = BundleCompat.getParcelable(bundle, KEY_FILL_INSURANCE_DATA, FillInsuranceData::class.java)

        // Try to restore selfieFile from path
        selfieFilePath?.let { path ->
            val file = java.io.File(path)
            if (file.exists()) {
                selfieFile = file
            }
        }

        // Set flag to indicate we're restoring from saved state
        isRestoredFromSavedState = true
    }

    /**
     * A cancel marked with "intial_flow" means the result screen was backed out of through the
     * same back handler, so this screen also cancels and finishes, unwinding the flow.
     */
    private fun handleProfileResult(result: ActivityResult) {
        if (result.resultCode == RESULT_CANCELED && result.data != null && result.data!!.getBooleanExtra("intial_flow", false)) {
            setResult(RESULT_CANCELED, result.data)
            finish()
        } else {
            // Any extras the result screen returns (NIK, name, dob, file, lab flag) replace the
            // current ones before the UI is rebuilt.
            result.data?.let { bindIntentData(intent = it) }
            setupViews(true, false)
        }
    }

    /**
     * Runs after onCreate and after every return from another screen, so the profile list is
     * refreshed each time the screen becomes visible.
     */
    override fun onResume() {
        super.onResume()
        loadPatientList()

        // fromIntentData is false here, so updateLoadingState changes loading only when restoring
        // saved state with loading visible.
        setupViews(false, isRestoredFromSavedState)

        // Reset the restored state flag
        isRestoredFromSavedState = false
    }

    /**
     * updating profile info for phone number and email of selected(self) profile.
     */
    private fun updateSelfFromPatients() {
        // Only an entry whose relation equals "SELF" updates email and phone. If there is none, the
        // previous values stay, and setupViews may already have put the dummy email in place.
        patientList.forEach {
            if (it.relation == "SELF") {
                email = it.email
                phoneNumber = it.phone
            }
        }
    }

    private fun setupErrorView() {
        errorView.attachContainer(this, binding.errorContainer)
    }

    /**
     * Runs from onResume and from each result handler. It re-applies views, listeners and
     * analytics from the current fields, so click listeners are replaced on every call.
     */
    private fun setupViews(
        fromIntentData: Boolean,
        isRestoredFromSavedState: Boolean,
    ) {
        updateLoadingState(isRestoredFromSavedState, fromIntentData)

        updateUiForNik()
        // Without a login configuration the URL is empty, and openWebviewOf ignores empty URLs, so
        // the link then does nothing.
        setupTermsText(Flores.getLoginConfiguration()?.supportUrls?.tncUrl ?: "")

        if (selectedPatientId == null) {
            selectedPatientId = CommonInjection.getActivePatientId()
        }

        // If the list has not loaded yet, nothing matches here; onPatientListLoaded selects the
        // profile once the data arrives.
        selectPatient(selectedPatientId)

        // Filled from the intent only once; later calls keep the restored value or the value
        // already read.
        if (fillInsuranceData == null) {
            fillInsuranceData =
                intent.extras
                    ?.let {
                        // API 33 added the typed getParcelable; older devices use the deprecated
                        // call with a safe cast, yielding null on a type mismatch.
                        if (Build.VERSION.SDK_INT >= 33) {
                            it.getParcelable(Constant.FILL_INSURANCE_DATA, FillInsuranceData::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            it.getParcelable<Parcelable>(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
                        }
                    } as? FillInsuranceData
        }

        // Copies the launch intent's "is_profile_flow" flag into shared preferences on every
        // setupViews call, defaulting to false.
        SharedPreferenceUtils.create(this).putBoolean(
            "is_ktp_flow_through_profile",
            intent.getBooleanExtra("is_profile_flow", false),
        )
        // Guarantees a non-empty email for the bottom sheet; updateSelfFromPatients may overwrite
        // it later with the SELF profile's email.
        if (email.isNullOrEmpty()) {
            email = Constant.DUMMY_KTP_EMAIL
        }

        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnContinueKtp.setOnClickListener {
            /* if NIK is available from previous screen we don't need to collect data again.
               we'll ask for selfie */
            if (nik != null && nik != "null") {
                AnalyticsLogger.getInstance().logKtpSelfieInitiate()
                // We'll start Vida Liveness check for pre-filled Nik.
                startLivenessCheck()
            } else {
                // Clears the stored VIDA-error flag before a fresh upload attempt starts.
                SharedPreferenceUtils.create(this).putBoolean("IS_ERROR_OCCURRED_FROM_VIDA", false)
                trackUploadClick()
                val sheet = SelectVerificationMethodBottomSheet()
                sheet.show(supportFragmentManager, TAG)
                // The sheet receives the selected profile id, contact details, insurance data, and
                // the name and dob of patientInfo.
                Bundle().apply {
                    putString(Constant.PATIENT_ID, selectedPatientId)
                    putString(Constant.PHONE_NUMBER, phoneNumber)
                    putString(Constant.PATIENT_EMAIL, email)
                    putParcelable(Constant.FILL_INSURANCE_DATA, fillInsuranceData)
                    putString("profile_user_name", patientInfo?.fullName)
                    putString("profile_user_dob", patientInfo?.dob)
                }.also { bundle ->
                    sheet.arguments = bundle
                }
            }
        }

        // The continue button is usable only while the privacy checkbox is ticked; this applies to
        // the no-NIK layout, where the checkbox is shown.
        binding.cbSelectForPrivacyConditions.setOnClickListener {
            if (binding.cbSelectForPrivacyConditions.isChecked) {
                enableContinueButton()
            } else {
                disableContinueButton()
            }
        }

        trackPageView()

        // The selfie section is shown only when the profile configuration explicitly sets
        // shouldUploadSelfie to true; a null configuration hides it.
        binding.ktpSelfieContainer.visibility =
            if (PMMConfig.getInstance().getProfileConfiguration()?.shouldUploadSelfie == true) {
                VISIBLE
            } else {
                GONE
            }
    }

    private fun startLivenessCheck() {
        // The API and license keys come from EditPatientConfig; the listener passed to the builder
        // overrides nothing.
        val request =
            VidaLivenessRequest().also {
                it.apiKey = EditPatientConfig.vidaApiKey
                it.licenseKey = EditPatientConfig.vidaLicense
            }
        // Gives the SDK the activity through a weak reference so the SDK does not keep the
        // activity in memory.
        val activityReference = WeakReference(this)
        try {
            liveNessDetection =
                VidaLiveness
                    .VidaLivenessBuilder.newInstance(
                        activityReference,
                        request,
                        object : VidaLivenessListener {},
                    ).setDetectionOptions(VidaFaceDetectionOption.VidaFaceDetectionOptionBuilder.newInstance().build())
                    .setUICustomizationOptions(
                        VidaUICustomizationOption.VidaUICustomizationOptionBuilder.newInstance().build(),
                    ).build()
            liveNessDetection?.initialize()
            AnalyticsLogger.getInstance().logKtpSelfieTutorialView()
        } catch (vidaException: VIDAException) {
            vidaException.printStackTrace()
            showErrorView(
                null,
                ErrorCategory.SDK_ERROR,
                "startLivenessCheck(), message: ${vidaException.message}",
            )
        }
    }

    /**
     * Reports a page view to CleverTap only; "source" is added only in the insurance-linking flow.
     */
    private fun trackPageView() {
        val properties: HashMap<String, Any> = hashMapOf()
        properties["pagescreen_name"] = "ktp_verify_profile_verification"
        if (fillInsuranceData != null) {
            properties["source"] = "insurance_linking"
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP),
        )
    }

    private fun trackUploadClick() {
        val properties = hashMapOf<String, Any>()
        properties["pagescreen_name"] = "ktp_verify_profile_verification"
        properties["button_name"] = "ktp_verify_upload_ktp_clicked"
        // An empty string is sent when no profile has been matched yet.
        properties["profile_name"] = this.selectedPatient?.fullName ?: ""
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP),
        )
    }

    /**
     * Swaps the background and text color together with the enabled state so the button looks
     * active.
     */
    private fun enableContinueButton() {
        binding.btnContinueKtp.isEnabled = true
        binding.btnContinueKtp.background =
            ResourceUtil.getDrawable(this, com.quadevel.androidcommons.R.drawable.bg_primary_btn)
        binding.btnContinueKtp.setTextColor(ResourceUtil.getColor(this, R.color.white))
    }

    private fun disableContinueButton() {
        binding.btnContinueKtp.isEnabled = false
        binding.btnContinueKtp.background =
            ResourceUtil.getDrawable(this, R.drawable.bg_dark_grey_rounded_corners)
        binding.btnContinueKtp.setTextColor(
            ResourceUtil.getColor(this, R.color.text_hint_color),
        )
    }

    /**
     * Collects for the whole lifecycleScope, not only while started. Outcomes: a KTP limit error
     * shows a toast and keeps this screen; any other error opens the result screen with the error
     * and finishes this one; success refreshes the profile list and opens the result screen
     * without finishing, so its result returns here.
     */
    private fun observeKtpVerifyDetails() {
        lifecycleScope.launch {
            viewModel.ktpVerifyDetailsResponseState.collect {
                when (it) {
                    is KtpVerifyDetailsResponse.Error -> {
                        hideLoading()
                        // Matches on statusCode only; all other error codes go to the result
                        // screen.
                        if (it.ucError?.statusCode == Constant.KTP_LIMIT_REACHED) {
                            Toast
                                .makeText(
                                    this@KtpProfileVerificationActivity,
                                    resources.getString(R.string.ktp_limit_reached),
                                    Toast.LENGTH_LONG,
                                ).show()
                        } else {
                            val successData =
                                ProfileVerificationSuccessData(
                                    this@KtpProfileVerificationActivity,
                                    null,
                                    it.ucError,
                                    null,
                                    null,
                                    null,
                                    null,
                                    fillInsuranceData,
                                    isLabSource,
                                )
                            selectedProfileResultLauncher.launch(
                                ProfileVerificationResponseActivity.createIntent(successData),
                            )
                            finish()
                        }
                    }
                    is KtpVerifyDetailsResponse.Success -> {
                        hideLoading()
                        // Refetches the profile list so verified data shows up when this screen
                        // resumes.
                        viewModel.fetchPatientList(true)
                        val successData =
                            ProfileVerificationSuccessData(
                                this@KtpProfileVerificationActivity,
                                it.ktpVerifiedMessageResponse.ktpVerifiedMessage,
                                null,
                                selectedPatientId,
                                nik,
                                dob,
                                fullName,
                                fillInsuranceData,
                                isLabSource,
                                false,
                                filename,
                            )
                        selectedProfileResultLauncher.launch(ProfileVerificationResponseActivity.createIntent(successData))
                    }
                    is KtpVerifyDetailsResponse.Loading -> {
                        showLoading()
                        AnalyticsLogger.getInstance().logKtpVerifyWaitingView()
                    }
                    // A null state emits nothing to do.
                    null -> {}
                }
            }
        }
    }

    /**
     * repeatOnLifecycle stops collection when the activity drops below STARTED and restarts it on
     * return, so list updates are applied only while the screen is visible.
     */
    private fun observePatientList() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.patientListState.collect { response ->
                    when (response) {
                        is PatientListResponse.Success -> {
                            onPatientListDataAvailable(response.patientList)
                        }
                        is PatientListResponse.Error -> {
                            hideLoading()
                            val ucError = response.ucError
                            // Network failures show the no-internet view; every other failure
                            // shows a server error view with its code and message.
                            if (ErrorUtils.isNetworkError(ucError)) {
                                showError(ucError)
                            } else {
                                showErrorView(
                                    ucError,
                                    ErrorCategory.API_ERROR,
                                    "observePatientList(), error code: ${ucError?.code}, message: ${ucError?.message}",
                                )
                            }
                        }
                        null -> {}
                    }
                }
            }
        }
    }

    private fun loadPatientList() {
        viewModel.fetchPatientList(true)
    }

    /**
     * hideLoading and showLoading keep isLoadingVisible in step with the visible container,
     * loading layout and indicator.
     */
    private fun hideLoading() {
        isLoadingVisible = false
        binding.ktpViewContainer.visibility = VISIBLE
        binding.verificationLayout.visibility = GONE
        binding.loadingIndicator.hide()
    }

    private fun showLoading() {
        isLoadingVisible = true
        binding.ktpViewContainer.visibility = GONE
        binding.verificationLayout.visibility = VISIBLE
        binding.loadingIndicator.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the liveness SDK; the field is cleared so a later call cannot reuse the released
        // instance.
        liveNessDetection?.release()
        liveNessDetection = null
    }

    private fun setupBackPress() {
        // Marks the cancel with "intial_flow" true, so a caller that handles results like
        // onActivityResult or handleProfileResult here also finishes, unwinding the whole flow.
        addBackPressCallback {
            val resultIntent = Intent()
            resultIntent.putExtra("intial_flow", true)
            setResult(RESULT_CANCELED, resultIntent)
            finish()
            overridePendingTransition(
                com.quadevel.androidcommons.R.anim.no_anim,
                com.quadevel.androidcommons.R.anim.slide_out,
            )
        }
    }

    /**
     * Calling toString on a missing extra stores the text "null". For example, an intent without
     * PATIENT_NIK sets nik to "null", which updateUiForNik and the continue button treat as having
     * no NIK.
     */
    private fun bindIntentData(intent: Intent) {
        nik = (intent.getStringExtra(Constant.PATIENT_NIK) as String?).toString()
        fullName = (intent.getStringExtra(Constant.PATIENT_FULL_NAME) as String?).toString()
        dob = (intent.getStringExtra(Constant.PATIENT_DOB) as String?).toString()
        // The lab-source flag defaults to false when the extra is absent.
        isLabSource = intent.getBooleanExtra("IS_LAB_SOURCE", false)
        file = (intent.getStringExtra(Constant.PATIENT_FILE) as String?).toString()
    }

    /**
     * The factory lambda runs only when no view model exists yet for this activity.
     */
    private fun createViewModel(): UploadKtpViewModel =
        ViewModelProvider(
            this,
            BaseViewModelFactory { createUploadKtpViewModel() },
        )[UploadKtpViewModel::class.java]

    private fun createUploadKtpViewModel(): UploadKtpViewModel {
        val dataRepository: PatientDataRepository = Injection.providePatientRepository()
        return UploadKtpViewModel(dataRepository)
    }

    /**
     * A linear scan in which the last matching id wins. No match, or an empty list, leaves the
     * previous selection unchanged.
     */
    private fun selectPatient(patientId: String?) {
        if (patientList.isNotEmpty()) {
            for (patientInfo: Patient in patientList) {
                if (patientInfo.id == patientId) {
                    selectedPatient = patientInfo
                }
            }
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // An entry whose id is empty opens the add-family picker instead of becoming the
        // selection.
        if (!TextUtils.isEmpty(patientList[position].id)) {
            selectedPatientId = patientList[position].id
            kTPProfileRelationSpinnerAdapter?.setSelectedPosition(position)
            // Also stores the choice as the globally active patient, which setupViews falls back
            // to when selectedPatientId is null.
            selectedPatientId?.let { CommonInjection.setActivePatientId(it) }
            selectPatient(selectedPatientId)
        } else {
            openPatientPicker()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun openPatientPicker() {
        // Closes the open spinner popup before launching the picker screen.
        binding.profileSpinner.closeSpinner()
        val intent: Intent = PatientManagement.getAddFamilyIntent(this)
        activityForResultHelper.launch(intent)
    }

    private fun handlePatientPickerResult(result: ActivityResult) {
        // Only RESULT_OK counts. The returned id becomes the selection, and the list is reloaded
        // so the new profile appears in the spinner.
        if (result.resultCode == RESULT_OK) {
            val resultIntent = result.data
            if (resultIntent?.extras != null) {
                selectedPatientId = resultIntent.extras!!.getString(Constant.PATIENT_ID)
                selectedPatientId?.let { CommonInjection.setActivePatientId(it) }
                selectPatient(selectedPatientId)
            }
            loadPatientList()
        }
    }

    private fun onPatientListLoaded(patientInfoList: List<Patient>) {
        // The list is cleared and refilled in place because the spinner adapter holds this same
        // instance.
        patientList.clear()
        patientList.addAll(patientInfoList)

        // Sorts case-insensitively by full name, with missing names last. For example, names
        // "budi", null and "Ani" sort to "Ani", "budi", then the nameless entry.
        Collections.sort(patientList) { person1, person2 ->
            when {
                person1 == null && person2 == null -> 0
                person1?.fullName == null -> 1
                person2?.fullName == null -> -1
                else -> person1.fullName.compareTo(person2.fullName, ignoreCase = true)
            }
        }

        // Appended after sorting so the add-profile entry always stays in the last position, which
        // selectSpinnerPosition skips.
        patientList.add(PMMUtilWrapper().createAddProfilePatient(context = this))

        // disabling spinner as it's not required in the insurance linking flow.
        if (fillInsuranceData != null) {
            binding.profileSpinner.visibility = GONE
            binding.viewBarSeparator.visibility = GONE
        } else {
            kTPProfileRelationSpinnerAdapter =
                KTPProfileRelationSpinnerAdapter(
                    this,
                    binding.profileSpinner,
                )
            kTPProfileRelationSpinnerAdapter?.setPatients(patientList)
            binding.profileSpinner.adapter = kTPProfileRelationSpinnerAdapter
            binding.profileSpinner.onItemSelectedListener = this
        }

        // With no prior selection, the SELF profile is chosen; if several entries have relation
        // "SELF", the last one wins.
        if (selectedPatientId.isNullOrEmpty()) {
            for (patientInfo: Patient? in patientList) {
                if (patientInfo?.relation == "SELF") {
                    selectedPatientId = patientInfo.id
                    selectPatient(selectedPatientId)
                }
            }
        }

        // Update email and phone number from the loaded patients.
        updateSelfFromPatients()
        // Runs last, after the selection and contact details are settled.
        selectSpinnerPosition()
    }

    /**
     * It is showing the error view to show on screen.
     */
    private fun showError(ucError: UCError?) {
        binding.ktpViewContainer.visibility = GONE
        errorView.showNoInternet(
            ErrorViewAttributes(
                source = TAG,
                errorCode = ucError?.statusCode,
            ),
        )
    }

    /**
     * to select proper position on ui for selected user.
     */
    private fun selectSpinnerPosition() {
        // Skips the trailing add-profile entry by stopping one index short. For example, four
        // patients plus the add entry give a size of 5, so indexes 0 to 3 are checked; an id at
        // index 2 selects position 2. An id that is not found leaves the spinner unchanged.
        if (!TextUtils.isEmpty(selectedPatientId)) {
            var selectedPosition = 0
            val previousSize = patientList.size - 1
            for (i in 0 until previousSize) {
                val patientInfo = patientList[i]
                if (selectedPatientId == patientInfo.id) {
                    binding.profileSpinner.setSelection(selectedPosition)
                    kTPProfileRelationSpinnerAdapter?.setSelectedPosition(
                        selectedPosition,
                    )
                    this.patientInfo = patientList[selectedPosition]
                    break
                } else {
                    selectedPosition++
                }
            }
        }
    }

    private fun onPatientListDataAvailable(patientInfoList: List<Patient>?) {
        if (!patientInfoList.isNullOrEmpty()) {
            // The popup height is computed from the loaded count, before the add-profile entry is
            // appended.
            PMMUtilWrapper().applySpinnerPopupHeight(
                this,
                patientInfoList.size,
                binding.profileSpinner,
                3,
            )
            onPatientListLoaded(patientInfoList)
        } else {
            // An empty or null list is treated as missing data and replaces the content with an
            // error view.
            showErrorView(
                null,
                ErrorCategory.DATA_RECORD_NOT_FOUND_ERROR,
                "onPatientListDataAvailable(), patientInfoList is null or empty, patientInfoList: $patientInfoList",
            )
        }
    }

    private fun setupTermsText(tncUrl: String) {
        val termsText = getString(R.string.pmm_ktp_terms_and_service)
        val hyperlink = getString(R.string.pmm_message_term_of_service_action)
        val next = getString(R.string.pmm_ktp_terms_and_service_end)
        // Builds the text as termsText, a space, hyperlink, a comma and a space, then next; the
        // span offsets below depend on this exact layout.
        val message = "$termsText $hyperlink, $next"
        val spannableString = SpannableStringBuilder(message)
        // The +1 skips the space between termsText and hyperlink in the message. For example, if termsText has
        // 10 characters and hyperlink has 8, the span covers offsets 11 to 19, leaving the
        // following comma unstyled.
        val hyperlinkPrimaryStartPosition = termsText.length + 1
        val hyperlinkPrimaryEndPosition =
            (termsText.length + 1) + hyperlink.length
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    openWebviewOf(getString(com.quadevel.flores.R.string.title_terms_and_conditions), tncUrl)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    stylePrivacyLink(textPaint)
                }
            },
            hyperlinkPrimaryStartPosition,
            hyperlinkPrimaryEndPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        binding.tvPrivacyPolicy.text = spannableString
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        binding.tvPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openWebviewOf(
        pageTitle: String?,
        url: String?,
    ) {
        // Null or empty URLs are ignored, so tapping the link opens nothing.
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("Url", url)
            intent.putExtra("page_title", pageTitle)
            this.startActivity(intent)
        }
    }

    private fun stylePrivacyLink(ds: TextPaint) {
        // The link color is always applied; only the bold font can fail.
        ds.color = ContextCompat.getColor(this, R.color.colorPrimary)
        try {
            ds.typeface =
                loadFontOrDefault(this, com.quadevel.androidcommons.R.font.nunito_bold)
        } catch (exception: Exception) {
            // A failed font load is logged at debug level, and the link keeps its default
            // typeface.
            Timber.d(exception)
        }
    }

    /**
     * Updates loading visibility state based on restoration status
     */
    private fun updateLoadingState(
        isRestoredFromSavedState: Boolean,
        fromIntentData: Boolean,
    ) {
        // If coming from restoration and should show loading, show it
        if (isRestoredFromSavedState && isLoadingVisible) {
            showLoading()
        } else if (fromIntentData) {
            // If returning with intent data, hide loading
            hideLoading()
        }

        // Restore checkbox state
        if (isRestoredFromSavedState) {
            // The restored tick only changes the checkbox; updateUiForNik, which runs next, sets
            // the button state from it.
            binding.cbSelectForPrivacyConditions.isChecked = isCheckboxChecked
        }
    }

    /**
     * This overload belongs to ErrorViewCallbacks and is not the spinner's selection callback.
     */
    override fun onItemSelected(position: Int) {
        // No need to implement
    }

    override fun onRetry() {
    }

    /**
     * Brings back the content, hides the error container and refetches the list, whose result
     * rebuilds the spinner.
     */
    override fun onErrorCode(code: Int) {
        binding.ktpViewContainer.visibility = VISIBLE
        errorView.hideContainer()
        loadPatientList()
    }

    /**
     * With no NIK (null or "null"), the card-upload layout is shown with the checkbox gating the
     * button. With a NIK, the selfie layout is shown, the checkbox and terms are hidden, and the
     * button is always enabled.
     */
    private fun updateUiForNik() {
        if (nik == null || nik == "null") {
            binding.ivKtpCardVerify.visibility = GONE
            binding.ktpCardStepsContainer.visibility = VISIBLE
            binding.ktpSelfieStepsContainer.visibility = GONE
            binding.cbSelectForPrivacyConditions.visibility = VISIBLE
            binding.tvPrivacyPolicy.visibility = VISIBLE
            binding.btnContinueKtp.text = getString(R.string.btn_upload_ktp_or_kia)
            // Show continue button based on checkbox ui: initial flow
            if (binding.cbSelectForPrivacyConditions.isChecked) {
                enableContinueButton()
            } else {
                disableContinueButton()
            }
        } else {
            binding.ivKtpCardVerify.visibility = VISIBLE
            binding.ktpCardStepsContainer.visibility = GONE
            binding.ktpSelfieStepsContainer.visibility = VISIBLE
            binding.cbSelectForPrivacyConditions.visibility = GONE
            binding.tvPrivacyPolicy.visibility = GONE
            binding.btnContinueKtp.text = getString(R.string.ktp_selfie_title)
            enableContinueButton()
        }
    }

    /**
     * Hides the main content and shows a server-style error; t is passed as the error message, and
     * errorCode comes from ucError when present.
     */
    private fun showErrorView(
        ucError: UCError?,
        errorCategory: ErrorCategory,
        t: String?,
    ) {
        binding.ktpViewContainer.visibility = GONE
        errorView.showServerError(
            ErrorViewAttributes(
                errorCode = ucError?.statusCode,
                errorCategory = errorCategory,
                source = TAG,
                errorMessage = t,
            ),
        )
    }
}
