/*
 * Runs the screen for adding a family member. It collects name, date of birth, relation, gender
 * and consent through a Compose form, submits them through AddFamilyViewModel, and routes to the
 * next screen on success. In onCreate, the intent flags and gender keys are pushed into the view
 * model before the UI is built. From then on, screenState drives rendering and oneShotEvents drive
 * navigation, errors, the leave confirmation and the legal webviews. Bottom sheets shown through
 * supportFragmentManager report back through the listener interfaces the class implements.
 */
package quadevel.patientmanagement.presentation.addfamily

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.data.findRelation
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.CommonUtils
import androidx.activity.enableEdgeToEdge
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.flores.Flores
import com.quadevel.flores.activity.WebviewActivity
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.usecases.UCAddFamily
import quadevel.patientmanagement.presentation.addfamily.compose.AddFamilyScreen
import quadevel.patientmanagement.presentation.addfamily.compose.AddFamilyScreenActions
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.presentation.widget.RelationPickerSeed
import quadevel.patientmanagement.presentation.widget.RelationPickerSheet
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.MedicalInfoBuilderConfig
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientMedicalInfoBuilder
import kotlinx.coroutines.launch

/**
 * Implements the three sheet listeners so the leave, date and generic bottom sheets can call back
 * into the activity; the generic sheet's onResult and onDismiss callbacks are left empty.
 */
