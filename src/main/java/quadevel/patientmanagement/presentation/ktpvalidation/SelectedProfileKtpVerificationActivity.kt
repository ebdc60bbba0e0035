/*
 * Hosts a Compose screen that checks identity data against a selected profile, backed by
 * SelectedProfileKtpVerificationViewModel built from the launching intent's extras. onCreate sets
 * the content, registers back handling and the first load, then starts collectors. UI events and
 * the verify phase are collected only while STARTED; patient-list failures are collected for the
 * whole activity lifetime. onEvent maps each UI event to navigation, a toast, a date picker or
 * finishing. Onward screens go through one result launcher, which closes this screen when the
 * launched screen returns RESULT_CANCELED, and the date chosen in the bottom sheet is passed back
 * to the view model.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.setFullScreenLayout
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.designsystem.compose.AndroidCommonTheme
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.domain.model.KtpVerificationData
import quadevel.patientmanagement.domain.model.ProfileVerificationSuccessData
import quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile.KtpVerificationRoute
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMCommonUtil
import kotlinx.coroutines.launch

class SelectedProfileKtpVerificationActivity : AppCompatActivity(), DatePickerBottomSheet.IDatePickerListener {
    private val TAG = SelectedProfileKtpVerificationActivity::class.java.simpleName
    /**
     * When non-null, createViewModel uses this factory in place of the one built from the intent
     * extras.
     */
    private var viewModelFactoryOverride: ViewModelProvider.Factory? = null
    /**
     * Lazy, so the view model is first created when onCreate calls onScreenLoaded, once the intent
     * and its extras are available.
     */
    private val viewModel: SelectedProfileKtpVerificationViewModel by lazy { createViewModel() }
    /**
     * Registered as a property initializer so registration happens before the activity is STARTED,
     * as the Activity Result API requires. Only RESULT_CANCELED is acted on: it is passed to this
     * screen's caller with the returned data unchanged, and this screen finishes. Any other result
     * code leaves it open.
     */
    private val selectedProfileResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED, result.data)
                finish()
            }
        }

    companion object {
        /**
         * Copies the fields of KtpVerificationData into extras, taking phone and email from the
         * nested ktpUserPhoneAndEmailData. The context is used only to build the intent. These
         * keys must match what the view model factory reads from the extras.
         */
        fun createIntent(ktpVerificationData: KtpVerificationData): Intent =
            Intent(ktpVerificationData.context, SelectedProfileKtpVerificationActivity::class.java).apply {
                putExtra(Constant.PATIENT_ID, ktpVerificationData.userID)
                putExtra(Constant.PATIENT_FILE, ktpVerificationData.imageFile)
                putExtra(Constant.PATIENT_NIK, ktpVerificationData.nik)
                putExtra(Constant.PATIENT_FULL_NAME, ktpVerificationData.fullName)
                putExtra(Constant.PATIENT_DOB, ktpVerificationData.dob)
                putExtra(Constant.PHONE_NUMBER, ktpVerificationData.ktpUserPhoneAndEmailData.phoneNumber)
                putExtra(Constant.PATIENT_EMAIL, ktpVerificationData.ktpUserPhoneAndEmailData.email)
                putExtra(Constant.FILL_INSURANCE_DATA, ktpVerificationData.fillInsuranceData)
                putExtra("IS_LAB_SOURCE", ktpVerificationData.isLabSource)
                putExtra("profile_user_name", ktpVerificationData.profileName)
                putExtra("profile_user_dob", ktpVerificationData.profileDOB)
            }
    }

    /**
     * ViewModelProvider scopes the instance to this activity's ViewModelStore, so the factory runs
     * only when no stored instance exists, and the same view model survives configuration changes.
     */
    private fun createViewModel(): SelectedProfileKtpVerificationViewModel =
        ViewModelProvider(
            this,
            viewModelFactoryOverride
                ?: SelectedProfileKtpVerificationViewModel.factory(
                    this,
                    intent?.extras,
                ),
        )[SelectedProfileKtpVerificationViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            ComposeView(this).apply {
                // Touches that arrive while another window covers this view are discarded.
                filterTouchesWhenObscured = true
                // The composition is disposed when the view tree's lifecycle is destroyed, not
                // when the view detaches.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent { ActivityContent() }
            },
        )
        setFullScreenLayout()
        registerBackPressHandler()
        // restore is true when the activity is recreated from saved state, which lets the view
        // model tell a first load from a recreation.
        viewModel.onScreenLoaded(restore = savedInstanceState != null)

        lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the screen drops below STARTED and
            // relaunches them when it returns, so no events are handled while it is in the
            // background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiEvents.collect { onEvent(it) } }
                launch {
                    viewModel.verifyPhase.collect {
                        // Each Loading emission of verifyPhase calls onScreenPaused. Other phases
                        // are ignored here.
                        if (it == VerifyPhase.Loading) {
                            viewModel.onScreenPaused()
                        }
                    }
                }
            }
        }
        // This collector is not bound to STARTED, so failures are handled whenever they are
        // emitted, until the activity scope is cancelled.
        lifecycleScope.launch {
            viewModel.patientListFailures.collect {
                onPatientListFailure(it)
            }
        }
    }

    private fun registerBackPressHandler() {
        addBackPressCallback {
            finishWithTransition()
        }
    }

    /**
     * Opens the response screen with only the error and the insurance flag; its outcome comes back
     * through selectedProfileResultLauncher.
     */
    private fun onPatientListFailure(failure: PatientListFailure) {
        with(ProfileVerificationResponseActivity.createIntent(
            ProfileVerificationSuccessData(context = this, ucError = failure.ucError, fillInsuranceData = failure.fillInsuranceData)
        )) {
            selectedProfileResultLauncher.launch(this)
        }
    }

    private fun finishWithTransition() {
        // The activity is finished first and the close animation is overridden afterwards. On API
        // 34 and up, overrideActivityTransition is used; older versions fall back to the
        // deprecated call with the same no_anim and slide_out pair.
        finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this@SelectedProfileKtpVerificationActivity.overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.no_anim,
                R.anim.slide_out,
            )
        } else {
            @Suppress("DEPRECATION")
            this@SelectedProfileKtpVerificationActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
        }
    }

    private fun onDobFieldTap() {
        // Rapid repeated taps are dropped, so two pickers cannot be opened by one double tap.
        if (!CommonUtils.isDoubleClick()) {
            viewModel.openDatePicker()
        }
    }

    private fun onEvent(event: KtpVerificationUiEvent) {
        when (event) {
            // Going through the dispatcher runs the callback from registerBackPressHandler, so a
            // back event gets the same slide-out exit as the system back button.
            KtpVerificationUiEvent.NavigateBack -> onBackPressedDispatcher.onBackPressed()
            KtpVerificationUiEvent.Finish -> finish()
            KtpVerificationUiEvent.FinishWithRetakeResult -> {
                // The caller receives RESULT_CANCELED with "intial_flow" set to false. The key is
                // spelled as the receiver reads it.
                Intent().apply { putExtra("intial_flow", false) }
                    .also {
                        setResult(RESULT_CANCELED, it)
                    }
                finish()
            }
            KtpVerificationUiEvent.OpenChatWithHeidy -> {
                PMMCommonUtil.openWhatsAppChat(this)
                // The view model is notified after the chat has been opened.
                viewModel.onScreenViewed()
            }
            is KtpVerificationUiEvent.NavigateToVerifySuccess ->
                with(
                    ProfileVerificationResponseActivity.createIntent(
                        ProfileVerificationSuccessData(
                            context = this,
                            message = event.message,
                            userID = event.userId,
                            nik = event.ocrNik,
                            dob = event.dob,
                            fullName = event.ocrFullName,
                            fillInsuranceData = event.fillInsuranceData,
                            isLabSource = event.isLabSource,
                        ),
                    ),
                ) {
                    // This screen stays open. It closes only if the response screen comes back
                    // cancelled.
                    selectedProfileResultLauncher.launch(this)
                }
            is KtpVerificationUiEvent.NavigateToVerifyFailureAndFinish -> {
                // Unlike the success path, this screen finishes straight after launching the
                // response screen.
                with(
                    ProfileVerificationResponseActivity.createIntent(
                        ProfileVerificationSuccessData(
                            context = this,
                            ucError = event.ucError,
                            fillInsuranceData = event.fillInsuranceData,
                            isLabSource = event.isLabSource,
                        ),
                    ),
                ) {
                    selectedProfileResultLauncher.launch(this)
                }
                finish()
            }
            is KtpVerificationUiEvent.OpenDatePicker -> {
                // The picker shows the day without padding, the full month name and a four-digit
                // year. The chosen value returns through onDateSelected.
                DatePickerBottomSheet
                    .Builder()
                    .setSelectedDate(event.selectedDate)
                    .setSelectedDateFormat("d MMMM yyyy")
                    .build()
                    .show(supportFragmentManager, TAG)
            }
            is KtpVerificationUiEvent.NavigateToSelfieStep -> {
                // The base intent comes from PatientManagement. PATIENT_DOB carries the display
                // form of the date, not the raw value.
                val intent = PatientManagement.getKtpVerificationIntent(this).apply {
                    putExtra(Constant.PATIENT_NIK, event.nik)
                    putExtra(Constant.PATIENT_FULL_NAME, event.fullName)
                    putExtra(Constant.PATIENT_DOB, event.dobDisplay)
                    putExtra("IS_LAB_SOURCE", event.isLabSource)
                    putExtra(Constant.PATIENT_FILE, event.file)
                    putExtra(Constant.FILL_INSURANCE_DATA, event.fillInsuranceData)
                }
                selectedProfileResultLauncher.launch(intent)
            }
            is KtpVerificationUiEvent.ShowToast -> Toast.makeText(
                this,
                resources.getString(event.messageRes),
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * The selected string is passed to the view model as received from the bottom sheet.
     */
    override fun onDateSelected(selectedDate: String) {
        viewModel.onDateSelected(selectedDate = selectedDate)
    }

    @Composable
    private fun ActivityContent() {
        AndroidCommonTheme(false) {
            ScreenContent()
        }
    }

    @Composable
    private fun ScreenContent() {
        // The activity's tap handler is passed in, so the double-tap gate and the picker request
        // stay in this class.
        KtpVerificationRoute(
            viewModel = viewModel,
            onDobFieldTap = ::onDobFieldTap,
        )
    }
}
