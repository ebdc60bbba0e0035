/*
 * Collects a NIK, a KK number and a KK image for a patient inside EditPatientsActivity, and draws
 * them through a Compose screen whose inputs are the snapshot-state fields below. Text edits are
 * checked against a 16-character rule. An image arrives through onKkFileSelected and is uploaded
 * by UploadKtpViewModel, and an existing image is fetched as a signed URL on the first resume
 * after the view is created. After each change the fragment recomputes plain error and change
 * flags and pushes kkErrorStatus and the change state to the activity. When the activity calls
 * onKkDetailsCleared, valid changed values are written into the patient; otherwise its KK fields
 * are nulled.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpViewModel
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.TimeUtil
import java.io.File
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Constructor arguments are not kept as fields; they only seed the arguments bundle, so the
 * getters below read them back after the system recreates the fragment with the no-argument path.
 */
class PatientKKFragment(
    patient: Patient? = null,
    isVerificationFlow: Boolean? = null,
) : Fragment(),
    EditPatientsActivity.KKFilledDetailsListener {
    init {
        // Kept in the arguments, which the system gives back when it rebuilds the fragment.
        arguments = bundleOf(PATIENT to patient, IS_VERIFICATION_FLOW to isVerificationFlow)
    }

    /**
     * Each access reads the arguments bundle again; the value is null when the argument was absent
     * or stored as null.
     */
    private val patient get() = arguments?.getSerializable(PATIENT) as Patient?
    private val isVerificationFlow get() = arguments?.getSerializable(IS_VERIFICATION_FLOW) as Boolean?

    private val viewModel by lazy { createUploadKtpViewModel(this) }

    /**
     * Set in onViewCreated and cleared by the next onResume, so the saved image is fetched once
     * per view creation rather than on every resume.
     */
    private var isViewCreated = false
    /**
     * Document id returned by a successful upload; it is copied into the patient only when
     * non-empty.
     */
    private var kkUrl: String? = null
    private var kkSignedUrl: String = ""

    /**
     * Compose state: each write to these delegated fields recomposes the content set in
     * onCreateView.
     */
    private var nikText by mutableStateOf("")

    private var kkNumberText by mutableStateOf("")

    private var nikErrorVisible by mutableStateOf(false)

    private var nikErrorMessage by mutableStateOf("")

    private var kkNumberErrorVisible by mutableStateOf(false)

    private var kkNumberErrorMessage by mutableStateOf("")

    /**
     * True means no image is shown; isFormFilled requires it to be false.
     */
    private var showCameraPrompt by mutableStateOf(true)

    private var cameraErrorVisible by mutableStateOf(false)

    /**
     * Plain flags, not Compose state, read only through hasAnyError.
     */
    private var nikError = false
    private var kkError = false
    private var cameraError = false
    private var changeLoadingIndicatorVisible by mutableStateOf(false)
    /**
     * Change flags read through hasAnyChanges; they decide whether the activity sees tab changes
     * and whether onKkDetailsCleared writes or clears.
     */
    private var hasNikChanges = false
    private var hasKkChanges = false
    private var hasCameraChanges = false
    /**
     * Last computed status sent to the activity through setKkFragmentErrorStatus.
     */
    private var kkErrorStatus = false
    private var kkImageSource by mutableStateOf<String?>(null)
    private var kkSavedDateVisible by mutableStateOf(false)
    private var kkSavedDateText by mutableStateOf("")

    companion object {
        private val TAG = PatientKKFragment::class.java.simpleName
        // Both numbers are cut to this length, and only input of exactly this length is free of
        // errors.
        private const val ID_NUMBER_MAX_LENGTH = 16
        private const val KK = "kk"
        private const val PATIENT = "patient"
        private const val IS_VERIFICATION_FLOW = "is_verification_flow"

        fun newInstance(
            patient: Patient?,
            isVerificationFlow: Boolean?,
        ) = PatientKKFragment(patient, isVerificationFlow)

        private fun createUploadKtpViewModel(fragment: Fragment): UploadKtpViewModel =
            ViewModelProvider(fragment, BaseViewModelFactory { provideUploadKtpViewModel() })
                .get(UploadKtpViewModel::class.java)

        private fun provideUploadKtpViewModel(): UploadKtpViewModel {
            val repository = Injection.providePatientRepository()
            return UploadKtpViewModel(repository)
        }
    }

    private fun hasAnyChanges(): Boolean = hasCameraChanges || hasKkChanges || hasNikChanges

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree lifecycle is destroyed, which follows
            // the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                // The UI state is rebuilt from the current field values on each recomposition;
                // user events flow back through the callback references.
                PatientKKScreenCompose(
                    state =
                        PatientKKUiState(
                            nikText = nikText,
                            kkNumberText = kkNumberText,
                            nikErrorVisible = nikErrorVisible,
                            nikErrorMessage = nikErrorMessage,
                            kkNumberErrorVisible = kkNumberErrorVisible,
                            kkNumberErrorMessage = kkNumberErrorMessage,
                            showCameraPrompt = showCameraPrompt,
                            cameraErrorVisible = cameraErrorVisible,
                            changeLoadingIndicatorVisible = changeLoadingIndicatorVisible,
                            kkImageSource = kkImageSource,
                            kkSavedDateVisible = kkSavedDateVisible,
                            kkSavedDateText = kkSavedDateText,
                        ),
                    callbacks =
                        PatientKKCallbacks(
                            onNikTextChange = ::onNikTextChanged,
                            onKkNumberTextChange = ::onKkNumberTextChanged,
                            onLearnMoreClick = ::onLearnMoreClick,
                            onCameraContainerClick = ::onCameraContainerClick,
                            onDeleteKkClick = ::onDeleteKkClick,
                        ),
                )
            }
        }

    override fun onResume() {
        super.onResume()
        // Only the first resume after onViewCreated fetches, because the flag is cleared here.
        if (isViewCreated) {
            fetchKkImage()
            isViewCreated = false
        }
        notifyActivityHasChanges()
        // Check if Fragment is in "Initial State" (untouched)
        val isInitialState =
            nikText.isEmpty() &&
                kkNumberText.isEmpty() &&
                showCameraPrompt
        // Example: with isVerificationFlow true, empty NIK and KK number and the prompt showing,
        // the status is true. setUpData fills the texts from the patient before this runs, so a
        // patient with saved numbers is not in the initial state.
        kkErrorStatus = (isVerificationFlow == true && isInitialState) || hasAnyError() || !isFormFilled()
        // With isVerificationFlow false and nothing changed, the status is reset to false even if
        // the form is empty; null is not reset.
        resetErrorStatusIfUnchanged()

        (activity as? EditPatientsActivity)?.setKkFragmentErrorStatus(kkErrorStatus)
    }

    /**
     * Fetches only when the patient has a non-empty kkUrl and a non-null id; the URL itself is not
     * sent, only the id and the KK type.
     */
    private fun fetchKkImage() {
        patient?.kkUrl?.takeIf { it.isNotEmpty() }?.let { _ ->
            patient?.id?.let { viewModel.getProfileCard(it, KK) }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        observeUploadId()
        observeProfileCard()
        setUpData()
    }

    private fun observeUploadId() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each start, so state still held by
            // the flow may be handled again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uploadIDState.collect { state ->
                    when (state) {
                        is UploadKtpViewModel.UploadIDState.Success -> {
                            kkUrl = state.documentId
                            Timber.d("Success for kk url $kkUrl")
                        }

                        is UploadKtpViewModel.UploadIDState.Error -> {
                            // Set before showCameraPrompt so that the prompt shows with its error
                            // visible.
                            cameraError = true
                            Timber.d("Error for kk url ")
                            showCameraPrompt()
                            ActivityLifecycleCallbacks.showErrorSnackBar(
                                ErrorSnackBar.SnackBarAttributes(
                                    userShownMessage = getString(R.string.patient_something_went_wrong),
                                    source = PatientPassPortFragment::class.java.simpleName,
                                    errorCode = state.ucError?.statusCode,
                                    errorMessage = "observerUploadId(), errorCode: ${state.ucError?.code}, errorMessage: ${state.ucError?.message}",
                                    errorCategory = ErrorCategory.API_ERROR,
                                ),
                            )
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Statuses are matched as strings; a null result or any other status does nothing.
     */
    private fun observeProfileCard() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.profileCardResponseState.collect { result ->
                    when (result?.status) {
                        "loading" -> {
                            showLoadingState()
                            // Hides the camera prompt while the signed URL loads.
                            onKkImageUploaded()
                        }

                        "error" -> {
                            hideLoadingState()
                            Timber.d("Error for kk signed url ")
                            showCameraPrompt()
                        }

                        "success" -> {
                            val signedUrl = result?.data?.ktpSignedUrl
                            // Without a signed URL, the prompt returns, as on error.
                            if (signedUrl == null) {
                                hideLoadingState()
                                showCameraPrompt()
                            } else {
                                kkSignedUrl = signedUrl
                                onKkImageUploaded()
                                hideLoadingState()
                                loadSignedKkImage()
                            }
                            Timber.d("Success for kk signed url ")
                        }
                    }
                }
            }
        }
    }

    private fun loadSignedKkImage() {
        // An empty signed URL falls back to the camera prompt instead of an empty image.
        if (!TextUtils.isEmpty(kkSignedUrl)) {
            kkImageSource = kkSignedUrl
            onKkImageUploaded()
        } else {
            showCameraPrompt()
        }
    }

    private fun onCameraContainerClick() {
        val sheet = SelectVerificationMethodBottomSheet()
        sheet.show(childFragmentManager, TAG)
        val bundle =
            Bundle().apply {
                putString(Constant.CAMERA_TITLE, getString(R.string.pmm_camera_instruction))
                putString(Constant.TOOLBAR_TITLE, getString(R.string.upload_kk_toolbar))
                // Marks the sheet for the KK flow; the chosen file is expected back through
                // onKkFileSelected via the activity.
                putBoolean(Constant.IS_KK_FLOW, true)
            }
        sheet.arguments = bundle
    }

    private fun onDeleteKkClick() {
        // Offline or double clicks are ignored. Otherwise the image counts as removed by showing
        // the prompt with an error; kkImageSource, kkUrl and hasCameraChanges stay as they are.
        runIfOnline {
            markCameraError()
        }
    }

    private fun runIfOnline(block: () -> Unit) {
        // Runs the block only when the network is available and clicks are not blocked
        if (!ConnectivityUtils.isNetworkAvailable(activity?.applicationContext) ||
            CommonUtils.isDoubleClick()
        ) {
            // Returns silently, with no message to the user.
            return
        }
        block()
    }

    private fun markCameraError() {
        cameraError = true
        showCameraPrompt()
    }

    /**
     * Example: "12345" gives nik_error, an empty field gives nik_empty_error, and 17 characters
     * are cut to 16 and pass.
     */
    private fun onNikTextChanged(value: String) {
        val input = value.take(ID_NUMBER_MAX_LENGTH)
        nikText = input
        when {
            input.isEmpty() -> {
                nikError = true
                nikErrorVisible = true
                nikErrorMessage = getString(R.string.nik_empty_error)
            }

            input.length == ID_NUMBER_MAX_LENGTH -> {
                nikError = false
                nikErrorVisible = false
            }

            else -> {
                nikError = true
                nikErrorVisible = true
                nikErrorMessage = getString(R.string.nik_error)
            }
        }
        // Emptying the field clears the change flag, so an emptied NIK is not counted as a change.
        hasNikChanges = input.isNotEmpty()
        kkErrorStatus = hasAnyError() || !isFormFilled()
        (activity as? EditPatientsActivity)?.setKkFragmentErrorStatus(kkErrorStatus)
        notifyActivityHasChanges()
    }

    private fun onKkNumberTextChanged(value: String) {
        // Same rules as the NIK, with the KK number messages and flags.
        val input = value.take(ID_NUMBER_MAX_LENGTH)
        kkNumberText = input
        when {
            input.isEmpty() -> {
                kkError = true
                kkNumberErrorVisible = true
                kkNumberErrorMessage = getString(R.string.kk_empty_error)
            }

            input.length == ID_NUMBER_MAX_LENGTH -> {
                kkError = false
                kkNumberErrorVisible = false
            }

            else -> {
                kkError = true
                kkNumberErrorVisible = true
                kkNumberErrorMessage = getString(R.string.kk_error)
            }
        }
        hasKkChanges = input.isNotEmpty()
        kkErrorStatus = hasAnyError() || !isFormFilled()
        (activity as? EditPatientsActivity)?.setKkFragmentErrorStatus(kkErrorStatus)
        notifyActivityHasChanges()
    }

    private fun onLearnMoreClick() {
        KKInfoBottomSheet().show(childFragmentManager, TAG)
    }

    private fun hasAnyError(): Boolean = nikError || kkError || cameraError

    /**
     * The form is filled only when both numbers are non-empty and an image is shown.
     */
    private fun isFormFilled(): Boolean = nikText.isNotEmpty() && kkNumberText.isNotEmpty() && !showCameraPrompt

    /**
     * Example: after a failed upload, cameraError is true and the prompt shows, so the status is
     * true unless the fragment is outside the verification flow with no changes.
     */
    private fun showCameraPrompt() {
        showCameraPrompt = true
        cameraErrorVisible = cameraError
        kkErrorStatus = hasAnyError() || !isFormFilled()
        resetErrorStatusIfUnchanged()
        updateActivityErrorStatus(kkErrorStatus)
    }

    /**
     * Clears the camera error before recomputing, so a shown image always counts as valid here.
     */
    private fun onKkImageUploaded() {
        cameraError = false
        showCameraPrompt = false
        cameraErrorVisible = false
        kkErrorStatus = hasAnyError() || !isFormFilled()
        resetErrorStatusIfUnchanged()
        updateActivityErrorStatus(kkErrorStatus)
        notifyActivityHasChanges()
    }

    private fun showLoadingState() {
        changeLoadingIndicatorVisible = true
    }

    private fun hideLoadingState() {
        changeLoadingIndicatorVisible = false
    }

    // Writes the KK details into the patient when they are valid and changed, otherwise clears them
    override fun onKkDetailsCleared() {
        // Example: valid values that were never changed still take this branch, so the patient's
        // kkNik, kkNumber and kkUrl are all nulled.
        if (hasAnyError() || !isFormFilled() || !hasAnyChanges()) {
            patient?.kkNik = null
            patient?.kkNumber = null
            patient?.kkUrl = null
        } else {
            patient?.kkNik = nikText
            patient?.kkNumber = kkNumberText
            // Without an uploaded document id, the patient keeps its previous kkUrl.
            if (!TextUtils.isEmpty(kkUrl)) {
                patient?.kkUrl = kkUrl
            }
        }
    }

    // handle file selection from parent activity
    override fun onKkFileSelected(file: File?) {
        val emptyError = getString(R.string.unable_to_load_image)
        file?.let {
            // The upload starts, and the local file is previewed right away. A later upload error
            // goes through observeUploadId and brings the prompt back.
            viewModel.uploadKtpCard(it, KK)
            hasCameraChanges = true
            onKkImageUploaded()
            kkImageSource = it.toURI().toString()
        } ?: run {
            // A null file only shows a snackbar; the state and flags are unchanged.
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = emptyError,
                    source = PatientPassPortFragment::class.java.simpleName,
                    errorMessage = "passportFileUploadDetail(), message: $emptyError, file is null",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.IMAGE_LOADING_FAILED,
                ),
            )
        }
    }

    private fun updateActivityErrorStatus(hasError: Boolean) {
        (activity as? EditPatientsActivity)?.setKkFragmentErrorStatus(hasError)
    }

    private fun notifyActivityHasChanges() {
        (activity as? EditPatientsActivity)?.setHasKKTabChanges(hasAnyChanges())
    }

    private fun resetErrorStatusIfUnchanged() {
        // Only an explicit false resets the status; in the verification flow or with a null flag
        // the error status stays.
        if (isVerificationFlow == false && !hasAnyChanges()) {
            kkErrorStatus = false
        }
    }

    private fun setUpData() {
        (activity as? EditPatientsActivity)?.setKkFilledDetailsListener(this)
        patient?.let {
            populateFromPatient(it)
        }
    }

    private fun populateFromPatient(patient: Patient) {
        nikText = patient.kkNik.orEmpty()
        kkNumberText = patient.kkNumber.orEmpty()
        bindSavedDate(patient)
    }

    private fun bindSavedDate(patient: Patient) {
        // The saved-date line shows only when kkUpdatedAt is non-empty, and the format is chosen
        // by the app language.
        patient.kkUpdatedAt.isNullOrEmpty().not().let { isSaved ->
            if (isSaved) {
                kkSavedDateVisible = true
                val formattedDate =
                    if (PMMCommonUtil.isEnglishVersion(requireContext())) {
                        formatDate(patient.kkUpdatedAt ?: "")
                    } else {
                        formatIndonesiaDate(patient.kkUpdatedAt ?: "")
                    }
                kkSavedDateText = getString(R.string.last_saved_on, formattedDate)
            } else {
                kkSavedDateVisible = false
            }
        }
    }

    /**
     * Reformats a yyyy-MM-dd string into the d MMMM yyyy pattern; formatIndonesiaDate takes the
     * same patterns.
     */
    private fun formatDate(createdAt: String): String =
        TimeUtil.getFormatDate(
            createdAt,
            "yyyy-MM-dd",
            "d MMMM yyyy",
        )

    private fun formatIndonesiaDate(createdAt: String): String =
        TimeUtil.getIndonesiaDate(
            createdAt,
            "yyyy-MM-dd",
            "d MMMM yyyy",
        )
}
