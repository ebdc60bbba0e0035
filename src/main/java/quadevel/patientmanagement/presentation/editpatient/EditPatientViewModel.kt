package quadevel.patientmanagement.presentation.editpatient

import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.data.genderForRelation
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi
import quadevel.patientmanagement.domain.model.EditPatientClawbackAmount
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCCheckProfileStatus
import quadevel.patientmanagement.domain.usecases.UCGetActiveTransactions
import quadevel.patientmanagement.domain.usecases.UCGetCalcData
import quadevel.patientmanagement.domain.usecases.UCGetLinkedService
import quadevel.patientmanagement.domain.usecases.UCLoadProfile
import quadevel.patientmanagement.domain.usecases.UCSaveProfile
import quadevel.patientmanagement.domain.usecases.UCUpdateCalcData
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.SafeStringValidator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * State holder of EditPatientsActivity. Each use case reports into its own LiveData pair; the
 * screen observes them with itself as lifecycle owner.
 */
internal class EditPatientViewModel(
    private val useCaseHandler: UseCaseHandler,
    private val ucLoadProfile: UCLoadProfile,
    private val ucSaveProfile: UCSaveProfile,
    private val ucCheckProfileStatus: UCCheckProfileStatus,
    private val ucGetCalcData: UCGetCalcData,
    @Suppress("unused") private val ucUpdateCalcData: UCUpdateCalcData,
    private val ucGetLinkedService: UCGetLinkedService,
    private val ucGetActiveTransactions: UCGetActiveTransactions,
    private val editPatientConfig: EditPatientConfig,
) : ViewModel() {

    private var active = true
    private var patientId: String? = null
    private var linkedServices: List<LinkedServiceApi>? = null
    private var isChangeNumberPending = false

    val saveProfileResponse = MutableLiveData<UCSaveProfile.ResponseValue>()
    val saveProfileError = MutableLiveData<UCError>()
    private val profileResult = MutableLiveData<UCLoadProfile.ResponseValue>()
    private val profileError = MutableLiveData<UCError>()
    private val profileStatusData = MutableLiveData<UCCheckProfileStatus.ResponseValue?>()
    private val profileStatusError = MutableLiveData<UCError>()
    val calculatorData = MutableLiveData<UCGetCalcData.ResponseValue>()
    private val linkedServiceData = MutableLiveData<UCGetLinkedService.ResponseValue>()
    private val linkedServiceError = MutableLiveData<UCError>()
    val activeTransactions = MutableLiveData<UCGetActiveTransactions.ResponseValue>()
    val transactionError = MutableLiveData<UCError>()
    private val clawbackAmountData = MutableLiveData<EditPatientClawbackAmount?>()
    private val clawbackAmountError = MutableLiveData<UCError>()

    fun getProfileResult(): LiveData<UCLoadProfile.ResponseValue> = profileResult
    fun getProfileError(): LiveData<UCError> = profileError
    fun getProfileStatusData(): LiveData<UCCheckProfileStatus.ResponseValue?> = profileStatusData
    fun getProfileStatusError(): LiveData<UCError> = profileStatusError
    fun getLinkedServiceData(): LiveData<UCGetLinkedService.ResponseValue> = linkedServiceData
    fun getLinkedServiceError(): LiveData<UCError> = linkedServiceError
    fun getClawbackAmountData(): LiveData<EditPatientClawbackAmount?> = clawbackAmountData
    fun getClawbackAmountError(): LiveData<UCError> = clawbackAmountError

    /** False once the screen has released this view model; late results are then dropped. */
    fun isActive(): Boolean = active

    fun shouldCheckProfileStatus(): Boolean = active

    fun release() {
        active = false
    }

    fun loadPatient(patientId: String) {
        this.patientId = patientId
        useCaseHandler.execute(ucLoadProfile, UCLoadProfile.RequestValues(patientId),
            callback({ profileResult.value = it }, { profileError.value = it }))
    }

    /** Asks whether the user's own profile is complete, once the patient is shown. */
    fun loadPatientDetails(patientId: String) {
        this.patientId = patientId
        useCaseHandler.execute(ucCheckProfileStatus, UCCheckProfileStatus.RequestValues(),
            callback({ profileStatusData.value = it }, { profileStatusError.value = it }))
    }

    fun updatePatient(patientId: String, patient: Patient) {
        useCaseHandler.execute(ucSaveProfile, UCSaveProfile.RequestValues(patientId, patient),
            callback({ saveProfileResponse.value = it }, { saveProfileError.value = it }))
    }

    fun fetchCalcData() {
        useCaseHandler.execute(ucGetCalcData, UCGetCalcData.RequestValues(),
            callback({ calculatorData.value = it }, { Timber.e(it.message) }))
    }

    /** Loads the linked services ahead of a number change, without showing them. */
    fun fetchLinkedServices() {
        useCaseHandler.execute(ucGetLinkedService, UCGetLinkedService.RequestValues(),
            callback({
                linkedServices = it.data
                if (isChangeNumberPending) {
                    isChangeNumberPending = false
                    linkedServiceData.value = it
                }
            }, {
                if (isChangeNumberPending) {
                    isChangeNumberPending = false
                    linkedServiceError.value = it
                }
            }))
    }

    /** Shows the linked services already loaded, or loads them now and shows them when they come. */
    fun onChangeNumberClicked() {
        val loaded = linkedServices
        if (loaded != null) {
            linkedServiceData.value = UCGetLinkedService.ResponseValue(loaded)
        } else {
            isChangeNumberPending = true
            fetchLinkedServices()
        }
    }

    /** The active transactions of the patient decide whether the profile can be deleted. */
    fun deletePatient(patientId: String) {
        useCaseHandler.execute(ucGetActiveTransactions, UCGetActiveTransactions.RequestValues(patientId),
            callback({ activeTransactions.value = it }, { transactionError.value = it }))
    }

    /**
     * Asks the host app, through its network delegate, for the clawback amount owed on the
     * patient's active transactions. Without a delegate there is nothing to ask.
     */
    fun fetchActiveTransactions() {
        val delegate = editPatientConfig.networkDelegate ?: return
        val id = patientId
        viewModelScope.launch {
            delegate.fetchClawbackAmount(id, null)
        }
    }

    fun isValidFullName(fullName: String?): Boolean {
        // Same rule as adding a family member: at least one ASCII letter and no unsafe characters.
        return !TextUtils.isEmpty(fullName) &&
            SafeStringValidator.isSafeString(fullName) &&
            fullName!!.matches(FULL_NAME_VALIDATION_REGEX)
    }

    /** The email is optional: an empty field is valid, anything else must look like an address. */
    fun isValidEmail(email: String?): Boolean =
        TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(email!!.trim()).matches()

    /** A date of birth in the API format that is not in the future. */
    fun isValidDob(dob: String?): Boolean {
        return try {
            if (TextUtils.isEmpty(dob)) return false
            val selectedDate = SimpleDateFormat(Constant.DOB_API_FORMAT, Locale.US).parse(dob!!)
            selectedDate != null && selectedDate.time <= System.currentTimeMillis()
        } catch (e: ParseException) {
            Timber.e("Dob parsing exception: %s", e.message)
            false
        }
    }

    fun isPatientPetRelation(relation: String?): Boolean = relation == Constant.PET

    /** "male" or "female" for a relation that implies a gender, else "unselected". */
    fun getGenderLabel(relation: String?): String =
        relation?.let { genderForRelation(it) } ?: "unselected"

    /** English date of birth, e.g. "5 January 1990". */
    fun formatCalculatorDob(patient: Patient): String = patient.formattedDob

    /** Indonesian date of birth, e.g. "5 Januari 1990". */
    fun formatDob(patient: Patient): String = patient.indonesianDob

    private fun <R : UseCase.ResponseValue> callback(
        onSuccess: (R) -> Unit,
        onError: (UCError) -> Unit,
    ) = object : UseCase.UseCaseCallback<R> {
        override fun onSuccess(response: R) = onSuccess(response)
        override fun onError(error: UCError) = onError(error)
    }

    private companion object {
        val FULL_NAME_VALIDATION_REGEX = Regex(Constant.FULL_NAME_VALIDATION_REGEX)
    }
}
