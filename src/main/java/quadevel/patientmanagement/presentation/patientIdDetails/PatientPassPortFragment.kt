/*
 * Runs a Compose passport form inside EditPatientsActivity, covering the passport number, expiry
 * date and passport image. User input reaches the form through the Compose callbacks, and the
 * activity reports picked files and dates through its listener interfaces. Each handler updates
 * the Compose state fields, recomputes the error flags and pushes the tab's error and changes
 * status back to the activity. Image upload and loading of the stored image go through
 * UploadKtpViewModel, whose flows are collected only while the view is started. When the activity
 * calls onPassportDetailsCleared, the form's values are written back onto the patient held in the
 * arguments.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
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
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The constructor values are not kept in fields; they go straight into the arguments bundle. The
 * class implements both activity listener interfaces so the activity can deliver picked files,
 * picked dates and the clear/commit request.
 */
class PatientPassPortFragment(
    patient: Patient? = null,
    isVerificationFlow: Boolean? = null
) : Fragment(), EditPatientsActivity.PassPortExpiryDateListener, EditPatientsActivity.PassportFilledDetailsListener {
    init {
        // Kept in the arguments, which the system gives back when it rebuilds the fragment.
        arguments = bundleOf(PATIENT to patient, IS_VERIFICATION_FLOW to isVerificationFlow)
    }

    /**
     * These getters read the arguments bundle on every access instead of caching the value, so
     * they still work after the system recreates the fragment.
     */
    private val patient get() = arguments?.getSerializable(PATIENT) as Patient?
    private val isVerificationFlow get() = arguments?.getSerializable(IS_VERIFICATION_FLOW) as Boolean?
    
    private var passportSignedUrl = ""
    /**
     * PassportScreen reads these delegated Compose states, so assigning any of them recomposes the
     * form; the plain booleans further down do not trigger recomposition.
     */
    private var passportNumberText by mutableStateOf("")
    private var expiryDateText by mutableStateOf("")
    private var passportNumberErrorVisible by mutableStateOf(false)
    private var passportNumberErrorMessage by mutableStateOf("")
    private var expiryDateErrorVisible by mutableStateOf(false)
    private var expiryDateErrorMessage by mutableStateOf("")
    private var showCameraPrompt by mutableStateOf(true)
    private var cameraErrorVisible by mutableStateOf(false)
    private var changeLoadingIndicatorVisible by mutableStateOf(false)
    private var passportImageSource by mutableStateOf<String?>(null)
    private var passportSavedDateVisible by mutableStateOf(false)
    private var passportSavedDateText by mutableStateOf("")
    /**
     * Built only from the plain validation flags, not from the visible-error states, so a field
     * can count as an error while its message is hidden.
     */
    private val hasFieldErrors: Boolean
        get() = expiryDateError || passportError || cameraError

    private val hasChanges: Boolean
        get() = hasCameraChanges || hasPassportChanges || hasExpiryDateChanges

    /**
     * All three parts must be blank; a true showCameraPrompt means no passport image is shown.
     */
    private fun isPassportEmpty(): Boolean =
        passportNumberText.isEmpty() && expiryDateText.isEmpty() && showCameraPrompt

    /**
     * Needs all three parts; for example, a number and a date with the camera prompt still shown
     * is not filled, so the status becomes an error.
     */
    private fun isPassportFilled(): Boolean =
        passportNumberText.isNotEmpty() && expiryDateText.isNotEmpty() && !showCameraPrompt

    /**
     * Returns the form to the no-image state; the camera error is shown only if cameraError was
     * set first, as the delete and upload-error paths do.
     */
    private fun showCameraPromptState() {
        showCameraPrompt = true
        cameraErrorVisible = cameraError
        passportErrorStatus = hasFieldErrors || !isPassportFilled()
        resetPassportErrorIfOptional()
        updateActivityPassportError(passportErrorStatus)
    }

    private fun showLoading() {
        changeLoadingIndicatorVisible = true
    }

    // Loads the stored passport image only when the patient already has one
    private fun fetchPassportProfileCard() {
        // A patient with no stored passport URL skips the request, so the form keeps its initial
        // camera prompt.
        if (patient != null && !patient!!.passportUrl.isNullOrEmpty()) {
            patient!!.id?.let { viewModel.getProfileCard(it, PASSPORT) }
        }
    }

    private fun formatPassportDate(date: String): String {
        return TimeUtil.getFormatDate(
            date,
            previousFormat,
            targetFormat
        )
    }

    private fun formatIndonesianDate(date: String): String {
        return TimeUtil.getIndonesiaDate(
            date,
            previousFormat,
            targetFormat
        )
    }

    /**
     * The safe cast makes this a no-op while detached or when hosted by another activity.
     */
    private fun updateActivityPassportError(hasError: Boolean) {
        (activity as? EditPatientsActivity)?.setPassportFragmentErrorStatus(hasError)
    }

    private fun notifyActivityPassportChanges() {
        (activity as? EditPatientsActivity)?.setHasPassPortTabChanges(hasChanges)
    }

    /**
     * With no update timestamp the saved-date line is hidden; otherwise it is formatted in English
     * or Indonesian to match the app language.
     */
    private fun updatePassportSavedDate(patient: Patient) {
        if (patient.passportUpdatedAt.isNullOrEmpty()) {
            passportSavedDateVisible = false
        } else {
            passportSavedDateVisible = true
            val formattedDate = if (PMMCommonUtil.isEnglishVersion(requireContext())) {
                formatPassportDate(patient.passportUpdatedAt ?: "")
            } else {
                formatIndonesianDate(patient.passportUpdatedAt ?: "")
            }
            passportSavedDateText = getString(R.string.last_saved_on, formattedDate)
        }
    }

    // Outside the verification flow an untouched passport section is not treated as an error
    private fun resetPassportErrorIfOptional() {
        // Only an explicit false counts as outside the flow; a null flag keeps the error.
        if (isVerificationFlow == false) {
            if (!hasChanges) { passportErrorStatus = false }
        }
    }

    private fun onPassportImageChanged() {
        cameraError = false
        showCameraPrompt = false
        cameraErrorVisible = false
        passportErrorStatus = hasFieldErrors || !isPassportFilled()
        resetPassportErrorIfOptional()
        updateActivityPassportError(passportErrorStatus)
        notifyActivityPassportChanges()
    }

    private fun hideLoading() {
        changeLoadingIndicatorVisible = false
    }

    /**
     * Created on first use and scoped to this fragment, so both observers and every upload share
     * one instance.
     */
    private val viewModel: UploadKtpViewModel by lazy {
        ViewModelProvider(
            this@PatientPassPortFragment,
            BaseViewModelFactory { createUploadKtpViewModel() }
        ).get(UploadKtpViewModel::class.java)
    }
    /**
     * Set in onViewCreated and cleared in onResume, so the stored image is fetched once per view
     * creation, not on every resume.
     */
    private var isViewCreated = false
    private var hasPassportChanges = false
    private var hasExpiryDateChanges = false
    private var passportErrorStatus = false
    private var hasCameraChanges = false

    /**
     * Holds the document id returned by a successful upload; onPassportDetailsCleared copies it
     * onto the patient.
     */
    private var passportUrl: String? = null

    private var cameraError = false
    private var expiryDateError = false
    private var passportError = false
    /**
     * The expiry date in API format (yyyy-MM-dd), kept apart from the localized text shown in the
     * field.
     */
    private var pickedExpiryDate: String = ""

    companion object {
        const val PASSPORT = "passport"
        private val TAG: String = PatientPassPortFragment::class.java.simpleName
        /**
         * For example, "2030-01-05" in previousFormat becomes "5 January 2030" in targetFormat.
         */
        const val previousFormat = "yyyy-MM-dd"
        const val targetFormat = "d MMMM yyyy"
        private const val PASSPORT_NUMBER_MAX_LENGTH = 9
        private const val PATIENT = "patient"
        private const val IS_VERIFICATION_FLOW = "is_verification_flow"

        fun newInstance(
            patient: Patient?,
            isVerification: Boolean?
        ): PatientPassPortFragment {
            return PatientPassPortFragment(patient, isVerification)
        }
    }


    /**
     * The picker supplies the display text, and TimeUtil converts it to API format before
     * validation. Because isDateInPast compares the date's midnight with the current time using
     * <=, picking today's date marks the expiry as invalid.
     */
    private fun handleExpiryDateSelected(formattedDate: String) {
        hasExpiryDateChanges = true
        expiryDateText = formattedDate
        pickedExpiryDate = TimeUtil.toApiDateFormat(formattedDate)

        if (!isDateInPast(pickedExpiryDate) && !expiryDateText.isEmpty()) {
            expiryDateError = false
            // The empty-date message is loaded but hidden, so it is already in place if the date
            // is later cleared.
            expiryDateErrorMessage = getString(R.string.expiry_date_empty_error)
            expiryDateErrorVisible = false
        } else {
            expiryDateError = true
            expiryDateErrorMessage = getString(R.string.expiry_date_invalid_error)
            expiryDateErrorVisible = true
        }

        // Unlike the image handlers, this path does not call resetPassportErrorIfOptional, so an
        // incomplete form stays an error here even outside the verification flow.
        passportErrorStatus = hasFieldErrors || !isPassportFilled()
        updateActivityPassportError(passportErrorStatus)
        notifyActivityPassportChanges()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view tree's lifecycle, so the state fields outlive
            // the view but the UI does not.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { PassportScreen(this@PatientPassPortFragment) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isViewCreated) {
            fetchPassportProfileCard()
            isViewCreated = false
        }
        // Each resume re-sends the changes flag and recomputes the error status, because the
        // activity may have changed tabs since the last update.
        notifyActivityPassportChanges()
        val isPassportEmpty = isVerificationFlow == true && isPassportEmpty()
        passportErrorStatus = isPassportEmpty || hasFieldErrors || !isPassportFilled()
        resetPassportErrorIfOptional()
        updateActivityPassportError(passportErrorStatus)
    }

    /**
     * The observers are started before the patient is bound; the fetch that feeds them happens
     * later, in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        observeUploadId()
        observeProfileCard()
        initPassportSection()
    }

    /**
     * Registering here lets the activity call onPassportFileSelected and onPassportDetailsCleared
     * on this instance.
     */
    private fun initPassportSection() {
        (activity as? EditPatientsActivity)?.setPassportFilledDetailsListener(this)
        patient?.let { bindPatient(it) }
        
    }
    /**
     * With a signed URL the image replaces the prompt; an empty URL falls back to the camera
     * prompt.
     */
    private fun handlePassportLoaded() {
        if (!TextUtils.isEmpty(passportSignedUrl)) {
            passportImageSource = passportSignedUrl
            onPassportImageChanged()
        } else {
            showCameraPromptState()
        }
    }

    private fun bindPatient(patient: Patient) {
        setExpiryFromPatient(patient)
        updatePassportSavedDate(patient)
        this.passportNumberText = patient.passportNumber ?: ""
        
    }

    /**
     * Returns false for empty input and for unparseable text. The pattern is parsed in the default
     * locale and time zone, so a valid date is compared at midnight local time.
     */
    private fun isDateInPast(dob: String?): Boolean {
        try {
            if (TextUtils.isEmpty(dob)) {
                return false
            }
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = dob?.let { sdf.parse(it) }
            return date != null && date.time <= System.currentTimeMillis()
        } catch (pe: ParseException) {
            Timber.d("Dob parsing exception %s", pe.message)
        }
        return false
    }

    /**
     * Maps the view model's string status onto the image area. Loading already hides the prompt
     * and shows the spinner, success with a signed URL shows the stored image, and both error and
     * success without a URL fall back to the camera prompt.
     */
    private fun observeProfileCard() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.profileCardResponseState.collect {
                    // A null state or an unknown status matches no branch and leaves the UI
                    // unchanged.
                    when (it?.status) {
                        "success" -> {
                            val signedUrl = it?.data?.ktpSignedUrl
                            if (signedUrl != null) {
                                passportSignedUrl = signedUrl
                                onPassportImageChanged()
                                hideLoading()
                                handlePassportLoaded()
                            } else { 
                                hideLoading()
                                showCameraPromptState()
                            }
                            Timber.d("Success for passport signed url $passportSignedUrl")
                        }

                        "error" -> {
                            hideLoading()
                            Timber.d("Error for passport signed url ")
                            showCameraPromptState()
                        }

                        "loading" -> {
                            showLoading()
                            onPassportImageChanged()
                        }

                        else -> {}
                    }
                }
            }
        }
    }


    /**
     * A successful upload only records the document id and leaves the UI as it is. A failed upload
     * flags a camera error, restores the prompt and shows a snackbar carrying the server status
     * code.
     */
    private fun observeUploadId() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uploadIDState.collect {
                    when (it) {
                        is UploadKtpViewModel.UploadIDState.Success -> {
                            passportUrl = it.documentId
                            Timber.d("Success for passport url $passportUrl")
                        }

                        is UploadKtpViewModel.UploadIDState.Error -> {
                            cameraError = true
                            Timber.d("Error for passport url ")
                            showCameraPromptState()
                            val message = getString(R.string.patient_something_went_wrong)
                            val errorCode = it.ucError?.statusCode
                            ActivityLifecycleCallbacks.showErrorSnackBar(
                                ErrorSnackBar.SnackBarAttributes(
                                    userShownMessage = message,
                                    source = PatientPassPortFragment::class.java.simpleName,
                                    errorCode = errorCode,
                                    errorMessage =
                                        "observerUploadId(), " +
                                            "errorCode: ${it.ucError?.code}, " +
                                            "errorMessage: ${it.ucError?.message}",
                                    errorCategory = ErrorCategory.API_ERROR
                                )
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * The camera or gallery sheet opens only when online and not double-tapped; its arguments
     * carry the instruction text, the toolbar title and the passport-flow flag.
     */
    private fun onCameraContainerClick() {
        runIfConnected {
            val sheet = SelectVerificationMethodBottomSheet()
            sheet.show(childFragmentManager, TAG)
            sheet.arguments =
                Bundle().apply {
                    putString(
                        Constant.CAMERA_TITLE,
                        getString(R.string.pmm_camera_instruction)
                    )
                    putString(
                        Constant.TOOLBAR_TITLE,
                        getString(R.string.upload_passport_toolbar)
                    )
                    putBoolean(Constant.IS_PASSPORT_FLOW, true)
                }
        }
    }

    /**
     * Deleting sets cameraError before the state change, so the prompt shows with its error and
     * the tab reports an error.
     */
    private fun onDeletePassportClick() {
        runIfConnected {
            cameraError = true
            showCameraPromptState()
        }
    }

    /**
     * When offline or double-tapped the action is dropped without any message to the user.
     */
    private fun runIfConnected(action: () -> Unit) {
        if (ConnectivityUtils.isNetworkAvailable(activity?.applicationContext).not() || CommonUtils.isDoubleClick()) {
            return
        }
        action()
    }

    private fun onExpiryClick() {
        showExpiryDatePicker()
    }

    /**
     * The fragment registers itself as the expiry listener each time, so the activity routes the
     * picked date to whichever passport fragment opened the picker last. The current text is
     * passed as the preselected date in targetFormat.
     */
    private fun showExpiryDatePicker() {
        if (CommonUtils.isDoubleClick()) {
            return
        }
        (activity as? EditPatientsActivity)?.setPassPortExpiryDateListener(this@PatientPassPortFragment)
        val bottomSheet = DatePickerBottomSheet.Builder()
            .setSelectedDate(if (!TextUtils.isEmpty(expiryDateText)) expiryDateText else "")
            .setSelectedDateFormat(targetFormat)
            .setFutureDateSelectionDisabled(false)
            .setExpiryDateFlow(true)
            .setTitleText(getString(R.string.select_expiration_date))
            .build()
        bottomSheet.show(parentFragmentManager, TAG)
    }

    /**
     * The display text is localized, while pickedExpiryDate keeps the raw stored string so it can
     * be written back unchanged.
     */
    private fun setExpiryFromPatient(patient: Patient) {
        if (!TextUtils.isEmpty(patient.passportExpiryDate)) {
            val formattedDate =
                if (PMMCommonUtil.isEnglishVersion(requireContext())) {
                    formatPassportDate(
                        patient.passportExpiryDate ?: ""
                    )
                } else {
                    formatIndonesianDate(
                        patient.passportExpiryDate ?: ""
                    )
                }
            expiryDateText = formattedDate
            pickedExpiryDate = patient.passportExpiryDate ?: ""
        }
    }



    // A valid passport number has 6 to 9 characters
    private fun onPassportNumberTextChanged(newValue: String) {
        // Input is cut to nine characters. For example, "AB12345678" becomes "AB1234567" (length
        // 9, valid), and "A123" (length 4) shows the passport_error message.
        passportNumberText = newValue.take(PASSPORT_NUMBER_MAX_LENGTH)
        val length = passportNumberText.length
        when {
            length == 0 -> {
                passportError = true
                passportNumberErrorVisible = true
                passportNumberErrorMessage = getString(R.string.passport_empty_error)
            }

            length in 6..9 -> {
                passportError = false
                passportNumberErrorVisible = false
            }

            else -> {
                passportError = true
                passportNumberErrorVisible = true
                passportNumberErrorMessage = getString(R.string.passport_error)
            }
        }
        // Clearing the field counts as no change, so an emptied number alone does not mark the tab
        // as changed.
        hasPassportChanges = passportNumberText.isNotEmpty()
        passportErrorStatus = hasFieldErrors || !isPassportFilled()
        updateActivityPassportError(passportErrorStatus)
        notifyActivityPassportChanges()
    }



    /**
     * Used by the lazy view model's factory, so the repository is requested only when the view
     * model is first created.
     */
    private fun createUploadKtpViewModel(): UploadKtpViewModel {
        val patientRepository = Injection.providePatientRepository()
        return UploadKtpViewModel(patientRepository)
    }

    /**
     * A non-null file starts the upload and shows the local file at once through its file Uri,
     * before any server response. A null file only shows a snackbar and changes no form state.
     */
    override fun onPassportFileSelected(file: File?) {
        val genericErrorText = getString(R.string.unable_to_load_image)
        if (file != null) {
            viewModel.uploadKtpCard(file, PASSPORT)
            hasCameraChanges = true
            onPassportImageChanged()
            passportImageSource = Uri.fromFile(file).toString()
        } else {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = genericErrorText,
                    source = PatientPassPortFragment::class.java.simpleName,
                    errorMessage =
                        "passportFileUploadDetail(), message: $genericErrorText, file is null",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.IMAGE_LOADING_FAILED
                )
            )
        }
    }


    /**
     * A null date from the activity is ignored.
     */
    override fun onExpiryDateSelected(formattedDate: String?) {
        formattedDate?.let { handleExpiryDateSelected(it) }
    }


    /**
     * Acts only if the field is already empty, and then records it as both a change and an
     * empty-date error.
     */
    override fun onExpiryDateCleared() {
        if (expiryDateText.isEmpty()) {
            expiryDateError = true
            hasExpiryDateChanges = true
            expiryDateErrorMessage = getString(R.string.expiry_date_empty_error)
            expiryDateErrorVisible = true
            passportErrorStatus = hasFieldErrors || !isPassportFilled()
            updateActivityPassportError(passportErrorStatus)
            notifyActivityPassportChanges()
        }
    }

    // Copies valid, changed passport details onto the patient; otherwise clears them
    override fun onPassportDetailsCleared() {
        // All three checks must pass. The expiry date and URL are overwritten only when non-empty,
        // so the patient's existing values survive when the user changed only the number. Any
        // failing check, including having no changes, nulls all three passport fields.
        if (!hasFieldErrors && isPassportFilled() && hasChanges) {
                patient?.passportNumber = passportNumberText
                if (!TextUtils.isEmpty(pickedExpiryDate)) {
                    patient?.passportExpiryDate = pickedExpiryDate
                }
                if (!TextUtils.isEmpty(passportUrl)) {
                    patient?.passportUrl = passportUrl
                }
        } else {
            patient?.passportNumber = null
            patient?.passportExpiryDate = null
            patient?.passportUrl = null
        }
    }

    /**
     * Rebuilds the UI state from the fragment's Compose fields on each recomposition and routes
     * the four user actions back to the fragment's handlers.
     */
    @Composable
    private fun PassportScreen(fragment: PatientPassPortFragment) {
        PatientPassPortScreenCompose(
            state = PatientPassPortUiState(
                passportNumberText = fragment.passportNumberText,
                expiryDateText = fragment.expiryDateText,
                passportNumberErrorVisible = fragment.passportNumberErrorVisible,
                passportNumberErrorMessage = fragment.passportNumberErrorMessage,
                expiryDateErrorVisible = fragment.expiryDateErrorVisible,
                expiryDateErrorMessage = fragment.expiryDateErrorMessage,
                showCameraPrompt = fragment.showCameraPrompt,
                cameraErrorVisible = fragment.cameraErrorVisible,
                changeLoadingIndicatorVisible = fragment.changeLoadingIndicatorVisible,
                passportImageSource = fragment.passportImageSource,
                passportSavedDateVisible = fragment.passportSavedDateVisible,
                passportSavedDateText = fragment.passportSavedDateText
            ),
            callbacks = PatientPassPortCallbacks(
                onPassportNumberTextChange = { fragment.onPassportNumberTextChanged(it) },
                onExpiryClick = { fragment.onExpiryClick() },
                onCameraContainerClick = { fragment.onCameraContainerClick() },
                onDeletePassportClick = { fragment.onDeletePassportClick() }
            )
        )
    }
}
