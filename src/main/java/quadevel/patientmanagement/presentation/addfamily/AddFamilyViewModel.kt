/*
 * Drives a form for adding a family member. Each input handler writes into one immutable screen
 * state held in a StateFlow, then re-derives whether submitting is allowed and whether there are
 * unsaved changes. Outcomes that must be handled once (web view, errors, success) travel through a
 * buffered channel exposed as a flow. Submitting tidies the name, checks connectivity, builds a
 * Patient and runs the add-family use case through the handler. Callbacks are ignored once the
 * view is marked inactive. setGenderKeys must be called before submitting, or the gender sent is
 * the empty string held by default.
 */
package quadevel.patientmanagement.presentation.addfamily

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.network.HttpResponse
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCAddFamily
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.SafeStringValidator
import quadevel.patientmanagement.util.TimeUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel for add edit family activity
 */
class AddFamilyViewModel(
    private val mUseCaseHandler: UseCaseHandler,
    private val mUCAddFamily: UCAddFamily,
    private val isNetworkConnected: () -> Boolean,
) : ViewModel() {

    /**
     * Taken once at construction, so the reported time spent covers the whole life of the form,
     * not just the request.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Cleared by onViewInactive. Both use case callbacks return early while it is false, so a late
     * result changes no state, sends no event and leaves isSubmitting true.
     */
    private var isViewActive = true

    /**
     * Backend values sent for each gender. They stay empty until setGenderKeys runs, so an earlier
     * submit sends an empty gender even when one is selected.
     */
    private var maleGenderKey: String = ""
    private var femaleGenderKey: String = ""

    private val _screenState = MutableStateFlow(AddFamilyScreenState())

    /** Observable screen state. */
    val screenState: StateFlow<AddFamilyScreenState> = _screenState.asStateFlow()

    /**
     * With a buffered channel, send suspends only when the buffer is full. receiveAsFlow hands
     * each event to a single collector once, unlike the state flow, which replays its latest
     * value.
     */
    private val _oneShotEvents = Channel<AddFamilyOneShotEvent>(Channel.BUFFERED)

    /** One-shot events the screen must handle (web view, errors, submit success). */
    val oneShotEvents: Flow<AddFamilyOneShotEvent> = _oneShotEvents.receiveAsFlow()

    /* ---- Event handlers ---- */

    fun onNameChanged(value: String) {
        // The error flag is computed on the raw, untrimmed value. For example, "   " is flagged
        // because the regex needs a letter, while "Ann 2" passes.
        _screenState.update {
            it.copy(
                fullName = value,
                isNameError = !isValidFullName(value),
            )
        }
        recomputeSubmitEnabled()
    }

    /**
     * The picker string is kept for display, and its API-format conversion is what validation and
     * submission use.
     */
    fun onDobChanged(viewFormatDob: String) {
        val apiFormatDob = TimeUtil.toApiDateFormat(viewFormatDob)
        _screenState.update {
            it.copy(
                dobDisplay = viewFormatDob,
                dobApiValue = apiFormatDob!!,
                isDobError = !isValidDob(apiFormatDob),
            )
        }
        recomputeSubmitEnabled()
    }

    /**
     * A user pick replaces any preselection made from the relation. Both variants count as a
     * selected gender.
     */
    fun onGenderPicked(isMale: Boolean) {
        _screenState.update {
            it.copy(genderSelection = GenderSelection.UserPicked(isMale))
        }
        recomputeSubmitEnabled()
    }

    /**
     * Picking a relation always resets the gender. Gendered relations preselect one, and any other
     * relation (pet, other or unknown) clears it to None, which disables submit until the user
     * picks again.
     */
    fun onRelationSelected(relationKey: String, relationDisplay: String) {
        val isPet = isPetRelation(relationKey)
        val preselected = when (getGenderForRelation(relationKey)) {
            "male" -> GenderSelection.Preselected(true)
            "female" -> GenderSelection.Preselected(false)
            else -> GenderSelection.None
        }
        _screenState.update {
            it.copy(
                relationKey = relationKey,
                relationDisplay = relationDisplay,
                isRelationPicked = true,
                genderSelection = preselected,
                isPet = isPet,
            )
        }
        recomputeSubmitEnabled()
    }

    fun onConsentToggled(checked: Boolean) {
        _screenState.update { it.copy(isConsentChecked = checked) }
        recomputeSubmitEnabled()
    }

    /**
     * Runs in this order: double-click guard, name tidying, connectivity check, analytics,
     * submitting flag, then the request.
     */
    fun onSubmitClicked() {
        if (CommonUtils.isDoubleClick()) {
            return
        }
        val state = _screenState.value

        // Trim, title-case and split the full name before submitting.
        val trimmedFullName = state.fullName.trim { it <= ' ' }
        // Guards the substring calls below. Validation normally keeps submit disabled for a name
        // without letters anyway.
        if (trimmedFullName.isEmpty()) return
        // Only the first character is capitalised and the rest is lowercased. For example, "mARY
        // ann" becomes "Mary ann", so later words stay lowercase.
        val firstLetterCapFullName = (
            trimmedFullName.substring(0, 1).uppercase(Locale.getDefault()) +
                trimmedFullName.substring(1).lowercase(Locale.getDefault())
            )
        val fullNames = CommonUtils.splitFullName(firstLetterCapFullName)
        val firstName = fullNames.first
        val lastName = fullNames.second

        // When offline it emits NoConnection and returns before isSubmitting is set, so no
        // progress state is shown.
        if (!isNetworkConnected()) {
            viewModelScope.launch {
                _oneShotEvents.send(
                    AddFamilyOneShotEvent.ShowError(AddFamilyErrorUiState.NoConnection),
                )
            }
            return
        }

        AnalyticsLogger.Companion.getInstance().logSaveChangesClick("create_dependent")
        // Cleared again only in the use case callbacks.
        _screenState.update { it.copy(isSubmitting = true) }

        // Preselected and picked genders map the same way. None yields an empty string.
        val gender = when (val sel = state.genderSelection) {
            is GenderSelection.Preselected -> if (sel.isMale) maleGenderKey else femaleGenderKey
            is GenderSelection.UserPicked -> if (sel.isMale) maleGenderKey else femaleGenderKey
            GenderSelection.None -> ""
        }
        // Uses the snapshot taken before isSubmitting was set. The date of birth is sent in API
        // format.
        val patient = Patient(
            id = null,
            firstName = firstName,
            lastName = lastName,
            fullName = firstLetterCapFullName,
            gender = gender,
            dob = state.dobApiValue,
            height = null,
            weight = null,
            relation = state.relationKey,
            email = null,
            phone = null,
        )
        submitFamilyMember(patient)
    }

    /**
     * Reads the current state inside update, so it sees the change the caller just applied. For
     * example, with a valid name, date and preselected gender and a relation set, but consent
     * unchecked, submit stays disabled. hasUnsavedChanges ignores relation and consent.
     */
    private fun recomputeSubmitEnabled() {
        _screenState.update {
            val isFullNameValid = isValidFullName(it.fullName)
            val isDobValid = it.dobApiValue.isNotEmpty() && isValidDob(it.dobApiValue)
            val isGenderSelected = it.genderSelection != GenderSelection.None
            val isValid = isFullNameValid && isGenderSelected && isDobValid &&
                it.relationKey.isNotEmpty() && it.isConsentChecked
            it.copy(
                isSubmitEnabled = isValid,
                hasUnsavedChanges = it.fullName.isNotEmpty() || it.dobDisplay.isNotEmpty() || isGenderSelected,
            )
        }
    }

    fun onViewInactive() {
        isViewActive = false
    }

    fun setGenderKeys(maleKey: String, femaleKey: String) {
        maleGenderKey = maleKey
        femaleGenderKey = femaleKey
    }

    /**
     * Keys are matched exactly and case-sensitively, so "Father" falls to "unselected", as does
     * "pet".
     */
    fun getGenderForRelation(relation: String?): String {
        return when (relation) {
            FATHER -> "male"
            MOTHER -> "female"
            BROTHER -> "male"
            SISTER -> "female"
            HUSBAND -> "male"
            WIFE -> "female"
            SON -> "male"
            DAUGHTER -> "female"
            AUNT -> "female"
            UNCLE -> "male"
            OTHER -> "unselected"
            else -> "unselected"
        }
    }

    fun isPetRelation(relation: String?): Boolean = relation == PET

    /**
     * Parses with the default locale. A date equal to today parses to local midnight and passes,
     * while tomorrow fails because it is later than the current time. Unparseable text returns
     * false after logging.
     */
    fun isValidDob(dob: String?): Boolean {
        return try {
            if (TextUtils.isEmpty(dob)) return false
            val dateFormat = SimpleDateFormat(DOB_API_FORMAT)
            val selectedDate = dateFormat.parse(dob)
            val currentDate = System.currentTimeMillis()
            selectedDate.time <= currentDate
        } catch (e: ParseException) {
            Timber.e("Dob parsing exception: %s", e.message)
            false
        }
    }

    /**
     * Needs a non-empty string that passes the safe-string check and contains an ASCII letter. For
     * example, "José" passes through its "J", but a name written only in non-Latin script fails.
     */
    fun isValidFullName(fullName: String?): Boolean {
        return !TextUtils.isEmpty(fullName) &&
            SafeStringValidator.isSafeString(fullName) &&
            fullName!!.matches(FULL_NAME_VALIDATION_REGEX)
    }

    /**
     * Stores the caller's flags in state without recomputing submit validity.
     */
    fun updateFlags(isIdDetails: Boolean, isHomeFlowEnabled: Boolean) {
        _screenState.update {
            it.copy(
                isIdDetailsMandatory = isIdDetails,
                isHomeFlow = isHomeFlowEnabled,
            )
        }
    }

    /** Opens the privacy-policy WebView; no-op for an empty URL. */
    fun openPrivacyPolicy(url: String, title: String) {
        if (TextUtils.isEmpty(url)) return
        viewModelScope.launch {
            _oneShotEvents.send(AddFamilyOneShotEvent.OpenWebview(url, title))
        }
    }

    /* ---- Network ---- */

    private fun submitFamilyMember(patient: Patient) {
        val requestVal = UCAddFamily.RequestValues(patient)
        mUseCaseHandler.execute(
            mUCAddFamily,
            requestVal,
            object : UseCase.UseCaseCallback<UCAddFamily.ResponseValue> {
                override fun onSuccess(response: UCAddFamily.ResponseValue) {
                    // A result arriving after the view went inactive is dropped entirely,
                    // including its analytics.
                    if (!isViewActive) return
                    _screenState.update { it.copy(isSubmitting = false) }
                    // The response patient may be null. The success tracker tolerates that, and
                    // only the calls after it assume a value.
                    val familyMember: Patient? = response.patient

                    trackEditProfileSuccess(familyMember, getElapsedSeconds())
                    AnalyticsLogger.Companion.getInstance().logProfileAdded(familyMember!!)

                    viewModelScope.launch {
                        _oneShotEvents.send(AddFamilyOneShotEvent.SubmitSuccess(familyMember!!))
                    }
                }

                // Clears submitting and records the failure. When the error maps to null, nothing
                // is shown to the user.
                override fun onError(ucError: UCError) {
                    if (!isViewActive) return
                    _screenState.update { it.copy(isSubmitting = false) }
                    trackEditProfileFailure(getElapsedSeconds())
                    val errorState = ucError.toErrorUiState()
                    errorState?.let {
                        viewModelScope.launch {
                            _oneShotEvents.send(AddFamilyOneShotEvent.ShowError(it))
                        }
                    }
                }
            },
        )
    }

    /** Maps a [UCError] to a screen [AddFamilyErrorUiState], null when nothing is shown. */
    private fun UCError.toErrorUiState(): AddFamilyErrorUiState? {
        // Checks run in order. A 400 status with code "5002" wins first, then a message containing
        // the duplicate text, then any other non-empty message as generic. An empty message
        // matching nothing yields null.
        if (statusCode == HttpResponse.Status.BAD_REQUEST.code && "5002" == code) {
            return AddFamilyErrorUiState.InvalidPhone
        }
        if (!TextUtils.isEmpty(message) && message!!.contains(DUPLICATE_PATIENT_BACKEND_MESSAGE)) {
            return AddFamilyErrorUiState.DuplicatePatient
        }
        if (!TextUtils.isEmpty(message)) {
            return AddFamilyErrorUiState.Generic
        }
        return null
    }

    /* ---- Analytics ---- */

    private fun getElapsedSeconds(): Long = (System.currentTimeMillis() - startTime) / 1000

    /**
     * Sends the failure event with source, type and elapsed seconds to both listed plugins.
     */
    private fun trackEditProfileFailure(timeSpentSeconds: Long) {
        val nameValuePairs = HashMap<String, Any>()
        nameValuePairs["edit_profile_source"] = "profile"
        nameValuePairs["edit_profile_type"] = "new"
        nameValuePairs["edit_profile_time_spent"] =
            timeSpentSeconds.toString()
        Nias.trackNamedEvent(
            "edit_profile_fail",
            nameValuePairs,
            java.util.Arrays.asList(
                Plugins.APPSFLYER,
                Plugins.FIREBASE,
            ),
        )
    }

    /**
     * With a null patient, only source, type and time are sent. Relation and gender are
     * lowercased, and empty or absent values become "". The event then fires twice: once with
     * parameters and once without.
     */
    private fun trackEditProfileSuccess(patient: Patient?, timeSpentSeconds: Long) {
        val nameValuePairs = HashMap<String, Any?>()
        nameValuePairs["edit_profile_source"] = "profile"
        nameValuePairs["edit_profile_type"] = "new"
        if (null != patient) {
            nameValuePairs["member_id"] =
                if (TextUtils.isEmpty(
                        patient.id,
                    )
                ) {
                    ""
                } else {
                    patient.id
                }
            nameValuePairs["relationship"] =
                if (!TextUtils.isEmpty(
                        patient.relation,
                    )
                ) {
                    patient.relation?.lowercase(Locale.getDefault())
                } else {
                    ""
                }
            nameValuePairs["gender"] =
                if (!TextUtils.isEmpty(
                        patient.gender,
                    )
                ) {
                    patient.gender?.lowercase(Locale.getDefault())
                } else {
                    ""
                }
        }
        nameValuePairs["edit_profile_time_spent"] =
            timeSpentSeconds.toString()
        Nias.trackNamedEvent(
            "edit_profile_success",
            nameValuePairs,
            java.util.Arrays.asList(
                Plugins.APPSFLYER,
                Plugins.FIREBASE,
            ),
        )
        Nias.trackNamedEventForPlugins(
            "edit_profile_success",
            java.util.Arrays.asList(
                Plugins.APPSFLYER,
                Plugins.FIREBASE,
            ),
        )
    }

    companion object {

        /**
         * Matched as a case-sensitive substring of the error message.
         */
        private const val DUPLICATE_PATIENT_BACKEND_MESSAGE = "cannot insert duplicate patient"

        /**
         * Pattern used to parse the API date strings that isValidDob checks.
         */
        private const val DOB_API_FORMAT = "yyyy-MM-dd"

        /**
         * matches tests the whole string, so this accepts any text containing at least one ASCII
         * letter anywhere.
         */
        private val FULL_NAME_VALIDATION_REGEX = Regex(".*[a-zA-Z]+.*")

        /**
         * Relation keys are compared exactly against the keys passed to onRelationSelected.
         */
        private const val FATHER = "father"

        private const val MOTHER = "mother"

        private const val BROTHER = "brother"

        private const val SISTER = "sister"

        private const val HUSBAND = "husband"

        private const val WIFE = "wife"

        private const val SON = "son"

        private const val DAUGHTER = "daughter"

        private const val AUNT = "aunt"

        private const val UNCLE = "uncle"

        private const val PET = "pet"

        private const val OTHER = "other"
    }
}
