/*
 * Drives the active-consultation screen. It polls the repository for a page of active
 * consultations at an interval chosen by consultation kind. It also fetches single pages on demand
 * and looks up one consultation by external id. Polled and paged results are read through
 * searchResults, which exposes the repository's LiveData. The external-id lookup posts into
 * patientSearchData. The start and stop polling methods share pollActiveConsultationsJob. A second
 * start call while the loop runs does not launch another loop.
 */
package com.quadevel.doctor.online.consultation.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkCallback
import com.quadevel.doctor.network.model.ConversationsSearch.ConversationWithConsultation
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository
import com.quadevel.doctor.online.consultation.domain.model.HDConsultationSearchResult
import com.quadevel.doctor.util.DoctorUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 *  Class that manages the view model logic for active consultations
 */
class ActiveConsultationViewModel(
    private val repository: ActiveConsultationDataRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val dataManager: DataManager = DoctorApp.getDataManager()
) : BaseViewModel(contextProvider) {

    /**
     * Null until polling starts and after a successful stop; the start guard reads its isActive
     * state.
     */
    private var pollActiveConsultationsJob: Job? = null
    /**
     * Backing holder for the external-id lookup; only this class writes it.
     */
    private val _patientSearchData = MutableLiveData<Result<ConversationWithConsultation>>()
    val patientSearchData: LiveData<Result<ConversationWithConsultation>> = _patientSearchData
    fun startPollingActiveConsultations(pageNumber: Int, isAidaEnabled: Boolean?, isDc: Boolean?) {
        // A loop already running is left as is. Repeated calls with other arguments keep the first
        // interval and page.
        if (pollActiveConsultationsJob?.isActive == true) return

        Timber.d("ActiveConsultaionViewModel > fetchAcceptedConsultations > starting polling")
        // Aida takes precedence over digital clinic: with both flags true, the airbender interval
        // applies. A null flag counts as false.
        val pollTime: Long? = if (isAidaEnabled == true) {
            dataManager.quadeVelInfo.getNewConsultationRequestInterval().airbender
        } else if (isDc == true) {
            dataManager.quadeVelInfo.getNewConsultationRequestInterval().digitalClinic
        } else {
            dataManager.quadeVelInfo.getNewConsultationRequestInterval().default
        }
        // Runs on the IO context. The loop ends only when the job is cancelled or a fetch throws.
        pollActiveConsultationsJob = viewModelScope.launch(contextProvider.ioContext) {
            try {
                while (true) {
                    repository.fetchActiveConsultations(
                        pageNumber,
                        isAidaEnabled ?: false,
                        isDc = isDc ?: false
                    )
                    // A null configured interval falls back to 5000 ms between fetches.
                    delay(pollTime ?: 5000L)
                }
            } catch (e: Exception) {
                // Cancellation surfaces here as an exception thrown from delay, so a normal stop
                // is logged too.
                Timber.d("ActiveConsultaionViewModel > fetchAcceptedConsultations > exception $e")
            }
        }
    }

    /**
     *  Fetches a page of active consultations
     */
    fun fetchPage(
        pageNum: Int,
        filterList: List<String>? = null,
        isContinuousCare: Boolean = false
    ) {
        // isContinuousCare is passed as the repository's isDc flag, and filterList goes to
        // conversationIdList.
        repository.fetchActiveConsultations(
            pageNum, conversationIdList = filterList,
            isDc = isContinuousCare
        )
    }
    fun getConsultationByExternalId(externalId: String) {
        repository.getActiveConsultationFromConversation(externalId, object : IOfflineConsultationNetworkCallback<ConversationWithConsultation> {
            override fun onSuccess(consultation: ConversationWithConsultation) {
                // Assigning value rather than posting requires this callback to run on the main
                // thread.
                _patientSearchData.value = Result.newSuccess(consultation)
            }

            override fun onFailure(error: ApiError) {
                // Copies the ApiError fields into a UCError, the same error type the repository
                // callbacks use.
                val ucError = UCError().apply {
                    code = error.code
                    header = error.header
                    message = error.message
                    statusCode = error.statusCode
                }

                _patientSearchData.value = Result.newError(ucError)
            }
        })
    }
    /**
     *  Fetches private practitioner consultations of the given page
     */
    fun resetPage(pageNumber: Int) {
        repository.fetchPvtPractitionerConsultations(
            pageNumber,
        )
    }

    /**
     * Each filter option's comma-separated optionValue is split, trimmed and flattened, so values
     * "a, b" and "c" give [a, b, c]. Any exception yields null. The list is computed once, at
     * construction.
     */
    val defaultSelectedFilters: List<String>? =
        runCatching {
            DoctorUtils.getDigitalClinicFilter()?.filterOptions
                ?.flatMap { option ->
                    option.optionValue.split(",").map { it.trim() }
                }
        }
            .getOrNull()

    val searchResults: LiveData<HDConsultationSearchResult>
        get() {
            // Re-reads the repository property on each access.
            return repository.activeConsultations
        }

    /**
     *  Pauses polling by stopping polling job
     */
    fun stopPollingActiveConsultations() {
        pollActiveConsultationsJob?.let { job ->
            if (!job.isCancelled) {
                try {
                    job.cancel()
                    pollActiveConsultationsJob = null
                } catch (e: Exception) {
                    Timber.d("ActiveConsultaionViewModel > stopPollingActiveConsultations > exception $e")
                }
            }
        }
    }
}
