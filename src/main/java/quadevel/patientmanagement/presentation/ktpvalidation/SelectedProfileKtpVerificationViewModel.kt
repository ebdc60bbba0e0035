/*
 * Drives a screen that shows KTP details taken from saved state, lets the user edit name, date of
 * birth and NIK, and then either hands off to a selfie step or submits the verification itself.
 * Each public handler changes private fields and then calls publishUiState. That method rebuilds
 * one immutable KtpVerificationUiState and mirrors the fields into the SavedStateHandle, so
 * restoreState can rebuild the screen later. One-off actions leave through buffered channels read
 * as flows, and verifyPhase tracks the request. A direct submission encodes the image on the IO
 * context, calls the repository, and returns to the main context for every state change.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.PMMCallback
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.Parameter
import quadevel.patientmanagement.domain.PatientRepository
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Collaborators arrive as objects and function values. isSelfieUploadEnabled is a function, so the
 * flag is read again each time submitVerification runs rather than being fixed when the ViewModel
 * is built.
 */
class SelectedProfileKtpVerificationViewModel(
    private val repository: PatientRepository,
    private val savedStateHandle: SavedStateHandle,
    englishLanguageCode: String,
    private val isSelfieUploadEnabled: () -> Boolean,
    private val fetchPatientList: (PMMCallback<List<Patient>, UCError>, Boolean) -> Unit,
    private val ktpImageEncoder: KtpImageEncoder,
    private val analytics: KtpVerificationAnalytics,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
) : BaseViewModel(contextProvider) {
    /**
     * Converts picker dates to the stored form, stored dates to display text, and stored dates to
     * the ISO form used for profile matching and for the success screen.
     */
    private val dobFormatter = KtpDobFormatter(englishLanguageCode)

    // Screen state
    private var isEditMode: Boolean = false
    /**
     * Set to true by saveChanges and read by exitEditMode. True copies the edit form into detail;
     * false rolls dob back to the value stored when editing began.
     */
    private var isChangesSaved: Boolean = false
    /**
     * Allows at most one navigation event per verify call. onVerifyStarted and handleEncodeFailure
     * clear it, and the success and failure handlers set it.
     */
    private var hasNavigated: Boolean = false
    /**
     * Stored date of birth, taken from PATIENT_DOB or converted from the picker. The display text
     * lives separately in detail.dobDisplay and edit.dobDisplay.
     */
    private var dob: String? = null
    /**
     * Summary of the edited fields built by saveChanges. For example, a new name "Ana" plus a new
     * NIK "3201" gives " Ana, 3201".
     */
    private var changedKtpInformation: String = ""
    private var legalNameError: Boolean = false
    private var nikError: Boolean = false
    /**
     * Drives the name-mismatch sheet. It is set by validateProfileMatch and cleared by
     * dismissNameMismatchSheet and restoreState.
     */
    private var isNameMismatchSheetVisible: Boolean = false
    /**
     * Blocks a second direct submission until success or failure clears it. The selfie hand-off
     * path does not consult it.
     */
    private var verifyInFlight: Boolean = false

    // UI snapshots
    private var detail = KtpDetailUi()
    /**
     * Working copy used while editing. exitEditMode either copies it into detail or leaves it
     * unused.
     */
    private var edit = KtpEditFormUi()
    private var primaryStyle = KtpPrimaryStyle.Default
    /**
     * Selects the body shown: Form, Loader or DobMismatch. Only the DobMismatch case is persisted,
     * as a boolean.
     */
    private var content = KtpContent.Form

    private val _uiState = MutableStateFlow(KtpVerificationUiState())
    val uiState: StateFlow<KtpVerificationUiState> = _uiState.asStateFlow()

    /**
     * Kept outside uiState. restoreState keeps the loader only while this phase is still Loading.
     */
    private val _verifyPhase = MutableStateFlow(VerifyPhase.None)
    val verifyPhase: StateFlow<VerifyPhase> = _verifyPhase.asStateFlow()

    /**
     * Buffered, so events sent while nobody is collecting are queued. trySend fails without
     * suspending only when the buffer is full, and receiveAsFlow delivers each event to a single
     * collector.
     */
    private val _uiEvents = Channel<KtpVerificationUiEvent>(Channel.BUFFERED)
    val uiEvents: Flow<KtpVerificationUiEvent> = _uiEvents.receiveAsFlow()

    /**
     * Separate stream, so patient-list refresh failures after a successful verify can be handled
     * apart from navigation events.
     */
    private val _patientListFailures = Channel<PatientListFailure>(Channel.BUFFERED)
    val patientListFailures: Flow<PatientListFailure> = _patientListFailures.receiveAsFlow()

    /**
     * Passed to fetchPatientList after a successful verify. Both outcomes move to the main context
     * and set the body back to Form. A failure is also forwarded together with the current
     * fillInsuranceData.
     */
    private val patientListCallback =
        object : PMMCallback<List<Patient>, UCError> {
            override fun onSuccess(result: List<Patient>) {
                launch(contextProvider.mainContext) {
                    setFormContent()
                }
            }

            override fun onError(error: UCError) {
                launch(contextProvider.mainContext) {
                    setFormContent()
                    _patientListFailures.trySend(
                        PatientListFailure(
                            ucError = error,
                            fillInsuranceData = fillInsuranceData,
                        ),
                    )
                    Timber.d("error for patient list")
                }
            }
        }

    /**
     * These getters read the SavedStateHandle on every access, so they always see its current
     * values. A missing lab-source flag counts as false, and the string keys yield null when
     * absent.
     */
    private val isLabSource: Boolean
        get() = savedStateHandle.get<Boolean>("IS_LAB_SOURCE") ?: false

    private val patientFile: String?
        get() = savedStateHandle.get<String>(Constant.PATIENT_FILE)

    private val phoneNumber: String?
        get() = savedStateHandle.get<String>(Constant.PHONE_NUMBER)

    private val patientId: String?
        get() = savedStateHandle.get<String>(Constant.PATIENT_ID)

    private val profileUserName: String?
        get() = savedStateHandle.get<String>("profile_user_name")

    private val profileUserDob: String?
        get() = savedStateHandle.get<String>("profile_user_dob")

    private val patientFullName: String?
        get() = savedStateHandle.get<String>(Constant.PATIENT_FULL_NAME)

    private val patientNik: String?
        get() = savedStateHandle.get<String>(Constant.PATIENT_NIK)

    private val patientEmail: String?
        get() = savedStateHandle.get<String>(Constant.PATIENT_EMAIL)

    /**
     * When present, onContinueClicked runs validateProfileMatch before submitting.
     */
    private val fillInsuranceData: FillInsuranceData?
        get() = savedStateHandle.get<FillInsuranceData>(Constant.FILL_INSURANCE_DATA)

    /**
     * The primary button is re-enabled only when both the name and the NIK pass, because each
     * validator checks this combined flag.
     */
    private val hasValidationError: Boolean
        get() = legalNameError || nikError

    // -----------------------------------------------------------------------
    // Public API — called from UI
    // -----------------------------------------------------------------------

    fun onScreenLoaded(restore: Boolean) {
        // restore rebuilds from the keys written by publishUiState; otherwise the screen starts
        // from the patient extras. Either way, state is published before the view event is logged.
        if (restore) restoreState() else initFromPatient()
        publishUiState()
        analytics.logImageConfirmationView()
    }

    fun onDateSelected(selectedDate: String) {
        // If the picker string converts, dob takes the converted value and the display is
        // reformatted from it. Otherwise the raw picker text is shown and dob keeps its previous
        // value.
        edit =
            dobFormatter.convertPickerDate(selectedDate)?.let { formatted ->
                dob = formatted
                edit.copy(dobDisplay = dobFormatter.formatDisplayDate(formatted))
            } ?: edit.copy(dobDisplay = selectedDate)
        publishUiState()
    }

    fun onEditClicked() {
        isChangesSaved = false
        isEditMode = true
        // Keeps dob as it was before editing, so cancelling the edit through back can restore it.
        savedStateHandle[KEY_DOB_BEFORE_EDIT] = dob
        // Seeds the form from detail and validates each field as it is set, so errors show at
        // once. The NIK is truncated to the filter's maximum length first.
        edit = edit.copy(name = detail.name)
        validateLegalName()
        edit = edit.copy(dobDisplay = detail.dobDisplay)
        edit = edit.copy(nik = KtpNikInputFilter.truncateToMaxLength(detail.nik))
        validateNik()
        publishUiState()
        analytics.logScreenView()
    }

    fun onLegalNameChanged(text: String) {
        // Identical text returns early, with no validation and no publish.
        if (text == edit.name) return
        edit = edit.copy(name = text)
        validateLegalName()
        publishUiState()
    }

    fun onNikChanged(text: String) {
        // The filter sees both the old and the new text and may reject the change. If the result
        // equals the current NIK, nothing happens.
        val filtered = KtpNikInputFilter.filterDigitsChange(old = edit.nik, new = text)
        if (filtered == edit.nik) return
        edit = edit.copy(nik = filtered)
        validateNik()
        publishUiState()
    }

    fun onContinueClicked() {
        // In edit mode, Continue behaves like save. Otherwise, when insurance data is present, a
        // failed profile match stops here, after validateProfileMatch has shown the mismatch.
        if (isEditMode) {
            saveChanges()
            return
        }
        if (fillInsuranceData != null && !validateProfileMatch()) return
        submitVerification()
    }

    fun onSaveClicked() {
        // Same as Continue, except that the profile match check is skipped.
        if (isEditMode) {
            saveChanges()
            return
        }
        submitVerification()
    }

    fun onFinishClicked() {
        _uiEvents.trySend(KtpVerificationUiEvent.Finish)
    }

    fun onScreenViewed() {
        analytics.logDobDoesNotMatch()
    }

    fun openDatePicker() {
        // An empty display date falls back to this fixed default for the picker's starting value.
        val date = edit.dobDisplay.ifEmpty { "01 January 1990" }
        _uiEvents.trySend(KtpVerificationUiEvent.OpenDatePicker(date))
    }

    fun onBackPressed() {
        // Back while editing leaves edit mode. isChangesSaved is false at this point, so the form
        // is discarded and dob is rolled back.
        if (isEditMode) {
            exitEditMode()
            publishUiState()
            return
        }
        _uiEvents.trySend(KtpVerificationUiEvent.NavigateBack)
    }

    fun onScreenPaused() {
        analytics.logScreenExit()
    }

    fun openChatWithHeidy() {
        _uiEvents.trySend(KtpVerificationUiEvent.OpenChatWithHeidy)
    }

    fun finishWithRetakeResult() {
        _uiEvents.trySend(KtpVerificationUiEvent.FinishWithRetakeResult)
    }

    fun dismissNameMismatchSheet() {
        isNameMismatchSheetVisible = false
        publishUiState()
    }

    // -----------------------------------------------------------------------
    // Initialisation
    // -----------------------------------------------------------------------

    private fun initFromPatient() {
        // Fresh start: dob and detail come only from the patient extras, and a missing name or NIK
        // becomes empty.
        dob = savedStateHandle.get<String>(Constant.PATIENT_DOB)
        detail =
            KtpDetailUi(
                name = patientFullName.orEmpty(),
                dobDisplay = dobFormatter.formatDisplayDate(dob),
                nik = patientNik.orEmpty(),
            )
    }

    private fun restoreState() {
        // Reads back the keys written by publishUiState. Empty strings count as missing and fall
        // back to the patient extras.
        changedKtpInformation =
            savedStateHandle.get<String>(KEY_CHANGED_KTP_INFO).orEmpty()
        legalNameError = savedStateHandle.get<Boolean>(KEY_LEGAL_NAME_ERROR) ?: false
        nikError = savedStateHandle.get<Boolean>(KEY_NIK_ERROR) ?: false
        isChangesSaved = savedStateHandle.get<Boolean>(KEY_IS_CHANGES_SAVED) ?: false
        isEditMode = savedStateHandle.get<Boolean>(KEY_IS_EDIT_MODE) ?: false
        hasNavigated = savedStateHandle.get<Boolean>(KEY_HAS_NAVIGATED) ?: false
        dob =
            savedStateHandle.get<String>(KEY_DOB).takeUnless { it.isNullOrEmpty() }
                ?: savedStateHandle.get<String>(Constant.PATIENT_DOB)

        val detailName =
            savedStateHandle.get<String>(KEY_DETAIL_LEGAL_NAME).takeUnless { it.isNullOrEmpty() }
                ?: patientFullName.orEmpty()
        val detailDob =
            savedStateHandle.get<String>(KEY_DETAIL_DOB).takeUnless { it.isNullOrEmpty() }
                ?: dobFormatter.formatDisplayDate(dob)
        val detailNik =
            savedStateHandle.get<String>(KEY_DETAIL_NIK).takeUnless { it.isNullOrEmpty() }
                ?: patientNik.orEmpty()

        detail =
            KtpDetailUi(
                name = detailName,
                dobDisplay = detailDob,
                nik = detailNik,
            )
        // The form and the sheet are reset here; the form is rebuilt below only when editing was
        // active.
        edit = KtpEditFormUi()
        primaryStyle = KtpPrimaryStyle.Default
        isNameMismatchSheetVisible = false
        // content is this instance's field, so the loader survives only when the same ViewModel is
        // still waiting on a Loading request. A new instance starts with Form and can restore only
        // DobMismatch.
        content =
            when {
                content == KtpContent.Loader && _verifyPhase.value == VerifyPhase.Loading ->
                    KtpContent.Loader
                savedStateHandle.get<Boolean>(KEY_IS_DOB_MISMATCH) == true ->
                    KtpContent.DobMismatch
                else -> KtpContent.Form
            }

        if (isEditMode) rebuildEditForm()
    }

    // -----------------------------------------------------------------------
    // Edit mode
    // -----------------------------------------------------------------------

    private fun saveChanges() {
        // Set before exitEditMode, so the form is copied into detail.
        isChangesSaved = true
        val nameChanged = edit.name != detail.name
        val dobChanged = edit.dobDisplay != detail.dobDisplay
        val nikChanged = edit.nik != detail.nik

        // Each changed field adds a leading space and a trailing comma. Name "Ana" changed alone
        // gives " Ana," and the final comma is cut, leaving " Ana". With nothing changed the
        // string stays empty, because the length check skips the cut.
        val info =
            buildString {
                if (nameChanged) append(" ${edit.name},")
                if (dobChanged) append(" ${edit.dobDisplay},")
                // Without a NIK change the text ends with a comma, which is dropped
                if (nikChanged) append(" ${edit.nik}") else if (length > 0) setLength(length - 1)
            }
        changedKtpInformation = info
        analytics.logChangedKtpInformation(info)
        exitEditMode()
        publishUiState()
    }

    private fun exitEditMode() {
        isEditMode = false
        if (isChangesSaved) {
            detail =
                KtpDetailUi(
                    name = edit.name,
                    dobDisplay = edit.dobDisplay,
                    nik = edit.nik,
                )
        } else {
            // Cancel path: restores the dob stored by onEditClicked and leaves detail as it was.
            dob = savedStateHandle.get<String>(KEY_DOB_BEFORE_EDIT)
        }
    }

    // -----------------------------------------------------------------------
    // Validation
    // -----------------------------------------------------------------------

    private fun validateLegalName() {
        // An empty name disables the primary button. A valid name enables it only when the NIK has
        // no error either.
        if (!KtpFieldValidator.isNotEmpty(edit.name)) {
            legalNameError = true
            edit = edit.copy(nameBorder = KtpFieldBorder.Error, isNameErrorVisible = true)
            primaryStyle = KtpPrimaryStyle.Disabled
        } else {
            legalNameError = false
            edit = edit.copy(nameBorder = KtpFieldBorder.Normal, isNameErrorVisible = false)
            if (!hasValidationError) primaryStyle = KtpPrimaryStyle.Enabled
        }
    }

    private fun validateNik() {
        // On a valid NIK the error becomes Hidden but keeps its previous message resource.
        when (KtpFieldValidator.validateNik(edit.nik)) {
            NikValidation.EMPTY -> showNikError(R.string.nik_empty_error)
            NikValidation.TOO_SHORT -> showNikError(R.string.nik_number_error)
            NikValidation.VALID -> {
                nikError = false
                edit =
                    edit.copy(
                        nikBorder = KtpFieldBorder.Normal,
                        nikError = NikErrorUi.Hidden(edit.nikError.textRes),
                    )
                if (!hasValidationError) primaryStyle = KtpPrimaryStyle.Enabled
            }
        }
    }

    /**
     * Used for both NIK error kinds. Only the message resource differs, and the primary button is
     * always disabled.
     */
    private fun showNikError(
        @StringRes textRes: Int,
    ) {
        nikError = true
        edit =
            edit.copy(
                nikBorder = KtpFieldBorder.Error,
                nikError = NikErrorUi.Visible(textRes),
            )
        primaryStyle = KtpPrimaryStyle.Disabled
    }

    private fun validateProfileMatch(): Boolean {
        // The stored dob is converted to ISO form and compared with the profile dob string as is.
        val patientDob = dobFormatter.toIsoDate(dob)
        val user = profileUserName
        val userDob = profileUserDob
        // Falls back to the patient extra when the detail name is empty. The check runs only when
        // the profile name, the profile dob and a patient name are all non-null; otherwise it
        // passes.
        val patientName = detail.name.ifEmpty { patientFullName }
        if (userDob != null && user != null && patientName != null) {
            // A dob mismatch switches the body to DobMismatch. A case-insensitive name mismatch
            // opens the sheet instead. Both return false, so nothing is submitted.
            if (patientDob != userDob) {
                content = KtpContent.DobMismatch
                publishUiState()
                analytics.logProfileDetailsSubmitted(user, userDob, patientName, patientDob)
                return false
            }
            if (patientName.lowercase() != user.lowercase()) {
                analytics.logProfileDetailsCompared(user, userDob, patientName, patientDob)
                isNameMismatchSheetVisible = true
                publishUiState()
                return false
            }
        }
        return true
    }

    // -----------------------------------------------------------------------
    // Submit / navigation effects
    // -----------------------------------------------------------------------

    private fun submitVerification() {
        // With selfie upload on, the details go forward to the selfie step and no request is sent
        // from here.
        if (isSelfieUploadEnabled()) {
            _uiEvents.trySend(
                KtpVerificationUiEvent.NavigateToSelfieStep(
                    nik = detail.nik,
                    fullName = detail.name,
                    dobDisplay = detail.dobDisplay,
                    isLabSource = isLabSource,
                    file = patientFile,
                    fillInsuranceData = fillInsuranceData,
                ),
            )
        } else {
            if (verifyInFlight) return
            verifyInFlight = true
            // Values are copied on the calling thread before launching, so the IO coroutine works
            // on a fixed snapshot.
            val patientId = this.patientId
            val nik = detail.nik
            val name = detail.name
            val dob = this.dob
            val phone = phoneNumber
            val email = patientEmail
            val file = patientFile
            launch(contextProvider.ioContext) {
                // Cancellation is rethrown so the coroutine still stops on cancel. Any other
                // failure is reported as a verify failure, without starting the loader.
                val ktpFile =
                    try {
                        ktpImageEncoder.encodeToBase64DataUri(file)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        handleEncodeFailure(e)
                        return@launch
                    }
                val request =
                    KtpVerifyDetailsApi(
                        userId = patientId,
                        parameters =
                            Parameter(
                                nik = nik,
                                fullName = name,
                                dob = dob,
                                phoneNumber = phone,
                                email = email,
                                ktp = ktpFile,
                                selfie = null,
                            ),
                    )
                // The loader appears only after encoding succeeds, just before the repository
                // call.
                withContext(contextProvider.mainContext) { onVerifyStarted() }
                repository.verifyKtpDetails(
                    request,
                    true,
                    object : PatientRepository.Callback<KtpVerifyDetailsResponseApi> {
                        // Both callbacks re-enter through the ViewModel's own launch on the main
                        // context, so field writes stay on that context.
                        override fun onSuccess(response: KtpVerifyDetailsResponseApi) {
                            this@SelectedProfileKtpVerificationViewModel.launch(contextProvider.mainContext) {
                                onVerifySucceeded(response)
                            }
                        }

                        override fun onFailure(error: UCError) {
                            this@SelectedProfileKtpVerificationViewModel.launch(contextProvider.mainContext) {
                                onVerifyFailed(error)
                            }
                        }
                    },
                )
            }
        }
    }

    private fun onVerifyStarted() {
        // hasNavigated is cleared so this request's outcome may navigate. The Loader body is
        // published before the phase becomes Loading.
        hasNavigated = false
        content = KtpContent.Loader
        publishUiState()
        _verifyPhase.value = VerifyPhase.Loading
    }

    private fun onVerifySucceeded(result: KtpVerifyDetailsResponseApi) {
        verifyInFlight = false
        _verifyPhase.value = VerifyPhase.Success
        // A repeated outcome for the same request does not navigate again. Otherwise the patient
        // list refresh starts, and its callback later sets the body back to Form.
        if (hasNavigated) return
        hasNavigated = true
        publishUiState()
        fetchPatientList(patientListCallback, true)
        _uiEvents.trySend(
            KtpVerificationUiEvent.NavigateToVerifySuccess(
                message = result.ktpVerifiedMessage,
                userId = patientId,
                ocrNik = patientNik,
                // The card's dd/MM/yyyy, as the success screen reads it: yyyy-MM-dd.
                dob = dobFormatter.toIsoDate(dob),
                ocrFullName = patientFullName,
                fillInsuranceData = fillInsuranceData,
                isLabSource = isLabSource,
            ),
        )
    }

    private fun onVerifyFailed(error: UCError) {
        verifyInFlight = false
        _verifyPhase.value = VerifyPhase.Error
        // Failure always returns the body to the form, even when navigation has already happened.
        content = KtpContent.Form
        if (hasNavigated) {
            publishUiState()
            return
        }
        hasNavigated = true
        publishUiState()
        // A limit-reached status only shows a toast and keeps the user on the screen. Any other
        // error navigates to the failure screen.
        if (error.statusCode == Constant.KTP_LIMIT_REACHED) {
            _uiEvents.trySend(
                KtpVerificationUiEvent.ShowToast(R.string.ktp_limit_reached),
            )
        } else {
            _uiEvents.trySend(
                KtpVerificationUiEvent.NavigateToVerifyFailureAndFinish(
                    ucError = error,
                    fillInsuranceData = fillInsuranceData,
                    isLabSource = isLabSource,
                ),
            )
        }
    }

    private fun setFormContent() {
        content = KtpContent.Form
        publishUiState()
    }

    // -----------------------------------------------------------------------
    // State publishing
    // -----------------------------------------------------------------------

    private fun publishUiState() {
        // Rebuilds the whole state from the fields. Edit mode selects the title, badge and primary
        // label resources.
        _uiState.value =
            KtpVerificationUiState(
                content = content,
                mode = if (isEditMode) KtpFormMode.Edit else KtpFormMode.Detail,
                toolbarTitleRes =
                    if (isEditMode) {
                        R.string.btn_edit_information
                    } else {
                        R.string.profile_verification
                    },
                badgeTextRes =
                    if (isEditMode) {
                        R.string.ktp_edit_badge_info
                    } else {
                        R.string.ktp_badge_information
                    },
                ktpImagePath = patientFile,
                detail = detail,
                edit = edit,
                primaryLabelRes =
                    if (isEditMode) {
                        R.string.profile_save
                    } else {
                        com.quadevel.androidcommons.R.string.continue_text
                    },
                primaryStyle = primaryStyle,
                isNameMismatchSheetVisible = isNameMismatchSheetVisible,
            )
        // Every publish mirrors the fields into saved state, and restoreState and rebuildEditForm
        // read them back. A new field that must survive a restore needs a key written here and
        // read there.
        savedStateHandle[KEY_CHANGED_KTP_INFO] = changedKtpInformation
        savedStateHandle[KEY_LEGAL_NAME_ERROR] = legalNameError
        savedStateHandle[KEY_NIK_ERROR] = nikError
        savedStateHandle[KEY_IS_CHANGES_SAVED] = isChangesSaved
        savedStateHandle[KEY_IS_EDIT_MODE] = isEditMode
        savedStateHandle[KEY_HAS_NAVIGATED] = hasNavigated
        savedStateHandle[KEY_DOB] = dob
        savedStateHandle[KEY_DETAIL_LEGAL_NAME] = detail.name
        savedStateHandle[KEY_DETAIL_NIK] = detail.nik
        savedStateHandle[KEY_DETAIL_DOB] = detail.dobDisplay
        savedStateHandle[KEY_EDIT_LEGAL_NAME] = edit.name
        savedStateHandle[KEY_EDIT_NIK] = edit.nik
        savedStateHandle[KEY_EDIT_DOB] = edit.dobDisplay
        // content is stored only as a DobMismatch flag; Loader is not persisted.
        savedStateHandle[KEY_IS_DOB_MISMATCH] = content == KtpContent.DobMismatch
    }

    /**
     * Prefers the saved edit values and falls back to detail. A field without an error gets the
     * Initial border rather than Normal.
     */
    private fun rebuildEditForm() {
        val editName =
            savedStateHandle.get<String>(KEY_EDIT_LEGAL_NAME).takeUnless { it.isNullOrEmpty() }
                ?: detail.name
        val editNik =
            savedStateHandle.get<String>(KEY_EDIT_NIK).takeUnless { it.isNullOrEmpty() }
                ?: detail.nik
        val truncatedNik = KtpNikInputFilter.truncateToMaxLength(editNik)
        val editDob =
            savedStateHandle.get<String>(KEY_EDIT_DOB).takeUnless { it.isNullOrEmpty() }
                ?: detail.dobDisplay
        edit =
            KtpEditFormUi(
                name = editName,
                dobDisplay = editDob,
                nik = truncatedNik,
                isNameErrorVisible = legalNameError,
                nikError =
                    if (nikError) {
                        // The message is derived again from the restored NIK: TOO_SHORT gives the
                        // number error and any other result gives the empty error.
                        NikErrorUi.Visible(
                            when (KtpFieldValidator.validateNik(truncatedNik)) {
                                NikValidation.TOO_SHORT -> R.string.nik_number_error
                                else -> R.string.nik_empty_error
                            },
                        )
                    } else {
                        NikErrorUi.Hidden(R.string.nik_empty_error)
                    },
                nameBorder = if (legalNameError) KtpFieldBorder.Error else KtpFieldBorder.Initial,
                nikBorder = if (nikError) KtpFieldBorder.Error else KtpFieldBorder.Initial,
            )
        // This only disables. With no errors, primaryStyle stays at the Default that restoreState
        // set.
        if (legalNameError || nikError) primaryStyle = KtpPrimaryStyle.Disabled
    }

    /**
     * Only the exception class name is logged. hasNavigated is cleared so onVerifyFailed can
     * navigate, and it receives a default UCError.
     */
    private suspend fun handleEncodeFailure(e: Exception) {
        Timber.e("KTP image encode failed: %s", e.javaClass.simpleName)
        withContext(contextProvider.mainContext) {
            hasNavigated = false
            onVerifyFailed(UCError())
        }
    }

    companion object {
        private const val KEY_CHANGED_KTP_INFO = "key_changed_ktp_info"
        private const val KEY_LEGAL_NAME_ERROR = "key_legal_name_error"
        private const val KEY_NIK_ERROR = "key_nik_error"
        private const val KEY_IS_CHANGES_SAVED = "key_is_changes_saved"
        private const val KEY_IS_EDIT_MODE = "key_is_edit_mode"
        private const val KEY_HAS_NAVIGATED = "key_has_navigated"
        private const val KEY_DOB = "key_dob"
        private const val KEY_DETAIL_LEGAL_NAME = "key_detail_legal_name"
        private const val KEY_DETAIL_NIK = "key_detail_nik"
        private const val KEY_DETAIL_DOB = "key_detail_dob"
        private const val KEY_EDIT_LEGAL_NAME = "key_edit_legal_name"
        private const val KEY_EDIT_NIK = "key_edit_nik"
        private const val KEY_EDIT_DOB = "key_edit_dob"
        private const val KEY_IS_DOB_MISMATCH = "key_is_dob_mismatch"
        private const val KEY_DOB_BEFORE_EDIT = "key_dob_before_edit"

        /**
         * Reads the English-version string once from the activity. Each create call builds a new
         * ViewModel with the handle supplied by the base factory, and cast throws if a different
         * class is requested.
         */
        fun factory(
            activity: ComponentActivity,
            savedInstanceState: Bundle?,
        ): ViewModelProvider.Factory {
            val englishVersion = activity.getString(R.string.english_version)
            return object : AbstractSavedStateViewModelFactory(activity, savedInstanceState) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle,
                ): T =
                    checkNotNull(
                        modelClass.cast(
                            SelectedProfileKtpVerificationViewModel(
                                repository = Injection.providePatientRepository(),
                                savedStateHandle = handle,
                                englishLanguageCode = englishVersion,
                                isSelfieUploadEnabled = { isKtpFlowEnabled() },
                                fetchPatientList = { cb, loadFromServer ->
                                    PatientManagement.fetchPatients(cb, loadFromServer)
                                },
                                ktpImageEncoder = KtpImageEncoder(),
                                analytics = KtpVerificationAnalytics(),
                            ),
                        ),
                    )
            }
        }

        /**
         * False when the config is not initialised or the selfie flag is not true.
         */
        private fun isKtpFlowEnabled(): Boolean =
            PMMConfig.getInstanceIfInitialized()
                ?.getProfileConfiguration()
                ?.shouldUploadSelfie == true
    }
}
