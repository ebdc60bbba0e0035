/*
 * Sends an invitation for the selected medical personnel to a consultation room and fetches how
 * many of them are available. The UI writes the choice into selectedPersonnel and
 * selectedPersonnelName; submitTreatmentNotes and loadPersonnelAvailability read selectedPersonnel
 * when called and report through two StateFlows fed by repository callbacks. The repository is
 * resolved lazily, preferring the injected one.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.data.source.remote.ApiPersonnelAvailability
import com.quadevel.eprescription.domain.model.InviteMedicalPersonnelBody
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class InviteMedicalPersonnelViewModel(
    private var prescriptionConfig: PrescriptionConfig = PrescriptionConfig.instance,
    private val injectedPrescriptionRepository: PrescriptionRepository? = null,
) : BaseViewModel(AppCoroutineContextProvider) {

    /**
     * Resolved on first access: the injected repository when given, otherwise one built from
     * prescriptionConfig's context; it can still be null, so callers check it.
     */
    val prescriptionRepository: PrescriptionRepository? by lazy {
        injectedPrescriptionRepository ?: Injection.providePrescriptionRepository(
            prescriptionConfig.context,
        )
    }

    /**
     * Null before any submission, then Loading, then Success or Error as the callback sets it.
     */
    private val _inviteState = MutableStateFlow<Result<ConsultationDetailApi>?>(null)
    val inviteState: StateFlow<Result<ConsultationDetailApi>?> = _inviteState.asStateFlow()

    /**
     * Compose state written by the UI; its value is sent as doctorCategoryId and used as the id
     * for the availability lookup.
     */
    val selectedPersonnel: MutableState<String?> = mutableStateOf(null)
    val selectedPersonnelName: MutableState<String?> = mutableStateOf(null)
    private val _selectedPersonnelAvailabilityCount: MutableStateFlow<Long?> = MutableStateFlow(null)
    val selectedPersonnelAvailabilityCount: StateFlow<Long?> = _selectedPersonnelAvailabilityCount.asStateFlow()

    fun submitTreatmentNotes(
        customerConsultationId: String?,
        category: String?,
        referralId: String?,
        treatmentId: String?,
        patientId: String?,
        isFollowUp: Boolean?,
    ) {
        // Loading is published before the request body is built and sent.
        _inviteState.value = Result.newLoading()
        val requestBody = InviteMedicalPersonnelBody().apply {
            this.patientId = patientId
            this.treatmentId = treatmentId
            this.isFollowUp = isFollowUp
            this.customerConsultationId = customerConsultationId
            this.category = category
            doctorCategoryId = selectedPersonnel.value
        }

        val repository = prescriptionRepository
        // The request goes out only when there is both a repository and a referralId, which serves
        // as the room id.
        if (repository != null && referralId != null) {
            repository.inviteMedicalPersonnel(
                roomId = referralId,
                inviteMedicalPersonnelBody = requestBody,
                callback = object :
                    PrescriptionRepository.IPrescriptionRepositoryCallback<ConsultationDetailApi> {
                    override fun onSuccess(data: ConsultationDetailApi?) {
                        Timber.d("Success in submitting treatment notes: $data")
                        _inviteState.value = Result.newSuccess(data)
                    }

                    override fun onFailure(error: UCError?) {
                        Timber.e("Error in submitting treatment notes: $error")
                        // A null error publishes nothing, so only a non-null error replaces
                        // Loading.
                        error?.let {
                            _inviteState.value = Result.newError(it)
                        }
                    }
                },
            )
        }
    }

    fun loadPersonnelAvailability() {
        // A null or empty selection skips the lookup and keeps the current count.
        val personnelId = selectedPersonnel.value ?: return
        if (personnelId.isEmpty()) return
        // Cleared before the request so the previous selection's count is not shown while this one
        // loads; on failure it stays null.
        _selectedPersonnelAvailabilityCount.value = null
        prescriptionRepository?.getPersonnelAvailability(
            personnelId,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<ApiPersonnelAvailability> {
                override fun onSuccess(data: ApiPersonnelAvailability?) {
                    Timber.d("Success in getting medical personnel availability count: $data")
                    // availableDoctorCount may itself be null, which leaves the count null.
                    _selectedPersonnelAvailabilityCount.value = data?.availableDoctorCount
                }

                override fun onFailure(error: UCError?) {
                    Timber.e("Error getting medical personnel availability count: $error")
                }
            },
        )
    }
}
