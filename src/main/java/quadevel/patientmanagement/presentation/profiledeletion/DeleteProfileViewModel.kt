/*
 * Sends a profile deletion request and reports its progress as Result values through one LiveData.
 * Loading is set at once on the calling thread. The repository call then runs on the IO context,
 * and its Either outcome is posted as an error (Left) or a success (Right).
 */
package quadevel.patientmanagement.presentation.profiledeletion

import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.livedata.Result
import quadevel.patientmanagement.data.source.PatientDataRepository
import quadevel.patientmanagement.data.source.remote.model.ProfileDeletionAPI
import kotlinx.coroutines.launch

class DeleteProfileViewModel(
    private val patientDataRepository: PatientDataRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : BaseViewModel(contextProvider) {

    val profileDeletionResponseState: MutableLiveData<Result<Void>> = MutableLiveData()

    fun deleteProfile(selectedPatientId: String, reason: String, dependentPatientId:String?) {
        val api = ProfileDeletionAPI(
            reason = reason,
            mergePatientId = dependentPatientId
        )
        profileDeletionResponseState.value = Result.newLoading()

        viewModelScope.launch(contextProvider.ioContext) {
            val deletionResult = patientDataRepository.deleteProfile(selectedPatientId, api)
            val result = when(deletionResult) {
                is Either.Left -> Result.newError(deletionResult.value)
                is Either.Right -> Result.newSuccess(deletionResult.value)
            }
            // postValue is used because this runs on the IO context, not the main thread. If
            // several values are posted before the main thread runs, observers may see only the
            // last one.
            profileDeletionResponseState.postValue(result)
        }
    }

}
