/*
 * Shows the screen that follows a successful identity check: name, ID number, a formatted date of
 * birth and an optional selfie, drawn by a Compose screen from the fragment's state holders. After
 * the view is created, the fragment reads insurance data from the host activity's intent, then its
 * own arguments and a shared-preference flag, and picks one follow-up: stay put, redirect to an
 * insurance form, open the patient edit screen, or finish the activity with a result. Each
 * follow-up first shows a progress message and then navigates through delayOnLifeCycle after 3000
 * ms. The companion factory writes the argument keys that readArguments reads back.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils

import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes
import quadevel.patientmanagement.util.TimeUtil

import java.util.Locale

import timber.log.Timber

class ProfileVerificationSuccessFragment : Fragment() {
    private var userId: String? = null
    private var fillInsuranceData: FillInsuranceData? = null
    /**
     * Compose state read inside renderScreen, so writing these after the view exists recomposes
     * the screen.
     */
    private val fullName = mutableStateOf("")
    private val nik = mutableStateOf("")
    private val formattedDob = mutableStateOf("")
    private val selfieBitmap = mutableStateOf<Bitmap?>(null)
    private val showSelfieBlock = mutableStateOf(true)
    /**
     * Plain var rather than state, so changing it alone does not trigger recomposition;
     * readArguments sets it alongside state writes that do.
     */
    private var selfieSignedUrl: String? = null
    private val showProgressIndicator = mutableStateOf(false)
    private val progressTitle = mutableStateOf("")
    private var isProfileSource: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree's lifecycle, so it is released
            // with the fragment's view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { renderScreen(this@ProfileVerificationSuccessFragment) }
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before readArguments, because handleContinueAction checks fillInsuranceData to
        // choose the insurance branch.
        loadFillInsuranceData()
        readArguments()
    }

    @Composable
    private fun renderScreen(fragment: ProfileVerificationSuccessFragment) {
        ProfileVerificationSuccessScreenCompose(
            uiState =
                ProfileVerificationSuccessUiState(
                    fullName = fragment.fullName.value,
                    formattedDob = fragment.formattedDob.value,
                    nik = fragment.nik.value,
                    selfieBitmap = fragment.selfieBitmap.value,
                    selfieUrl = fragment.selfieSignedUrl,
                    showSelfieBlock = fragment.showSelfieBlock.value,
                    showProgressIndicator = fragment.showProgressIndicator.value,
                    progressTitle = fragment.progressTitle.value,
                ),
        )
    }

    private fun loadFillInsuranceData() {
        // With no activity or intent, fillInsuranceData stays null and the follow-up falls through
        // to the non-insurance branches.
        activity?.intent?.let { intent ->
            fillInsuranceData =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        Constant.FILL_INSURANCE_DATA,
                        FillInsuranceData::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
                }
        }
    }

    private fun readArguments() {
        val preferences = SharedPreferenceUtils.create(context)
        // Chooses between opening the patient screen and finishing when there is no insurance
        // data.
        val isKtpFlowThroughProfile = preferences.getBooleanOrDefault("is_ktp_flow_through_profile", false)
        // With null arguments the fields keep their defaults (empty name, ID number and date, null
        // URL, isProfileSource false), and the follow-up and selfie logic still run.
        if (arguments != null) {
            fullName.value = arguments?.getString(Constant.PATIENT_FULL_NAME) ?: ""
            nik.value = arguments?.getString(Constant.PATIENT_NIK) ?: ""
            formatDateOfBirth(arguments?.getString(Constant.PATIENT_DOB))
            userId = arguments?.getString(Constant.PATIENT_ID)
            selfieSignedUrl = arguments?.getString("selfie_signed_url")
            // Comparing with true turns the nullable result from the optional arguments into a
            // plain Boolean.
            isProfileSource = arguments?.getBoolean("IS_PROFILE_SOURCE", false) == true
        }
        handleContinueAction(isKtpFlowThroughProfile)
        updateSelfieBlock()
    }

    private fun handleContinueAction(isViewProfile: Boolean) {
        // Nothing to continue to when a selfie is already shown or the flow started from the profile
        if (!selfieSignedUrl.isNullOrEmpty() || isProfileSource) {
            showProgressIndicator.value = false
            return
        }

        // Trace: an empty URL, no profile source and insurance data present lead to the insurance
        // redirect; with no insurance data, a true flag leads to the patient screen under the
        // view-profile label, and false leads to finishing under the schedule label.
        fillInsuranceData?.let { insuranceData ->
            showInsuranceRedirect(insuranceData, getString(R.string.message_redirection_please_wait))
        } ?: run {
            if (isViewProfile) {
                showPatientScreenMessage(getString(R.string.btn_view_profile))
            } else {
                showFinishMessage(getString(R.string.continue_to_schedule_btn))
            }
        }
    }

    private fun showInsuranceRedirect(
        insuranceData: FillInsuranceData,
        message: String,
    ) {
        showProgress(message)
        // The progress message is on screen for the 3000 ms before the redirect runs.
        delayOnLifeCycle(3000L) { redirectToInsuranceFormDelayed(insuranceData) }
    }

    private fun redirectToInsuranceFormDelayed(insuranceData: FillInsuranceData) {
        navigateToInsuranceForm(insuranceData)
    }

    private fun showFinishMessage(message: String) {
        showProgress(message)
        delayOnLifeCycle(3000L) { finishAfterDelay() }
    }

    private fun finishAfterDelay() {
        finishWithSuccessResult()
    }

    private fun showPatientScreenMessage(message: String) {
        showProgress(message)
        delayOnLifeCycle(3000L) { launchPatientScreenDelayed() }
    }

    private fun launchPatientScreenDelayed() {
        launchPatientScreenForResult()
    }

    /**
     * Hides the back button only when the host is ProfileVerificationResponseActivity; other hosts
     * just get the progress overlay.
     */
    private fun showProgress(message: String) {
        progressTitle.value = message
        showProgressIndicator.value = true
        (activity as? ProfileVerificationResponseActivity)?.hideBackButton()
    }

    private fun formatDateOfBirth(dob: String?) {
        if (dob.isNullOrEmpty()) {
            formattedDob.value = ""
            return
        }
        // Chooses the formatter by comparing the device language with the english_version string
        // resource; both branches convert a yyyy-MM-dd input to a d MMMM yyyy layout.
        val formatted =
            if (Locale.getDefault().language.equals(
                    getString(R.string.english_version),
                    ignoreCase = true,
                )
            ) {
                TimeUtil.getFormatDate(dob, "yyyy-MM-dd", "d MMMM yyyy")
            } else {
                TimeUtil.getIndonesiaDate(dob, "yyyy-MM-dd", "d MMMM yyyy")
            }
        formattedDob.value = formatted
    }

    private fun updateSelfieBlock() {
        // A signed URL together with the profile source shows the block with no bitmap, leaving
        // the screen the URL; otherwise the selfie config decides, and a null bitmap hides the
        // block.
        if (!selfieSignedUrl.isNullOrEmpty() && isProfileSource) {
            showSelfieBlock.value = true
        } else {
            // If the host is not ProfileVerificationResponseActivity, nothing is written here and
            // showSelfieBlock keeps its initial true.
            if (PMMConfig.getInstance().profileConfiguration?.shouldUploadSelfie == true) {
                (activity as? ProfileVerificationResponseActivity)?.let { activity ->
                    activity.loadSelfieBitmap()?.let {
                        showSelfieBlock.value = true
                        selfieBitmap.value = it
                    } ?: hideSelfieBlock()
                }
            } else {
                hideSelfieBlock()
            }
        }
    }

    private fun hideSelfieBlock() {
        showSelfieBlock.value = false
    }

    private fun navigateToInsuranceForm(insuranceData: FillInsuranceData) {
        val insuranceBundle =
            Bundle().apply {
                // Passes the insurance data on under the same key it was read from in the activity
                // intent.
                putParcelable(Constant.FILL_INSURANCE_DATA, insuranceData)
            }
        // The callback only logs the outcome; the activity finishes straight after dispatch
        // without waiting for it.
        PMMConfig.getInstance().actionExecutorProtocol.executeAsync(
            PatientManagementActionTypes.FILL_INSURANCE_FORM,
            insuranceBundle,
            object : ActionExecutorProtocol.Callback<Any, Error> {
                override fun onError(error: Error) {
                    Timber.e(error.message)
                }

                override fun onSuccess(result: Any) {
                    Timber.d(result.toString())
                }
            },
        )
        activity?.finish()
    }

    private fun launchPatientScreenForResult() {
        val intent = PatientManagement.getEditPatientsIntent(activity)
        intent.putExtra(Constant.PATIENT_ID, userId)
        intent.putExtra(Constant.PATIENT_NIK, arguments?.getString(Constant.PATIENT_NIK))
        // Starts the edit screen with request code 1, passing the ID and ID number from the
        // arguments.
        startActivityForResult(intent, 1)
    }

    private fun finishWithSuccessResult() {
        val intent =
            Intent().apply {
                putExtra("intial_flow", true)
                // The result intent carries two true flag extras, and the result code is set to
                // RESULT_CANCELED.
                putExtra(Constant.KTP_SUCCESS_CASE_FLOW, true)
            }
        activity?.apply {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    companion object {
        /**
         * Class simple name, available as a tag for this fragment.
         */
        val TAG: String = ProfileVerificationSuccessFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(
            patientId: String?,
            nik: String?,
            dob: String?,
            fullName: String?,
            selfieSignedUrl: String?,
            isProfileSource: Boolean,
        ): ProfileVerificationSuccessFragment =
            ProfileVerificationSuccessFragment().apply {
                // These keys, including the literal selfie and profile-source keys, must match the
                // ones readArguments reads.
                arguments =
                    Bundle().apply {
                        putString(Constant.PATIENT_ID, patientId)
                        putString(Constant.PATIENT_NIK, nik)
                        putString(Constant.PATIENT_DOB, dob)
                        putString(Constant.PATIENT_FULL_NAME, fullName)
                        putString("selfie_signed_url", selfieSignedUrl)
                        putBoolean("IS_PROFILE_SOURCE", isProfileSource)
                    }
            }
    }
}
