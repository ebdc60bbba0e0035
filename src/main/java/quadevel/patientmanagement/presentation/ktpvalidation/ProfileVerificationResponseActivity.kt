/*
 * Shows the outcome of a KTP profile verification: the launch intent built by createIntent is
 * unpacked into fields, KtpResultScreenResolver maps those fields to one result screen, and the
 * matching fragment is placed into the Compose-hosted container. Three Compose state holders drive
 * the toolbar title, help icon and back icon. The Content composable reads them through getters,
 * so any change redraws the screen. Screen selection waits until the composed screen fires
 * onContainerAvailable, after onCreate has loaded the extras. Leaving by back press, or after a
 * child screen returns RESULT_OK, finishes with RESULT_CANCELED plus the same two flags.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.utils.configureWindow
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.domain.model.ProfileVerificationSuccessData
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes
import timber.log.Timber

class ProfileVerificationResponseActivity : AppCompatActivity() {

    /**
     * Held as Compose state so the screen built in Content recomposes whenever showKtpResultScreen
     * or hideBackButton changes these values. Help starts hidden and back starts shown.
     */
    private val toolbarTitleState = mutableStateOf("")
    private val helpVisibleState = mutableStateOf(false)
    private val backVisibleState = mutableStateOf(true)

    private var ktpMessage: String? = null
    private var errorCode: String? = null
    private var statusCode: Int? = null
    private var userID: String? = null
    private var nik: String? = null
    private var fullName: String? = null
    private var dob: String? = null
    private var isLabsource = false
    /**
     * Other classes can read this, but only loadIntentExtras writes it. It is passed to the
     * resolver as isKtpValidationFailed.
     */
    var isUploadKtpSource = false
        private set
    /**
     * Name of the app-private file that loadSelfieBitmap opens.
     */
    private var filename: String? = null
    private var selfieSignedUrl: String? = null
    private var isProfileSource = false
    /**
     * True only when the launch intent carries FillInsuranceData. The failure and disabled
     * fragments receive it as isSourceInsurance.
     */
    private var isInsuranceSource = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        // Extras must be loaded before setContent, because the result screen is later resolved
        // from these fields.
        loadIntentExtras()
        // Initial title; refreshScreen replaces it once the result screen is chosen.
        setToolbarTitle(getString(R.string.profile_verification))

        setContent {
            Content(this)
        }

        // Handle back press using the new API
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The toolbar back icon also lands here, because dispatchBackPress goes through this
            // dispatcher. The caller always gets RESULT_CANCELED with both flags set to true,
            // never RESULT_OK.
            override fun handleOnBackPressed() {
                val resultIntent = Intent().apply {
                    putExtra("intial_flow", true)
                    putExtra(Constant.KTP_SUCCESS_CASE_FLOW, true)
                }
                setResult(RESULT_CANCELED, resultIntent)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK, such as a cancelled child screen, leave this screen open
        // and unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        // A finished child flow closes this screen with the same result as a back press
        if (resultCode == RESULT_OK) {
            val resultIntent = Intent().apply {
                putExtra("intial_flow", true)
                putExtra(Constant.KTP_SUCCESS_CASE_FLOW, true)
            }
            setResult(RESULT_CANCELED, resultIntent)
            finish()
        }
    }

    private fun loadIntentExtras() {
        // Calling toString on the nullable string turns a missing extra into the text "null". So
        // ktpMessage, userID, nik, fullName, dob and filename are never null after this runs,
        // while errorCode and selfieSignedUrl stay null when absent.
        ktpMessage = (intent.getStringExtra(ktpStatusMessage) as String?).toString()
        // createIntent stores a null code when ucError is missing, and getIntExtra then yields the
        // default 0, so statusCode is never null here.
        statusCode = intent.getIntExtra(ktpStatusCode, 0)
        errorCode = intent.getStringExtra(ktpErrorCode)
        userID = (intent.getStringExtra(Constant.PATIENT_ID) as String?).toString()
        nik = (intent.getStringExtra(Constant.PATIENT_NIK) as String?).toString()
        fullName = (intent.getStringExtra(Constant.PATIENT_FULL_NAME) as String?).toString()
        dob = (intent.getStringExtra(Constant.PATIENT_DOB) as String?).toString()
        isLabsource = intent.getBooleanExtra("IS_LAB_SOURCE", false)
        isUploadKtpSource = intent.getBooleanExtra("IS_UPLOAD_KTP_SOURCE", false)
        filename = (intent.getStringExtra("VIDA_LIVE_IMAGE_FILE_NAME") as String?).toString()
        selfieSignedUrl = intent.getStringExtra("selfie_signed_url")
        isProfileSource = intent.getBooleanExtra("IS_PROFILE_SOURCE", false)
        // Check if insurance data is present → insurance linking flow
        val insuranceData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later use the typed lookup. The else branch reads the untyped
            // Parcelable with the older API and keeps it only if the safe cast succeeds, so a
            // parcelable of another type counts as absent.
            intent.getParcelableExtra(Constant.FILL_INSURANCE_DATA, FillInsuranceData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
        }
        if (insuranceData != null) isInsuranceSource = true
    }

    /**
     * Asks the host app, through the shared action executor, to handle HELP_INTENT_FOR_PMM with an
     * empty bundle. The call is asynchronous and its success or error is only logged, so nothing
     * on this screen changes.
     */
    private fun initiateHelpActivity() {
        PMMConfig.getInstance().actionExecutorProtocol.executeAsync(
            PatientManagementActionTypes.HELP_INTENT_FOR_PMM,
            Bundle(),
            object : ActionExecutorProtocol.Callback<Any, Error> {
                override fun onError(error: Error) {
                    Timber.e(error.message)
                }

                override fun onSuccess(response: Any) {
                    Timber.d(response.toString())
                }
            },
        )
    }

    /**
     * Runs the LAUNCH_LAB_CART_SCREEN action synchronously with IS_KTP_FAILURE_CASE set to true
     * and ignores what it returns. No fragment is placed for this case.
     */
    private fun launchLabCartScreen() {
        val bundle = Bundle()
        bundle.putBoolean("IS_KTP_FAILURE_CASE", true)
        PMMConfig.getInstance().actionExecutorProtocol.executeSync<Any?>(
            PatientManagementActionTypes.LAUNCH_LAB_CART_SCREEN,
            bundle,
        )
    }

    /**
     * Order matters: showKtpResultScreen sets help visibility, and updateToolbarTitle reads it.
     * For example, SUCCESS hides help, so the title becomes verification_certificate; every other
     * result shows help and keeps profile_verification.
     */
    private fun refreshScreen() {
        showKtpResultScreen()
        updateToolbarTitle()
    }

    private fun setIsBackVisible(visible: Boolean) {
        backVisibleState.value = visible
    }

    private fun setIsHelpVisible(visible: Boolean) {
        helpVisibleState.value = visible
    }

    /**
     * Each fragment branch uses replace on R.id.blankContainer, so a repeated call swaps in a
     * fresh fragment instead of stacking them. commit is asynchronous, so the fragment appears
     * after this method returns.
     */
    private fun showKtpResultScreen() {
        // isLabsource and isUploadKtpSource go to the resolver under its own parameter names,
        // isLabOrderCartAvailable and isKtpValidationFailed.
        val resolvedScreen = KtpResultScreenResolver.resolve(
            ktpStatus = ktpMessage,
            statusCode = statusCode,
            errorCode = errorCode,
            isLabOrderCartAvailable = isLabsource,
            isKtpValidationFailed = isUploadKtpSource,
        )

        when (resolvedScreen) {
            KtpResultScreen.SUCCESS -> {
                setIsHelpVisible(false)
                supportFragmentManager.beginTransaction().replace(
                    R.id.blankContainer,
                    ProfileVerificationSuccessFragment.newInstance(
                        patientId = userID,
                        nik = nik,
                        dob = dob,
                        fullName = fullName,
                        selfieSignedUrl = selfieSignedUrl,
                        isProfileSource = isProfileSource,
                    ),
                    ProfileVerificationSuccessFragment.TAG,
                ).commit()
                trackSuccessScreen()
            }
            KtpResultScreen.LAB_CART -> {
                launchLabCartScreen()
                setIsHelpVisible(true)
            }
            KtpResultScreen.FAILURE -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.blankContainer,
                    ProfileVerificationFailureFragment.newInstance(isSourceInsurance = isInsuranceSource),
                    ProfileVerificationFailureFragment.getTag(),
                ).commit()
                setIsHelpVisible(true)
            }
            // A hard lock shows the disabled fragment. The soft lock below reuses the failure
            // fragment and also passes it statusCode.
            KtpResultScreen.DISABLED -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.blankContainer,
                    ProfileVerificationDisabledFragment.newInstance(isSourceInsurance = isInsuranceSource),
                    ProfileVerificationDisabledFragment.getTag(),
                ).commit()
                trackLockedScreen(lockType = "hard_lock")
                setIsHelpVisible(true)
            }
            KtpResultScreen.SOFT_LOCK_FAILURE -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.blankContainer,
                    ProfileVerificationFailureFragment.newInstance(statusCode, isSourceInsurance = isInsuranceSource),
                    ProfileVerificationFailureFragment.getTag(),
                ).commit()
                trackLockedScreen(lockType = "soft_lock")
                setIsHelpVisible(true)
            }
            KtpResultScreen.TECHNICAL_ISSUE -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.blankContainer,
                    TechnicalIssueFragment.newInstance(),
                    TechnicalIssueFragment.TAG,
                ).commit()
                setIsHelpVisible(true)
            }
        }
    }

    /**
     * Sends a pagescreen_view event named ktp_verify_locked, with lock_type set to "hard_lock" or
     * "soft_lock" by showKtpResultScreen. It goes only to the CLEVERTAP plugin.
     */
    private fun trackLockedScreen(lockType: String) {
        val headers = hashMapOf<String, Any>()
        headers["pagescreen_name"] = "ktp_verify_locked"
        headers["lock_type"] = lockType
        com.quadevel.nias.Nias.trackNamedEvent(
            "pagescreen_view",
            headers,
            listOf(com.quadevel.nias.event.Plugins.CLEVERTAP),
        )
    }

    /**
     * Same event as trackLockedScreen but named ktp_verify_success. It rereads FillInsuranceData
     * from the intent, the same check that set isInsuranceSource, and adds source
     * insurance_linking when the data is present.
     */
    private fun trackSuccessScreen() {
        val headers = hashMapOf<String, Any>()
        headers["pagescreen_name"] = "ktp_verify_success"
        val insuranceData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Constant.FILL_INSURANCE_DATA, FillInsuranceData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
        }
        if (insuranceData != null) {
            headers["source"] = "insurance_linking"
        }
        com.quadevel.nias.Nias.trackNamedEvent(
            "pagescreen_view",
            headers,
            listOf(com.quadevel.nias.event.Plugins.CLEVERTAP),
        )
    }

    private fun updateToolbarTitle() {
        val title = if (isHelpVisible) {
            getString(R.string.profile_verification)
        } else {
            getString(R.string.verification_certificate)
        }
        setToolbarTitle(title)
    }

    private fun setToolbarTitle(title: String) {
        toolbarTitleState.value = title
    }

    /**
     * Decodes the selfie stored in this app's private files under filename. Any exception, such as
     * a missing file, is logged and yields null. decodeStream also returns null for data it cannot
     * decode.
     */
    fun loadSelfieBitmap(): Bitmap? {
        return try {
            val fis = openFileInput(filename)
            val bitmap = BitmapFactory.decodeStream(fis)
            fis.close()
            bitmap
        } catch (e: Exception) {
            Timber.e("Exception while reading selfie file %s", e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * Nothing in this class sets the back state to true again, so the back icon stays hidden for
     * the rest of this activity instance.
     */
    fun hideBackButton() {
        setIsBackVisible(false)
    }

    @Composable
    private fun Content(activity: ProfileVerificationResponseActivity) {
        val uiState = ProfileVerificationResponseUiState(
            toolbarTitle = activity.toolbarTitle,
            isHelpVisible = activity.isHelpVisible,
            isBackVisible = activity.isBackVisible,
        )

        ProfileVerificationResponseScreenCompose(
            uiState = uiState,
            containerId = R.id.blankContainer,
            onBackClick = { dispatchBackPress(activity) },
            onHelpClick = { requestHelp(activity) },
            onContainerAvailable = { onRefreshRequested(activity) },
        )
    }

    private val isHelpVisible: Boolean
        get() = helpVisibleState.value

    private val isBackVisible: Boolean
        get() = backVisibleState.value

    private val toolbarTitle: String
        get() = toolbarTitleState.value

    companion object {

        /**
         * Extra keys used only inside this class: createIntent writes them and loadIntentExtras
         * reads them back.
         */
        private const val ktpStatusCode = "ktp_status_code"
        private const val ktpErrorCode = "ktp_error_code"
        private const val ktpStatusMessage = "ktp_status_message"

        @JvmStatic
        fun createIntent(profileVerificationSuccess: ProfileVerificationSuccessData): Intent {
            val statusCode = profileVerificationSuccess.ucError?.statusCode
            val errorCode = profileVerificationSuccess.ucError?.code

            val intent = Intent(profileVerificationSuccess.context, ProfileVerificationResponseActivity::class.java)
            intent.putExtra(ktpStatusMessage, profileVerificationSuccess.message)
            intent.putExtra(ktpStatusCode, statusCode)
            intent.putExtra(ktpErrorCode, errorCode)
            intent.putExtra(Constant.PATIENT_ID, profileVerificationSuccess.userID)
            intent.putExtra(Constant.PATIENT_NIK, profileVerificationSuccess.nik)
            intent.putExtra(Constant.PATIENT_FULL_NAME, profileVerificationSuccess.fullName)
            intent.putExtra(Constant.PATIENT_DOB, profileVerificationSuccess.dob)
            intent.putExtra(Constant.FILL_INSURANCE_DATA, profileVerificationSuccess.fillInsuranceData)
            intent.putExtra("IS_LAB_SOURCE", profileVerificationSuccess.isLabSource)
            intent.putExtra(
                "IS_UPLOAD_KTP_SOURCE",
                profileVerificationSuccess.isUploadKtpSource,
            )
            intent.putExtra("VIDA_LIVE_IMAGE_FILE_NAME", profileVerificationSuccess.filename)
            intent.putExtra("selfie_signed_url", profileVerificationSuccess.selfieSignedUrl)
            intent.putExtra("IS_PROFILE_SOURCE", profileVerificationSuccess.isProfileFlow)
            return intent
        }

        /**
         * Goes through the dispatcher instead of calling finish, so the toolbar back icon produces
         * the same result as the system back.
         */
        private fun dispatchBackPress(activity: ProfileVerificationResponseActivity) {
            activity.onBackPressedDispatcher.onBackPressed()
        }

        private fun requestHelp(activity: ProfileVerificationResponseActivity) {
            activity.initiateHelpActivity()
        }

        private fun onRefreshRequested(activity: ProfileVerificationResponseActivity) {
            activity.refreshScreen()
        }
    }
}