class AddFamilyActivity :
    AppCompatActivity(),
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener,
    DatePickerBottomSheet.IDatePickerListener,
    GenericBottomSheetDialogFragment.ICallback {

    /**
     * Filled from the intent in readIntentExtras. When true, a successful submit in the
     * non-mandatory branch finishes without setting an activity result.
     */
    private var isHomeFlow = false
    /**
     * Filled from the intent. When true, a successful submit opens the edit-patient screen instead
     * of the medical form.
     */
    private var isIDDetailsMandatory = false

    /**
     * The connectivity lambda is stored, not called here, so the network check runs against
     * applicationContext each time the view model invokes it.
     */
    private val addFamilyViewModelFactory by lazy {
        AddFamilyViewModelFactory(
            mUseCaseHandler = UseCaseHandler.getInstance(),
            mUCAddFamily = UCAddFamily(Injection.provideProfileRepository()),
            isNetworkConnected = { ConnectivityUtils.isNetworkAvailable(applicationContext) },
        )
    }

    /**
     * Lazy, so the first access in onCreate creates or fetches the activity-scoped instance
     * through the factory above.
     */
    private val addFamilyViewModel by lazy {
        ViewModelProvider(this, addFamilyViewModelFactory)[AddFamilyViewModel::class.java]
    }

    /**
     * Used only to save consent once a submit succeeds.
     */
    private val assessmentViewModel by viewModels<AssessmentViewModel> {
        BaseViewModelFactory { AssessmentViewModel(application) }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 34 and above use overrideActivityTransition for the open animation; older versions
        // fall back to the deprecated pending-transition call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                com.quadevel.androidcommons.R.anim.slide_in,
                com.quadevel.androidcommons.R.anim.no_anim,
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(
                com.quadevel.androidcommons.R.anim.slide_in,
                com.quadevel.androidcommons.R.anim.no_anim,
            )
        }
        enableEdgeToEdge()
        // Must run before updateFlags below, which reads the two fields this sets; otherwise both
        // flags would stay false.
        readIntentExtras()
        registerBackPressHandler()
        initGenderLabels()
        // Flags and gender keys reach the view model before setContent, so the first state the UI
        // collects already reflects them.
        addFamilyViewModel.updateFlags(
            isIdDetails = isIDDetailsMandatory,
            isHomeFlowEnabled = isHomeFlow,
        )
        // Registered once here; collection only runs while the activity is at least STARTED, and
        // it restarts after it comes back to the foreground.
        observeOneShotEvents()

        setContent {
            val state = addFamilyViewModel.screenState.collectAsStateWithLifecycle().value
            // A non-null seed shows the relation picker. Because it is held with rememberSaveable,
            // an open picker survives recreation.
            var relationSeed by rememberSaveable { mutableStateOf<RelationPickerSeed?>(null) }
            AddFamilyScreen(
                state = state,
                isFirstLaunch = savedInstanceState == null,
                actions = AddFamilyScreenActions(
                    onBackClick = { onBackPressedDispatcher.onBackPressed() },
                    onNameChanged = addFamilyViewModel::onNameChanged,
                    onDobFieldClick = {
                        hideKeyboard()
                        showDatePicker(state.dobDisplay)
                    },
                    onRelationFieldClick = {
                        hideKeyboard()
                        relationSeed = RelationPickerSeed.NoArgument
                    },
                    onGenderPicked = addFamilyViewModel::onGenderPicked,
                    onConsentToggle = addFamilyViewModel::onConsentToggled,
                    onPrivacyPolicyClick = { openLegalWebview(open = true) },
                    onTermsClick = { openLegalWebview(open = false) },
                    onSubmitClick = {
                        hideKeyboard()
                        addFamilyViewModel.onSubmitClicked()
                    },
                ),
            )
            // The sheet stays composed while the seed is set; dismissing it clears the seed, which
            // removes the sheet.
            relationSeed?.let { seed ->
                RelationPickerSheet(
                    seed = seed,
                    onRelationSelected = ::onRelationSelected,
                    onDismissRequest = { relationSeed = null },
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including one caused by a configuration change.
        addFamilyViewModel.onViewInactive()
    }

    override fun onResult(requestCode: Int, bundle: Bundle?) {}

    override fun onDateSelected(selectedDob: String) {
        // Receives the date string in the "d MMMM yyyy" format that showDatePicker configures.
        addFamilyViewModel.onDobChanged(selectedDob)
    }

    override fun onDismiss(requestCode: Int) {}

    override fun onLeaveConfirmed() {
        // Reached only after the user confirms in the leave sheet, which is shown from the back
        // handler or from a ShowLeaveConfirmation event.
        finishWithTransition()
    }

    private fun observeOneShotEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                addFamilyViewModel.oneShotEvents.collect { event -> handleOneShotEvent(event) }
            }
        }
    }

    private fun handleOneShotEvent(event: AddFamilyOneShotEvent) {
        // Maps each event to a UI action; SubmitSuccess is the only case that navigates away.
        when (event) {
            is AddFamilyOneShotEvent.SubmitSuccess -> handleSubmitSuccess(event)
            AddFamilyOneShotEvent.ShowLeaveConfirmation -> {
                ProfileLeaveBottomSheet().show(supportFragmentManager, null)
            }
            is AddFamilyOneShotEvent.ShowError -> showErrorState(event.error)
            is AddFamilyOneShotEvent.OpenWebview -> {
                startActivity(
                    Intent(this, WebviewActivity::class.java).apply {
                        // The webview reads these two extra keys, so their spelling must match
                        // what WebviewActivity expects.
                        putExtra("Url", event.url)
                        putExtra("page_title", event.title)
                    },
                )
            }
        }
    }

    private fun handleSubmitSuccess(success: AddFamilyOneShotEvent.SubmitSuccess) {
        // Skips a second SubmitSuccess that arrives after the activity has already begun
        // finishing.
        if (isFinishing) return
        val patientId = success.patient.id
        // Consent is saved only when the returned patient has an id, and this happens before
        // either navigation branch runs.
        patientId?.let {
            assessmentViewModel.saveConsent(
                FormModuleScreenData(
                    consentConfig = PatientMedicalInfoBuilder
                        .buildConsentConfig(this, it, false),
                ),
            )
        }
        when {
            // The ID-details branch goes straight to the edit screen with the mandatory flag set
            // and finishes this screen.
            isIDDetailsMandatory -> {
                val intent = PatientManagement.getEditPatientsIntent(this).apply {
                    // The opened screen hands its result back to this activity's caller
                    flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    putExtra(Constant.PATIENT_ID, success.patient.id)
                    putExtra(Constant.IS_ID_DETAILS_MANDATORY, true)
                }
                // The active patient is set before the edit screen starts, but only if an id
                // exists.
                patientId?.let { com.quadevel.androidcommons.Injection.setActivePatientId(it) }
                startActivity(intent)
                finishWithTransition()
            }
            else -> {
                // Without an id, the medical form is skipped but the screen still finishes; a
                // result is set as well, unless this is the home flow.
                patientId?.let { patientIdValue ->
                    com.quadevel.androidcommons.Injection.setActivePatientId(patientIdValue)
                    PatientMedicalInfoBuilder.launchPatientMedicalForm(
                        MedicalInfoBuilderConfig(
                            context = this,
                            lifecycleScope = lifecycleScope,
                            patientID = patientIdValue,
                            isConsentRequired = false,
                            profileType = ProfileType.NEW_DEPENDENT,
                        ),
                    )
                }
                if (!isHomeFlow) {
                    val newIntent = Intent().apply {
                        putExtra(Constant.PATIENT_ID, success.patient.id)
                    }
                    // The caller receives RESULT_OK with the patient id extra, which may be null
                    // if the patient had no id.
                    setResult(RESULT_OK, newIntent)
                }
                finishWithTransition()
            }
        }
    }

    private fun registerBackPressHandler() {
        addBackPressCallback {
            onBackPressedAction()
        }
    }

    private fun onBackPressedAction() {
        // Reads the current state value directly. For example, a typed name with nothing saved
        // shows the leave sheet, while an untouched form closes at once.
        if (addFamilyViewModel.screenState.value.hasUnsavedChanges) {
            ProfileLeaveBottomSheet().show(supportFragmentManager, null)
        } else {
            finishWithTransition()
        }
    }

    private fun readIntentExtras() {
        // Both flags default to false when the extra is missing; the first read also tolerates a
        // null extras bundle.
        isHomeFlow = intent.extras?.getBoolean("is_home_flow", false) ?: false
        isIDDetailsMandatory = intent.getBooleanExtra(Constant.IS_ID_DETAILS_MANDATORY, false)
    }

    private fun initGenderLabels() {
        val male = findGender(
            "male",
            PMMConfig.getInstance().isProfileConfigFlagEnabled,
            this,
        )
        val female = findGender(
            "female",
            PMMConfig.getInstance().isProfileConfigFlagEnabled,
            this,
        )
        // A gender the config cannot resolve becomes an empty key rather than null.
        addFamilyViewModel.setGenderKeys(male?.key.orEmpty(), female?.key.orEmpty())
    }

    private fun showDatePicker(selectedDob: String) {
        // An empty field opens the picker on a fixed default date. The format string below must
        // match the stored display text so that it can be parsed back.
        val dobDate = if (selectedDob.isEmpty()) "01 January 1990" else selectedDob
        DatePickerBottomSheet.Builder()
            .setSelectedDate(dobDate)
            .setSelectedDateFormat("d MMMM yyyy")
            .build()
            .show(supportFragmentManager, TAG)
    }

    private fun openLegalWebview(open: Boolean) {
        // open true selects the privacy policy URL and title, false the terms; a missing login
        // configuration yields an empty URL that is still passed on.
        val url = if (open) Flores.getLoginConfiguration()?.supportUrls?.pPUrl.orEmpty()
        else Flores.getLoginConfiguration()?.supportUrls?.tncUrl.orEmpty()
        val title = if (open) getString(com.quadevel.flores.R.string.title_privacy_and_policy)
        else getString(com.quadevel.flores.R.string.title_terms_and_conditions)
        addFamilyViewModel.openPrivacyPolicy(url, title)
    }

    /**
     * Public and passed as a function reference to RelationPickerSheet.
     */
    fun onRelationSelected(relationship: String) {
        val relationModel = findRelation(
            relationship,
            PMMConfig.getInstance().isProfileConfigFlagEnabled,
            this,
        )
        // An unknown relationship gives an empty display value; the picked key is kept as is.
        val displayValue = relationModel?.displayString.orEmpty()
        addFamilyViewModel.onRelationSelected(
            relationKey = relationship,
            relationDisplay = CommonUtils.formatDisplayText(displayValue),
        )
    }

    private fun showErrorState(error: AddFamilyErrorUiState) {
        // NoConnection uses the simple sheet, InvalidPhone and DuplicatePatient show an empty
        // header, and only Generic sets a server-error header.
        when (error) {
            AddFamilyErrorUiState.NoConnection -> {
                PMMCommonUtil.showSimpleErrorBottomSheet(
                    this, getString(R.string.error_message_no_connection),
                )
            }

            AddFamilyErrorUiState.InvalidPhone -> {
                PMMCommonUtil.showErrorBottomSheet(
                    this,
                    "",
                    getString(R.string.invalid_phone_msg),
                )
            }
            AddFamilyErrorUiState.DuplicatePatient -> {
                PMMCommonUtil.showErrorBottomSheet(
                    this,
                    "",
                    getString(R.string.already_registered),
                )
            }
            AddFamilyErrorUiState.Generic -> {
                PMMCommonUtil.showErrorBottomSheet(
                    this,
                    getString(R.string.server_error_header),
                    getString(R.string.patient_something_went_wrong),
                )
            }
        }
    }

    private fun hideKeyboard() {
        // With no focused view there is nothing to hide, so it returns early.
        val view = currentFocus ?: return
        KeyboardUtil.hideKeyboard(this, view)
    }

    @Suppress("DEPRECATION")
    private fun finishWithTransition() {
        // finish is called first, and the close animation is then applied to this exit, using the
        // same per-version split as onCreate.
        finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                com.quadevel.androidcommons.R.anim.no_anim,
                com.quadevel.androidcommons.R.anim.slide_out,
            )
        } else {
            overridePendingTransition(
                com.quadevel.androidcommons.R.anim.no_anim,
                com.quadevel.androidcommons.R.anim.slide_out,
            )
        }
    }

    companion object {
        /**
         * Used as the fragment tag when the date picker is shown.
         */
        private val TAG: String = AddFamilyActivity::class.java.simpleName
    }
}
